/*
 * Binds one navigation link to a banner slideshow cell inside a recycler list. getViewCell creates
 * the cell, and initCell styles it once from the parameters that getUIParameters builds for the
 * section. refreshCell then fills the cell for each position from the GBWidgetListNavigation data
 * held by the base indicator. The TypeView fixed at construction only changes the title and
 * description line limits in refreshCell. getObjectData narrows the base item's type, so the item
 * given to the constructor must be a GBWidgetListNavigation or the cast fails when the data is
 * read.
 */
package com.obvizo.v2.core.widgets.commerce.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.commerce.navigation.views.WCommerceBannerNavigationSlideshowCell;
import com.obvizo.v2.core.widgets.commerce.navigation.views.WCommerceBannerNavigationSlideshowCell.WCommerceBannerNavigationSlideshowUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.data.Settings;

public class GBWidgetCommerceBannerNavigationSlideshowIndicator extends WidgetBaseIndicator {

    public enum TypeView
    {
        BIG_SLIDE,
        SMALL_SLIDE
    }

    /**
     * Set once in the constructor; only BIG_SLIDE has an effect, in refreshCell.
     */
    private TypeView typeView;

    public GBWidgetCommerceBannerNavigationSlideshowIndicator(GBWidgetItem item,TypeView typeView) {
        super(item);
        this.typeView = typeView;
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WCommerceBannerNavigationSlideshowCell(context);
    }

    /**
     * Both casts assume the view came from getViewCell and the parameters from getUIParameters;
     * any other type throws ClassCastException.
     */
    @Override
    public void initCell(GBRecyclerViewHolder gbRecyclerViewHolder, CommonListCellBaseUIParameters commonListCellBaseUIParameters) {
        ((WCommerceBannerNavigationSlideshowCell)gbRecyclerViewHolder.itemView).initUI((WidgetCommonBaseUIParameters) commonListCellBaseUIParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbRecyclerViewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters commonListCellBaseUIParameters, int i, int i1) {
        // The base refresh runs before the slideshow-specific binding below.
        super.refreshCell(gbRecyclerViewHolder, gbBaseRecyclerAdapter, commonListCellBaseUIParameters, i, i1);

        WCommerceBannerNavigationSlideshowCell cell = ((WCommerceBannerNavigationSlideshowCell)gbRecyclerViewHolder.itemView);
        cell.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
        cell.getViewTextDescription().setText(getObjectData().getGbLinkNavigation().getDescription());


        // Only a null description hides the view; both branches set visibility, so a recycled cell
        // does not keep the previous item's state.
        if ((getObjectData().getGbLinkNavigation().getDescription() == null)) {
            cell.getViewTextDescription().setVisibility(View.GONE);
        } else {
            cell.getViewTextDescription().setVisibility(View.VISIBLE);
        }

        // The background image is looked up in Settings by the link's section id. With no link or
        // an invalid id the view becomes INVISIBLE, which still takes its space in the layout,
        // unlike GONE.
        if (getObjectData().getGbLinkNavigation().getLink() != null
                && Utils.isStringValid(getObjectData().getGbLinkNavigation().getLink().getSectionid())) {
            cell.getViewImageBackground().setGBSettingsImage(Settings.getGbsettingsSectionsCollectionimage(getObjectData().getGbLinkNavigation().getLink().getSectionid()), false);
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
        } else {
            cell.getViewImageBackground().setVisibility(View.INVISIBLE);
        }

        // When enabled, the button uses the item's click listener, which the loader sets to open
        // the item's link.
        if (getObjectData().getGbLinkNavigation().isButtonEnabled()) {
            cell.getViewButton().setVisibility(View.VISIBLE);
            cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
            cell.getViewButton().setOnClickListener(getObjectData().getClickListener());
        } else {
            cell.getViewButton().setVisibility(View.GONE);
        }

        // BIG_SLIDE allows up to four title lines and three description lines; SMALL_SLIDE leaves
        // the line limits untouched here.
        if(typeView == TypeView.BIG_SLIDE) {
            cell.getViewTextTitle().setMaxLines(4);
            cell.getViewTextDescription().setMaxLines(3);
        }
    }

    @Override
    public WCommerceBannerNavigationSlideshowUIParameters getUIParameters(String sectionId) {
        // A new parameter object is built from the widget's settings on each call.
        return new WCommerceBannerNavigationSlideshowUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        return (GBWidgetListNavigation)super.getObjectData();
    }
}
