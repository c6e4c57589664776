/*
 * Wraps a RadioGroup and reports the checked option to an OnFilterSelectionListener as a title and
 * slug. The container registers itself as the group's change listener at inflation, reads the
 * title from the checked button's text and the slug from its tag, and keeps every radio button's
 * enabled state in step with its own.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;

public class CatalogFilterRadioButtonSelectionContainer extends RelativeLayout implements RadioGroup.OnCheckedChangeListener
{
    private static final String TAG = CatalogFilterRadioButtonSelectionContainer.class.getSimpleName();
    private RadioGroup mRadioGroupContainer;
    private OnFilterSelectionListener onFilterSelectionListener;

    private String lastOptionSelection = null;

    public CatalogFilterRadioButtonSelectionContainer(Context context)
    {
        super(context);
        initializeLayout(context);
    }

    public CatalogFilterRadioButtonSelectionContainer(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initializeLayout(context);
    }

    public CatalogFilterRadioButtonSelectionContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    private void initializeLayout(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.catalog_filter_radiobutton_container, this, true);
        mRadioGroupContainer = findViewById(com.obvizo.v2.R.id.radioGroup);
        // The container itself receives every check change from the group.
        mRadioGroupContainer.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Resolves the checked id to its button within the group.
        RadioButton radioButton = group.findViewById(checkedId);

        // Notifies only when a listener is set and the button has both text and a tag; the tag is
        // cast to String, so it must hold the option's slug as a String.
        if (getOnFilterSelectionListener() != null && radioButton.getText() != null && radioButton.getTag() != null)
            getOnFilterSelectionListener().onRadioButtonChecked(radioButton.getText().toString(), (String) radioButton.getTag());
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Skipped while the group has no options; otherwise each child is cast to RadioButton, so
        // the group must contain only RadioButtons.
        if (mRadioGroupContainer != null && mRadioGroupContainer.getChildCount() > 0)
        {
            // Disabling the group alone does not disable its children, hence the loop below.
            mRadioGroupContainer.setEnabled(enabled);
            for (int i = 0; i < mRadioGroupContainer.getChildCount(); i++)
            {
                ((RadioButton) mRadioGroupContainer.getChildAt(i)).setEnabled(enabled);
            }
        }
    }

    public OnFilterSelectionListener getOnFilterSelectionListener()
    {
        return onFilterSelectionListener;
    }

    public void setOnFilterSelectionListener(OnFilterSelectionListener onFilterSelectionListener)
    {
        this.onFilterSelectionListener = onFilterSelectionListener;
    }

    public interface OnFilterSelectionListener
    {
        /**
         * Receives the checked button's text as title and its tag as slug.
         */
        void onRadioButtonChecked(String title, String slug);
    }
}
