/*
 * Binds one product option dropdown into a cell of a recycler grid. It builds the selector view,
 * fills its spinner from the view model's current state for this option (or the indicator's own
 * data), pads the cell by grid column and row, and sends user picks back to the view model. The
 * cell starts at half width. When the layout is centered and setFullLine(true) was called before a
 * refresh, it widens itself to full width and centers a narrower spinner.
 */
package com.obvizo.v2.core.commerce.catalog.detail.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.commerce.catalog.detail.views.CatalogProductOptionsSelectorView;
import com.obvizo.v2.core.commerce.data.repository.CatalogProductDetailsRepositoryData;
import com.obvizo.v2.core.commerce.data.viewmodels.ProductDetailsViewModel;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

public class CatalogProductOptionSelectorIndicator extends GBRecyclerViewIndicator<CatalogProductOptionsSelectorView, CatalogProductDetailsRepositoryData.DropdownOptionDisplay, CatalogProductOptionsSelectorView.CatalogOptionsUIParams>
{
    private static final String TAG = CatalogProductOptionSelectorIndicator.class.getSimpleName();

    private ProductDetailsViewModel mViewModel;
    private boolean isFullLine;

    public CatalogProductOptionSelectorIndicator(CatalogProductDetailsRepositoryData.DropdownOptionDisplay data, ProductDetailsViewModel viewModel)
    {
        super(data);
        mViewModel = viewModel;
        // Half width lets two selectors share a row, and the padding in refreshCell assumes
        // columns 0 and 1.
        setViewWidth(0.5f);
        isFullLine = false;
    }

    @Override
    public CatalogProductOptionsSelectorView getViewCell(Context context, ViewGroup parent)
    {
        return new CatalogProductOptionsSelectorView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CatalogProductOptionsSelectorView> viewHolder, CatalogProductOptionsSelectorView.CatalogOptionsUIParams params)
    {
        viewHolder.getView().initUI(params);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<CatalogProductOptionsSelectorView> viewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CatalogProductOptionsSelectorView.CatalogOptionsUIParams params, int position, int column)
    {
        // The view model is looked up by option id on each refresh, so the cell shows the latest
        // selection rather than the data it was built with.
        CatalogProductDetailsRepositoryData.DropdownOptionDisplay newOption = mViewModel.getDropdownOptionValue(getObjectData().getId());

        //Fall back to the indicator's own option data when the view model has none
        if (newOption == null)
        {
            newOption = getObjectData();
        }

        final String currentSelection = newOption.getSelectedValue();

        // The listener is detached while the adapter is rebuilt, so the previous callback, holding
        // an older currentSelection, is not attached during the reset.
        viewHolder.getView().getOptionSpinner().setOnItemSelectedListener(null);
        viewHolder.getView().refreshAdapter(newOption);

        int padding = viewHolder.getView().getContext().getResources().getDimensionPixelSize(R.dimen.commerce_details_big_padding);

        // With padding 32: column 0 gets left 0 and right 16, and column 1 gets left 16 and right
        // 0. Top padding 32 applies only when position > 1, that is, from the third item on.
        viewHolder.getView().setPadding(column == 1 ? padding / 2 : 0, position > 1 ? padding : 0, column == 0 ? padding / 2 : 0, 0);
        viewHolder.getView().getOptionSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String optionId = getObjectData().getId();
                // Here position is the spinner item index, which shadows refreshCell's position.
                // It indexes the indicator's own values list.
                String value = getObjectData().getValues().get(position);

                // Only a real change is reported. A value matching the bind-time selection,
                // ignoring case, is skipped, so the spinner's own initial selection callback does
                // not trigger changeOptionSelection again.
                if (value != null && (currentSelection == null || !value.equalsIgnoreCase(currentSelection)))
                {
                    mViewModel.changeOptionSelection(optionId, value);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        if (params.horizontalAlign == SettingsConstants.HorizontalAlign.CENTER)
        {
            if (isFullLine)
            {
                // The width check makes the resize run only once, and later refreshes leave the
                // layout params as they are.
                if (getViewWidth() != 1f)
                {
                    setViewWidth(1f);

                    int desiredW = viewHolder.getView().getResources().getDimensionPixelSize(R.dimen.commerce_details_padding);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.getView().getOptionSpinner().getLayoutParams();
                    // With a 1080 px screen and 24 px padding, the width is (1080 - 48) * 0.5 =
                    // 516 px.
                    layoutParams.width = (int) ((UiUtils.getScreenWidth(viewHolder.getView().getContext()) - desiredW * 2) * 0.5f);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    viewHolder.getView().getOptionSpinner().setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public CatalogProductOptionsSelectorView.CatalogOptionsUIParams getUIParameters(String sectionId)
    {
        return new CatalogProductOptionsSelectorView.CatalogOptionsUIParams().generateParameters(sectionId);
    }

    /**
     * This takes effect only on a later refreshCell with centered alignment, and passing false
     * afterwards does not restore the half width.
     */
    public void setFullLine(boolean fullLine)
    {
        isFullLine = fullLine;
    }
}
