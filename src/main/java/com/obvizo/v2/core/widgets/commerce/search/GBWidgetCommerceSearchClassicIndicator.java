/*
 * Binds the classic commerce search bar to a recycler cell and turns a search request into a
 * launch of CommerceSearchActivity. getUIParameters builds the cell's parameters from the settings
 * and initCell applies them. refreshCell sets margins, borders and two triggers: a tap on the
 * action button, or releasing Enter in the keyword field. Both triggers go through
 * openSearchSection. It sends the typed keyword and the cell's section id as intent extras and
 * plays a lateral slide transition.
 */
package com.obvizo.v2.core.widgets.commerce.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.PopularMusikBlackPink.myapp.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.commerce_search.CommerceSearchActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;

public class GBWidgetCommerceSearchClassicIndicator extends WidgetBaseIndicator {

    private static final String TAG = GBWidgetCommerceSearchClassicIndicator.class.getSimpleName();

    /**
     * Keys for the intent extras that openSearchSection writes.
     */
    private String KEYWORD = "keyword";
    private String SECTION_ID = "sectionId";
    private String SUBSECTION_ID = "sectionId";
    private String IS_OPEN_WITH_KEYWORD = "isOpenWithKeyBoard";

    public GBWidgetCommerceSearchClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        GBWidgetCommerceSearchClassicCell cellView = new GBWidgetCommerceSearchClassicCell((context));
        // The content height is forced to wrap its children, so the bar is only as tall as its
        // field and button.
        ViewGroup.LayoutParams layoutParams = cellView.getContent().getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cellView.getContent().setLayoutParams(layoutParams);
        return cellView;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> viewHolder, CommonListCellBaseUIParameters uiParameters) {
        ((GBWidgetCommerceSearchClassicCell) viewHolder.itemView).initUI(
            (GBWidgetCommerceSearchClassicCell.CommerceSearchCellUIparams) uiParameters
        );
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        return new GBWidgetCommerceSearchClassicCell.CommerceSearchCellUIparams().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public void refreshCell(
        GBRecyclerViewHolder viewHolder,
        GBBaseRecyclerAdapter adapter,
        CommonListCellBaseUIParameters uiParameters,
        int position,
        int previouslyFocusedItemPosition
    ) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, previouslyFocusedItemPosition);

        final GBWidgetCommerceSearchClassicCell cell = (GBWidgetCommerceSearchClassicCell) viewHolder.itemView;

        manageMargins(cell, uiParameters, 0, 1, true);
        manageBorders(cell, uiParameters);

        // Both listeners are set again on each refresh and capture the cell now bound. Setting
        // them replaces the previous ones rather than adding to them.
        cell.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchSection(cell);
            }
        });

        cell.getKeywordEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter sends both a down and an up event; acting only on ACTION_UP starts one
                // search per press. Enter is consumed, and other keys return false so normal
                // typing goes on.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    openSearchSection(cell);
                    return true;

                } else {
                    return false;
                }
            }
        });
    }

    public void openSearchSection(GBWidgetCommerceSearchClassicCell cell) {
        // Focus is cleared before leaving so the field does not keep it.
        cell.getKeywordEditText().clearFocus();
        Intent intent = new Intent(cell.getContext(), CommerceSearchActivity.class);

        // Example: typing shoes sends the keyword shoes with the section id saved at bind time. An
        // empty field sends an empty string.
        intent.putExtra(KEYWORD, cell.getKeywordEditText().getText().toString());
        intent.putExtra(SECTION_ID, cell.getSectionId());
        intent.putExtra(SUBSECTION_ID, cell.getSectionId());

        startActivityWithAnim(
            cell.getContext(),
            intent,
            R.anim.activity_forward_enter_lateral_animation,
            R.anim.activity_forward_exit_lateral_animation
        );
    }

    /**
     * A null context skips the launch. The transition is applied only when the context is an
     * Activity, because only an Activity can override its pending transition.
     */
    private static void startActivityWithAnim(Context context, Intent intent, int Anim1, int Anim2) {
        if (context == null)
            return;
        context.startActivity(intent);
        if(context instanceof Activity)
            ((Activity) context).overridePendingTransition(Anim1, Anim2);
    }
}
