/*
 * Shows one picture on a black full-screen view and makes it grow there from the rectangle of the
 * view that was tapped. startActivity puts that rectangle's screen position and size, plus the
 * image URL, into the Intent and turns off the window transition. onCreate builds the ImageView,
 * starts loading the image and waits for the first pre-draw. At that point layout has measured the
 * view and grow can run. grow reads the same extras, shrinks and shifts the view onto the tapped
 * rectangle, then animates it back to its own full-screen bounds.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvizo.v2.core.data.content.DataManager;

/**
 * A picture on the whole screen. It grows from the place of the view that was tapped (its position on the screen
 * and size); a tap closes it.
 */
public class PictureDetailWithAnimationActivity extends GBBaseActivity {

    /**
     * Length of the grow animation in milliseconds.
     */
    private static final int GROW_MS = 250;

    /**
     * top and left are screen coordinates and width and height are pixel sizes of the tapped view;
     * grow compares them with the full-screen view's own screen location and size.
     */
    public static void startActivity(Activity activity, String sectionId, int top, int left, int width, int height, String url) {
        Intent intent = new Intent(activity, PictureDetailWithAnimationActivity.class);
        intent.putExtra("top", top);
        intent.putExtra("left", left);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        // Passing 0 and 0 turns off the default window animation, so the only visible motion is
        // the one grow runs.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView picture = new ImageView(this);
        picture.setBackgroundColor(Color.BLACK);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(picture);
        DataManager.instance().loadItemImage(getIntent().getStringExtra("url"), picture, null);

        picture.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes grow run once, on the first frame after
                // layout, when getWidth, getHeight and the screen location are known; because the
                // start transform is set before that frame is drawn, the picture never flashes at
                // full size.
                picture.getViewTreeObserver().removeOnPreDrawListener(this);
                grow(picture);
                return true;
            }
        });
    }

    /**
     * Places the picture over the tapped view, then lets it grow to the screen.
     */
    private void grow(View picture) {
        Intent intent = getIntent();
        int[] location = new int[2];
        picture.getLocationOnScreen(location);
        // If the view still has no size, the picture stays full-screen without animating, and the
        // divisions below never divide by zero.
        if (picture.getWidth() == 0 || picture.getHeight() == 0) {
            return;
        }
        // With the pivot at the top-left corner, scale and translation both refer to the view's
        // left and top edges; with the default centre pivot the shrunk view would not sit on the
        // tapped rectangle.
        picture.setPivotX(0);
        picture.setPivotY(0);
        // For example, a tapped view 270 px wide on a 1080 px wide picture gives scaleX 0.25; a
        // missing extra falls back to the view's own size and gives scale 1.
        picture.setScaleX(intent.getIntExtra("width", picture.getWidth()) / (float) picture.getWidth());
        picture.setScaleY(intent.getIntExtra("height", picture.getHeight()) / (float) picture.getHeight());
        // For example, a tapped view whose left edge is at 100 over a picture at 0 gives
        // translationX 100; a missing extra gives 0.
        picture.setTranslationX(intent.getIntExtra("left", location[0]) - location[0]);
        picture.setTranslationY(intent.getIntExtra("top", location[1]) - location[1]);
        picture.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(GROW_MS);
    }
}
