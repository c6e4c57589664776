/*
 * Compound view that inflates a layout containing a GBButtonIcon and forwards its label, loading
 * state and click handling to that inner button. Every constructor inflates before returning,
 * which the setters need because they dereference mResultsButton.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;

public class CatalogFilterBottomResultsButton extends RelativeLayout
{
    private GBButtonIcon mResultsButton;

    public CatalogFilterBottomResultsButton(Context context)
    {
        super(context);
        initializeLayout(context);
    }

    public CatalogFilterBottomResultsButton(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initializeLayout(context);
    }

    public CatalogFilterBottomResultsButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    private void initializeLayout(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.catalog_filter_bottom_results_button, this, true);
        mResultsButton = findViewById(com.obvizo.v2.R.id.btnResultsButton);
    }

    /**
     * A positive count replaces the "[X]" placeholder in the localized see-results text, e.g. 12
     * puts "12" wherever "[X]" appears; zero or a negative count shows the no-results text
     * instead.
     */
    public void setTotalResults(int totalResults)
    {
        if (totalResults > 0)
        {
            mResultsButton.setText(Languages.getCommerceFilterSeeResults().replace("[X]", String.valueOf(totalResults)));
        } else
        {
            mResultsButton.setText(Languages.getCommerceFilterNoResults());
        }
    }

    public void setIsLoading(boolean isLoading)
    {
        // LOADING while true, NORMAL otherwise; how each state looks is decided inside
        // GBButtonIcon.
        mResultsButton.setButtonState(isLoading ? GBButtonIcon.ButtonState.LOADING : GBButtonIcon.ButtonState.NORMAL);
    }

    /**
     * Clicks are attached to the inner button rather than this layout, so the listener fires when
     * the button itself is tapped; passing null is handed straight to the inner button.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener)
    {
        mResultsButton.setOnClickListener(listener);
    }
}
