/*
 * A tinted control that shows a symbol, used for the quantity buttons of a bag row. initButton
 * colors the background image and the symbol, switchEnabledUI dims the whole view, and onTouch
 * gives it a pressed look by changing its alpha.
 */
package com.obvizo.v2.core.commerce.bag.list.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Custom view for + and - on a bag
 */

public class AddQuantityBagView extends RelativeLayout implements View.OnTouchListener {
    private ImageView mIVBackground;
    private GBTextView mTVSymbol;

    /**
     * Starts from the view's own enabled state in initializeLayout and is overwritten by
     * switchEnabledUI.
     */
    private boolean isBtnEnabled;

    public AddQuantityBagView(Context context) {
        super(context);
        initializeLayout();
    }

    public AddQuantityBagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public AddQuantityBagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.commerce_bag_add_quantity_layout, this, true);
        mIVBackground = (ImageView) this.findViewById(com.obvizo.v2.R.id.iv_add_bg);
        mTVSymbol = (GBTextView) this.findViewById(com.obvizo.v2.R.id.tv_symbol);
        isBtnEnabled = isEnabled();
    }

    public void initButton(int color, String symbol) {
        // MULTIPLY tints the drawable to the given color while keeping its shape and shading.
        mIVBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mTVSymbol.setTextColor(color);
        mTVSymbol.setText(symbol);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public void switchEnabledUI(boolean enabled) {
        isBtnEnabled = enabled;
        // A disabled button is drawn at 30% opacity rather than hidden, so it still takes its
        // place in the row.
        setAlpha(enabled ? 1.0f : 0.3f);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setAlpha(0.7f);

        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setAlpha(1.0f);
        }

        // Returning true consumes every touch event. Because the down event is consumed, the later
        // up or cancel event also reaches this listener and restores full opacity.
        return true;

    }


}
