/*
 * Builds the styled drawables, field-error feedback and linked terms text used by the login
 * screens. Field backgrounds are bordered rectangles; animateFieldError swaps in a red-bordered
 * one, shakes the view, then restores the normal one after 2.5 seconds. Checkbox drawables pair a
 * scaled bitmap for the checked state with a white bordered square for every other state. Terms
 * text has its [TOS] and [PRIVACY] tags replaced by localized labels, and each label becomes a
 * span that opens RootingPrivacyActivity on the matching policy page.
 */
package com.obvizo.v2.core.users.v2.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.policy.activities.RootingPrivacyActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;

public class LoginV2Utils {
	
	/**
	 * Constant true; callers get no settings-driven choice here.
	 */
	public static boolean mustAcceptTerms(){
		return true;
	}
	
    /**
     * Corners are rounded only when isRounded is set; the stroke is always drawn. Stroke width and
     * radius pass through UiUtils.convertDpToPixel, so the pixel result depends on screen density.
     */
    public static GradientDrawable createButtonBackground(Context context, int fillColor, int borderColor, boolean isRounded){
		GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if(isRounded){
        	shape.setCornerRadius(UiUtils.convertDpToPixel(3, context));
        }
        shape.setStroke(UiUtils.convertDpToPixel(1, context), borderColor);
        shape.setColor(fillColor);
		return shape;
	}
	
	private static GradientDrawable createErrorBackground(Context context, int fillColor, int borderColor, boolean isRounded){
		GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if(isRounded){
        	shape.setCornerRadius(UiUtils.convertDpToPixel(3, context));
        }
        shape.setStroke(UiUtils.convertDpToPixel(1, context), borderColor);
        shape.setColor(fillColor);
		return shape;
	}
	
	/**
	 * The given borderColor is ignored for the error look, which always uses Color.RED. The
	 * Runnable keeps the view and the original colors and rebuilds the normal background 2500 ms
	 * later, whatever the view shows by then.
	 */
	public static void animateFieldError(final View field, final int fillColor, final int borderColor, final boolean isRounded){
		setErrorState(field, fillColor, Color.RED, isRounded);
        processErrorTranslateAnimationWithView(field);
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setNormalState(field, fillColor, borderColor, isRounded);
			}
		}, 2500);
	}
	
	private static void setErrorState(View view, int fillColor, int borderColor, boolean isRounded) {
		view.setBackground(createErrorBackground(view.getContext(), fillColor, borderColor, isRounded));
	}
	
	private static void setNormalState(View view, int fillColor, int borderColor, boolean isRounded) {
		view.setBackground(createButtonBackground(view.getContext(), fillColor, borderColor, isRounded));
	}
	
	/**
	 * Five 100 ms steps are chained by start offsets 0, 100, 200, 300 and 400, so the shake lasts
	 * 500 ms. If pixelsTranslate is 80, the steps move +80, -160, +160, -160 and +80, which sum to
	 * zero.
	 */
	private static void processErrorTranslateAnimationWithView(View view) {
		int pixelsTranslate = UiUtils.convertDpToPixel(40, view.getContext());
		
		// True makes every child share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		
		TranslateAnimation anim = new TranslateAnimation(0.0f, pixelsTranslate, 0.0f, 0.0f);
        anim.setDuration(100);
        set.addAnimation(anim);
        
        anim = new TranslateAnimation(0.0f, -pixelsTranslate*2, 0.0f, 0.0f);
        anim.setDuration(100);
        anim.setStartOffset(100);
        set.addAnimation(anim);
        
        anim = new TranslateAnimation(0.0f, pixelsTranslate*2, 0.0f, 0.0f);
        anim.setDuration(100);
        anim.setStartOffset(200);
        set.addAnimation(anim);
        
        anim = new TranslateAnimation(0.0f, -pixelsTranslate*2, 0.0f, 0.0f);
        anim.setDuration(100);
        anim.setStartOffset(300);
        set.addAnimation(anim);
        
        anim = new TranslateAnimation(0.0f, pixelsTranslate, 0.0f, 0.0f);
        anim.setDuration(100);
        anim.setStartOffset(400);
        set.addAnimation(anim);

        view.startAnimation(set);
	}
	
	/**
	 * Tints the drawable with the on color while state_checked is reported, on top of the normal
	 * state-list selection.
	 */
	private static class CheckBoxStateDrawable extends StateListDrawable{
		
		private int mOnColor;
		
		public CheckBoxStateDrawable(int onColor){
			super();

			mOnColor = onColor;
		}
		
		@Override
		protected boolean onStateChange(int[] states) {
			// Each state entry either applies the SRC_ATOP filter, which recolors only the pixels
			// already drawn, or clears it. The super call then picks the matching child drawable.
			if (states != null){
				for (int state : states) {
					if(state == android.R.attr.state_checked){
						super.setColorFilter(mOnColor, PorterDuff.Mode.SRC_ATOP);
					} else {
						super.clearColorFilter();
					}
				}
			}
			return super.onStateChange(states);
		}
		
		/**
		 * Returning true keeps the view sending state changes, without which onStateChange would
		 * not run.
		 */
		@Override
		public boolean isStateful() {
			return true;
		}
		
	}
	
	public static StateListDrawable createCheckboxDrawable(Context context, int onColor, int offColor, int shapeSize){
		StateListDrawable stdDrawable = new CheckBoxStateDrawable(onColor);
		// A StateListDrawable uses the first state set that matches. The empty set matches every
		// state, so it has to be added after the checked entry or the checked image would never
		// show.
		stdDrawable.addState(new int[] {android.R.attr.state_checked}, createFieldCheckboxOnStateDrawable(context, shapeSize));
		stdDrawable.addState(new int[] {}, createFieldCheckboxOffStateDrawable(context, offColor, shapeSize));
		return stdDrawable;
	}
	
	private static Drawable createFieldCheckboxOnStateDrawable(Context context, int shapeSize){
		// The cast throws ClassCastException unless form_checkbox_on decodes to a BitmapDrawable.
		Drawable stdDrawable = context.getResources().getDrawable(R.drawable.form_checkbox_on);
		Bitmap bmp = ((BitmapDrawable)stdDrawable).getBitmap();
		bmp = Bitmap.createScaledBitmap(bmp, shapeSize, shapeSize, true);
		// DENSITY_NONE stops the scaled bitmap from being rescaled for screen density, so it draws
		// at exactly shapeSize pixels.
		bmp.setDensity(Bitmap.DENSITY_NONE);
		stdDrawable = new BitmapDrawable(context.getResources(), bmp);
		return stdDrawable;
	}
	
	private static GradientDrawable createFieldCheckboxOffStateDrawable(Context context, int borderColor, int shapeSize){
		GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(UiUtils.convertDpToPixel(2, context));
        shape.setStroke(UiUtils.convertDpToPixel(1, context), borderColor);
        shape.setColor(Color.WHITE);
        // The intrinsic size matches the checked bitmap, so switching states does not resize the
        // box.
        shape.setSize(shapeSize, shapeSize);
        
		return shape;
	}
	
	public static SpannableStringBuilder getLoginSpannableTerms(){
		String terms = Languages.getShopLoginTerms();
		return getSpannableTerms(terms);
	}
	
	public static SpannableStringBuilder getSpannableTerms(String terms){		
		String termsOfService = Languages.getShopLoginTos();
		String privacy = Languages.getShopLoginPrivacy();
		// Both flags are read before replacement, because the tags are gone afterwards.
		boolean containsTOS = terms.contains("[TOS]");
		boolean containsPrivacy = terms.contains("[PRIVACY]");
		terms = terms.replace("[TOS]", termsOfService);
		terms = terms.replace("[PRIVACY]", privacy);
		
		SpannableStringBuilder spanText = new SpannableStringBuilder(terms);
		if(containsTOS){
			// indexOf finds the first occurrence of the label in the substituted text. For "Accept
			// [TOS]" with label "Terms", the text becomes "Accept Terms" and the span covers 7 to
			// 12. The spans need a LinkMovementMethod on the TextView to react to taps.
			int start = terms.indexOf(termsOfService);
			if(start >= 0){
				spanText.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						RootingPrivacyActivity.startActivity(widget.getContext(), RootingPrivacyActivity.PolicyFragmentType.TOS);
					}
				}, start, start+termsOfService.length(), 0);
			}
		}
		if(containsPrivacy){
			int start = terms.indexOf(privacy);
			if(start >= 0){
				spanText.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						RootingPrivacyActivity.startActivity(widget.getContext(), RootingPrivacyActivity.PolicyFragmentType.PRIVACY);
					}
				}, start, start+privacy.length(), 0);
			}
		}
		return spanText;
	}
}
