/*
 * Binds one catalog product variant into a card-style WCatalogCell. getViewCell creates the cell,
 * and getUIParameters builds the CatalogCellUIparams. refreshCell fills the title, price,
 * thumbnail, spacing and top border from the GBWidgetVariant object data, then applies the design.
 * The casts in initCell and refreshCell hold only when the holder's view came from getViewCell and
 * the parameters came from getUIParameters. Margins are managed with a fixed column index of 0,
 * and the bottom padding comes from the cell parameters.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.commerce.data.CommerceRepository;
import com.obvizo.v2.core.commerce.data.database.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant;
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogCell;

/**
 * Catalog card indicator
 */
public class GBWidgetCatalogCardIndicator extends WidgetBaseIndicator {

    public GBWidgetCatalogCardIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetVariant getObjectData(){
        // Narrows the stored data, so a ClassCastException follows if the widget item holds
        // anything other than a GBWidgetVariant.
        return (GBWidgetVariant) super.getObjectData();
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnNumber) {
        super.refreshCell(holder, adapter, uiParameters, position, columnNumber);

        WCatalogCell cellView = (WCatalogCell) holder.itemView;

        // The variant's product may be null; the title and image below fall back when it is, while
        // the price is read from the variant itself.
        GBVariant variant = getObjectData().getVariant();

        // Force catalog cell to update height
        cellView.setShouldUpdateHeight(widgetItem.getSpanWidth() != 1.f);

        // Text title
        String title = variant.product != null ? variant.product.title : null;
        // The title is made visible on every bind, even when it is null, in which case
        // setText(null) leaves the text empty.
        cellView.getViewTextTitle().setVisibility(View.VISIBLE);
        cellView.getViewTextTitle().setText(title);

        // Price
        GBCommerceBaseInfos commerceInfos = CommerceRepository.getInstance().getCommerceInfos().getValue();
        // Commerce infos are read from the repository's current value at bind time, so a later
        // change shows only once the cell is rebound.
        cellView.setPrice(variant.price, variant.compareAt, commerceInfos);

        // Image
        if(variant.product != null){
            // A view width of exactly 1 selects the full-screen thumbnail size; any other width,
            // such as 0.5, selects the half-screen size.
            String url = variant.product.getMainThumbnail(uiParameters.mThumbFormat,
                    getViewWidth() == 1.f ? CommonConstants.ImageSize.FULLSCREEN_WIDTH : CommonConstants.ImageSize.HALFSCREEN_WIDTH);
            DataManager.instance().loadItemImage(url, cellView.getViewImageThumbnail(), uiParameters.mDefaultBitmap);
        }else{
            // Clearing the bitmap keeps a reused holder from showing the previous variant's image.
            cellView.getViewImageThumbnail().setImageBitmap(null);
        }

        //Manage margins between items
        manageMargins(cellView, uiParameters, 0, 1, false);

        // Margin bottom
        cellView.getWidgetContent().setPadding(0, 0, 0, ((WCatalogCell.CatalogCellUIparams)uiParameters).mMarginBottom);
        // Borders
        cellView.showBorders(false, widgetItem.showBorderTop(), false, false);

        // The design is applied after content and spacing are set, and the cast requires the
        // parameters built by getUIParameters.
        cellView.initUI((WCatalogCell.CatalogCellUIparams) uiParameters);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WCatalogCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParameters){
        WCatalogCell cellView = (WCatalogCell) holder.itemView;

        // Force design
        cellView.initUI((WCatalogCell.CatalogCellUIparams) uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String trackingTag) {
        // Builds the CatalogCellUIparams, keyed by this widget's id, that initCell and refreshCell
        // cast back to.
        return new WCatalogCell.CatalogCellUIparams().generateWidgetParameters(trackingTag, widgetItem.getWidgetId());
    }
}
