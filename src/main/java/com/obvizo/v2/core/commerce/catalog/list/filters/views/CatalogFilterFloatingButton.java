/*
 * Floating filter button with an icon and a title that switches between a wide MAXIMIZED look,
 * with the title shown and content left-aligned, and a compact look with the title gone and
 * content centred. The container view drives the state, and the title text is built from a
 * localized label plus an optional count.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.commerce.catalog.list.filters.views.CatalogFilterFloatingButtonContainer.ButtonState;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;

public class CatalogFilterFloatingButton extends FrameLayout
{
    private LinearLayout mButtonContainer;
    private ImageView mIVIcon;
    private GBTextView mTVTitle;
    /**
     * Starts null, so the first setCurrentState always applies a layout, whichever state is
     * passed.
     */
    private ButtonState mCurrentState;

    public CatalogFilterFloatingButton(Context context)
    {
        super(context);
        initializeLayout();
    }

    public CatalogFilterFloatingButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogFilterFloatingButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_filter_floating_button, this, true);

        mButtonContainer = findViewById(com.obvizo.v2.R.id.button_container);
        mIVIcon = findViewById(com.obvizo.v2.R.id.iv_icon);
        mTVTitle = findViewById(com.obvizo.v2.R.id.tv_title);
    }

    public ButtonState getCurrentState()
    {
        return mCurrentState;
    }

    /**
     * Visibility and gravity are touched only when the state actually changes; repeating the same
     * state does nothing.
     */
    public void setCurrentState(ButtonState currentState)
    {
        if (mCurrentState != currentState)
        {
            mCurrentState = currentState;
            if (mCurrentState == ButtonState.MAXIMIZED)
            {
                mTVTitle.setVisibility(VISIBLE);
                // Left-aligned content with a visible title gives the wide pill look.
                mButtonContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else
            {
                mTVTitle.setVisibility(GONE);
                mButtonContainer.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * A positive counter appends " (n)" to the localized label, e.g. 3 gives the label followed by
     * " (3)"; zero or a negative value shows the bare label. The text is set even while the title
     * is hidden.
     */
    public void setFiltersCounter(int counter)
    {
        String text = Languages.getCommerceFilter();
        if (counter > 0)
        {
            text += " (" + counter + ")";
        }

        mTVTitle.setText(text);
    }
}
