/*
 * Static view helpers with no state between calls. They cover colour and opacity arithmetic,
 * dp-to-pixel and screen measures, and drawables built in code for fields, borders, separators and
 * radio buttons. They also convert and crop bitmaps around an anchor, add image overlays from the
 * settings' effects and reset lists. Pixel sizes come from the given context's display metrics, or
 * from the application context where no context is passed.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;

public class UiUtils {

    /**
     * The height taken for the navigation bar and for the tab bar alike.
     */
    private static final int BAR_HEIGHT_DP = 56;
    private static final int FIELD_RADIUS_DP = 4;

    /**
     * The colour with the given opacity, from 0 (transparent) to 1 (opaque).
     */
    public static int addOpacity(int color, float opacity) {
        // Opacity is clamped to 0..1, then scaled. For example, 0.5 gives round(127.5) = 128,
        // which is 0x80.
        int alpha = Math.round(Math.max(0f, Math.min(1f, opacity)) * 255);
        // The colour's own alpha is replaced, not multiplied. For example, 0xFF336699 at 0.5
        // becomes 0x80336699.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * The same, for the settings' opacities read as integers (0 or 1).
     */
    public static int addOpacity(int color, int opacity) {
        // Any value of 1 or more is opaque, and 0 or less is transparent.
        return addOpacity(color, (float) opacity);
    }

    public static Drawable addOpacity(Drawable drawable, float opacity) {
        // A mutated copy from the constant state, so the alpha does not reach other drawables
        // sharing that state. Without a constant state the drawable itself is changed.
        Drawable copy = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
        copy.setAlpha(Math.round(Math.max(0f, Math.min(1f, opacity)) * 255));
        return copy;
    }

    public static int convertDpToPixel(float dp) {
        return convertDpToPixel(dp, GBApplication.getAppContext());
    }

    public static int convertDpToPixel(float dp, Context context) {
        // For example, 56 dp at density 2.75 gives 154 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension by name; 0 when it is not found.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The screen's height under the status bar, less the navigation bar's when either flag asks for it.
     */
    public static int getScreenDimensionsMinusStatusBarHeight(Context context, boolean minusNavbar, boolean minusNavbarOverlap, String sectionId) {
        int height = getScreenHeight(context) - getStatusBarHeight(context);
        // Either flag, or both, subtracts a single 56 dp bar; sectionId is not read. For example,
        // a 2000 px screen with a 63 px status bar at density 3 gives 2000 - 63 - 168 = 1769.
        return minusNavbar || minusNavbarOverlap ? height - convertDpToPixel(BAR_HEIGHT_DP, context) : height;
    }

    public static int getScreenDimensionsMinusTabBarAndStatusBarHeight(Context context, boolean minusNavbar, boolean minusNavbarOverlap, String sectionId) {
        // Subtracts a further 56 dp for the tab bar.
        return getScreenDimensionsMinusStatusBarHeight(context, minusNavbar, minusNavbarOverlap, sectionId) - convertDpToPixel(BAR_HEIGHT_DP, context);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The distance from the top of the parent to the top of the child, through the views between.
     */
    public static int calculateTopOffsetChildToParent(View child, View parent) {
        int offset = 0;
        // Adds each view's getTop on the way up, so scroll positions are not subtracted. For
        // example, a child at top 10 inside a layout at top 40 inside the parent gives 50. When
        // parent is not an ancestor, the climb stops at the first parent that is not a View, and
        // the sum is measured from there.
        for (View view = child; view != null && view != parent; view = (View) view.getParent()) {
            offset += view.getTop();
            if (!(view.getParent() instanceof View)) {
                break;
            }
        }
        return offset;
    }

    public static String colorForCss(int color) {
        // For example, 0x80FF0000 gives "rgba(255,0,0,0.50)". Locale.US keeps the decimal
        // separator a dot for CSS.
        return String.format(java.util.Locale.US, "rgba(%d,%d,%d,%.2f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
    }

    public static Drawable generateBackgroundBorder(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // No fill is set, so only a 1 dp line is drawn around a transparent inside.
        drawable.setStroke(convertDpToPixel(1, context), color);
        return drawable;
    }

    public static Drawable getListSeparator(Context context, SettingsConstants.SeparatorType separatorType, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // NONE still gives a 1 dp transparent line, so the spacing between rows stays the same.
        drawable.setColor(separatorType == SettingsConstants.SeparatorType.NONE ? Color.TRANSPARENT : color);
        drawable.setSize(getScreenWidth(context), convertDpToPixel(1, context));
        return drawable;
    }

    public static Drawable createRectangleBackground(int backgroundColor, int radius, int borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        // The radius is taken as pixels as given, not converted from dp.
        drawable.setCornerRadius(radius);
        drawable.setStroke(convertDpToPixel(1), borderColor);
        return drawable;
    }

    /**
     * A radio button: a ring of the colour, filled with the selected colour when checked.
     */
    public static StateListDrawable generateRadioButtonStyle(int color, int selectedColor, int borderColor) {
        // A 20 dp ring; with the 5 dp inset on each side, the checked dot is 10 dp wide.
        int size = convertDpToPixel(20);
        GradientDrawable off = new GradientDrawable();
        off.setShape(GradientDrawable.OVAL);
        off.setSize(size, size);
        off.setStroke(convertDpToPixel(1), borderColor);
        off.setColor(color);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(selectedColor);
        LayerDrawable on = new LayerDrawable(new Drawable[]{off, dot});
        int inset = convertDpToPixel(5);
        // Layer 1 is the dot, drawn over the ring.
        on.setLayerInset(1, inset, inset, inset, inset);
        StateListDrawable states = new StateListDrawable();
        // States are matched in the order added and the first match wins, so the empty set must
        // come last as the default.
        states.addState(new int[]{android.R.attr.state_selected}, on);
        states.addState(new int[]{android.R.attr.state_checked}, on);
        states.addState(new int[]{}, off);
        return states;
    }

    public static Drawable createColoredDrawable(Drawable drawable, int tint) {
        // Wrapped and mutated so the tint does not spread to other drawables loaded from the same
        // resource.
        Drawable colored = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(colored, tint);
        return colored;
    }

    public static Drawable createFieldBackground(Context context, int backgroundColor, int borderColor, boolean noRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        // Corners are 4 dp unless noRadius is set; the border is 1 dp.
        drawable.setCornerRadius(noRadius ? 0 : convertDpToPixel(FIELD_RADIUS_DP, context));
        drawable.setStroke(convertDpToPixel(1, context), borderColor);
        return drawable;
    }

    public static Drawable createFieldErrorBackground(Context context, int backgroundColor, boolean noRadius) {
        return createFieldBackground(context, backgroundColor, Color.RED, noRadius);
    }

    public static Drawable createOvalBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable getGradientOrColorDrawable(GBSettingsGradient gradient, int fallbackColor) {
        // A null or disabled gradient falls back to a plain colour.
        return gradient != null && gradient.isEnabled() ? gradient.generateDrawable() : new ColorDrawable(fallbackColor);
    }

    public static Drawable generateGradientBackground(GBSettingsGradient gradient) {
        return gradient.generateDrawable();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap rather than a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as plain colours, report -1, so each side is
        // raised to at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The part of the bitmap, in the width / height ratio, that is centred as near as it can be on the
     * anchor (given in percent of the bitmap's width and height), scaled to width x height.
     */
    public static Bitmap cropAnchorBitmap(Bitmap bitmap, double xPercent, double yPercent, int width, int height) {
        // scale makes the largest crop with the target's ratio that fits the bitmap. For example,
        // a 1000x500 bitmap, a 200x200 target and an anchor at 75%, 50% give scale 2.5 and a
        // 500x500 crop. Then left = 750 - 250 = 500 and top = 0.
        double scale = Math.min(bitmap.getWidth() / (double) width, bitmap.getHeight() / (double) height);
        int cropWidth = (int) Math.round(width * scale);
        int cropHeight = (int) Math.round(height * scale);
        int left = (int) Math.round(bitmap.getWidth() * xPercent / 100 - cropWidth / 2.0);
        int top = (int) Math.round(bitmap.getHeight() * yPercent / 100 - cropHeight / 2.0);
        // Clamped so the crop stays inside the bitmap. With an anchor at 90%, left = 650 is cut
        // back to 1000 - 500 = 500.
        left = Math.max(0, Math.min(left, bitmap.getWidth() - cropWidth));
        top = Math.max(0, Math.min(top, bitmap.getHeight() - cropHeight));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    /**
     * Lays the image effect of the settings (SettingsConstants.EffectImage's order) over an image:
     * a gradient, or a black veil of the given opacity.
     */
    public static void generateEffectImageOverlay(int effect, FrameLayout container, ImageView image, float opacity, GBSettingsGradient gradient) {
        View overlay = new View(container.getContext());
        // The effect is compared with the enum's ordinal, so the stored integer must follow the
        // enum's order. A gradient effect with a null or disabled gradient adds no overlay.
        if (effect == SettingsConstants.EffectImage.GRADIENT.ordinal() && gradient != null && gradient.isEnabled()) {
            overlay.setBackground(gradient.generateDrawable());
        } else if (effect == SettingsConstants.EffectImage.OPACITY.ordinal()) {
            overlay.setBackgroundColor(addOpacity(Color.BLACK, opacity));
        } else {
            return;
        }
        // Added last, so the overlay is drawn over the container's earlier children; the image
        // argument is not read.
        container.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void generateEffectImageOverlay(int effect, ViewGroup container, boolean withGradient, float opacity) {
        // Only the container's background is set, beneath its children. Any effect other than
        // OPACITY clears it to transparent, and withGradient is not read.
        container.setBackgroundColor(effect == SettingsConstants.EffectImage.OPACITY.ordinal() ? addOpacity(Color.BLACK, opacity) : Color.TRANSPARENT);
    }

    /**
     * Empties a list that is reused for a new content.
     */
    public static void reinitRecyclerView(RecyclerView recyclerView) {
        // Clearing the pool drops held views, so the next adapter does not get views from the old
        // one.
        recyclerView.setAdapter(null);
        recyclerView.getRecycledViewPool().clear();
    }

    public static void reinitListView(ListView listView) {
        // Removing the adapter empties the list's rows.
        listView.setAdapter(null);
    }
}
