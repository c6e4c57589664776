/*
 * Fills a slideshow cell in a widget list with one catalog product variant: its title, summary,
 * thumbnail and an optional action button. The adapter gets a new cell from getViewCell and
 * per-section styling from getUIParameters. It styles the cell with initCell, then calls
 * refreshCell for each position to fill it from objectData. The title and the button both open the
 * product detail screen with only this variant.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant
import com.obvizo.v2.core.widgets.commerce.catalog.views.WCatalogSlideshowCell

class GBWidgetCatalogSlideshowIndicator(widgetItem: GBWidgetItem) : WidgetBaseIndicator(widgetItem) {
    override fun refreshCell(holder: GBRecyclerViewHolder<*>?, adapter: GBBaseRecyclerAdapter<*>?, options: CommonListCellBaseUIParameters?, position: Int, viewType: Int) {
        super.refreshCell(holder, adapter, options, position, viewType)
        // Holder must be non-null and its view must come from getViewCell, or this cast throws.
        val cell = holder?.itemView as WCatalogSlideshowCell

        val variant = objectData.variant
        val title = variant.product?.title
        cell.getViewTextTitle()?.visibility = View.VISIBLE
        cell.getViewTextTitle()?.text = title

        // The listener captures this binding's variant, so it is replaced whenever the cell is
        // rebound to another position.
        cell.getViewTextTitle()?.setOnClickListener { v ->

            CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id, variant.product.id, WidgetsSettings.getGbsettingsWidgetsSectionid(widgetItem.widgetId)).setVariants(listOf(variant)).let {
                CatalogProductDetailActivity.startActivity(v.context, it)
            }
        }

        val subTitle = variant.product?.summary
        cell.getViewTextSubtitle()?.visibility = View.VISIBLE
        cell.getViewTextSubtitle()?.text = subTitle

        if (variant.product != null) {
            // Options must be the parameter type built by getUIParameters, or this cast throws
            // ClassCastException.
            val formatThumbnail = (options as WCatalogSlideshowCell.CatalogSlideshowCellUIparams).mThumbFormat
            // A viewWidth of exactly 1f asks for a full-screen-width image; any other value, such
            // as 0.5f, asks for half-screen width.
            val thumbnail = variant.product.getMainThumbnail(formatThumbnail, if (viewWidth == 1f) CommonConstants.ImageSize.FULLSCREEN_WIDTH else CommonConstants.ImageSize.HALFSCREEN_WIDTH)
            DataManager.instance().loadItemImage(thumbnail, cell.getViewImageThumbnail(), options.mDefaultBitmap)
        } else {
            // Clearing the image stops a reused cell from still showing the previous product's
            // thumbnail.
            cell.getViewImageThumbnail().setImageBitmap(null)
        }

        // When this setting is off, the button's visibility and listener are left as they were.
        if (WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(widgetItem.widgetId)) {
            cell.getViewButton()?.visibility = View.VISIBLE

            cell.getViewButton()?.setOnClickListener { v ->
                CatalogProductDetailActivity.ProductDetailsDataExtra(variant.id, variant.product.id, WidgetsSettings.getGbsettingsWidgetsSectionid(widgetItem.widgetId)).setVariants(listOf(variant)).let {
                    CatalogProductDetailActivity.startActivity(v.context, it)
                }
            }
        }

        // Styling is applied again after the content is filled, so the cell's look follows the
        // current options.
        cell.initUI(options as WCatalogSlideshowCell.CatalogSlideshowCellUIparams)
    }

    override fun getViewCell(context: Context, parent: ViewGroup?): View? {
        return WCatalogSlideshowCell(context)
    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters? {
        val params = WCatalogSlideshowCell.CatalogSlideshowCellUIparams()
        return params.generateWidgetParameters(sectionId, widgetItem.widgetId)
    }

    override fun initCell(holder: GBRecyclerViewHolder<View>?, options: CommonListCellBaseUIParameters?) {
        val cell = holder?.itemView as WCatalogSlideshowCell
        cell.initUI(options as WCatalogSlideshowCell.CatalogSlideshowCellUIparams)
    }

    /**
     * Narrows the base object to a variant and throws if the widget holds any other type.
     */
    override fun getObjectData(): GBWidgetVariant {
        return super.getObjectData() as GBWidgetVariant
    }
}
