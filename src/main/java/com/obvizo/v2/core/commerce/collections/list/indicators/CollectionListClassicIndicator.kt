/*
 * Binds one collection item to a cell of the classic collection list. getViewCell builds the view,
 * and initCell styles it with the UIParams that getUIParameters reads from the section's
 * COMMERCE_COLLECTIONLIST design settings. refreshCell then writes this item's title and image
 * into the cell and sets its tap. The styling depends only on the section, while refreshCell
 * writes this item's data into the cell each time it runs.
 */
package com.obvizo.v2.core.commerce.collections.list.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.collections.list.adapters.CommerceCollectionsAdapter
import com.obvizo.v2.core.commerce.collections.list.views.CollectionListClassicView
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.data.DesignSettings
import kotlinx.android.synthetic.main.commerce_collection_list_classic_cell.view.*

/**
 * A collection as a row: its image, then its title; a tap opens its catalog section.
 */
class CollectionListClassicIndicator(item: CommerceCollectionsAdapter.CollectionItem) :
        GBRecyclerViewIndicator<CollectionListClassicView, CommerceCollectionsAdapter.CollectionItem, CollectionListClassicView.UIParams>(item) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): CollectionListClassicView {
        // The context must be non-null or "!!" throws.
        return CollectionListClassicView(context!!)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<CollectionListClassicView>?, parameters: CollectionListClassicView.UIParams?) {
        // "!!" throws when no parameters are given. A missing view holder or view is skipped
        // instead.
        viewHolder?.view?.initUI(parameters!!)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CollectionListClassicView>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CollectionListClassicView.UIParams?, position: Int, column: Int) {
        // Without a view there is nothing to bind, so the method returns.
        val view = viewHolder?.view ?: return
        view.view_title.text = objectData.title
        view.view_image.setGBSettingsImage(objectData.collectionImage, false)
        // Each refresh replaces the previous listener, so a reused cell opens the section of the
        // item it now shows.
        view.setOnClickListener { it.context.startActivity(NavigationAndDetailsFactory.getNavigationIntent(it.context, objectData.sectionId)) }
    }

    // Reads four values, unlike the visual list, which reads only the title font.
    override fun getUIParameters(sectionId: String?): CollectionListClassicView.UIParams {
        val parameters = CollectionListClassicView.UIParams()
        parameters.listBackgroundColor = DesignSettings.getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        parameters.titleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        parameters.separatorColor = DesignSettings.getGbsettingsSectionsDesignSeparatorcolor(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        parameters.thumbFormat = DesignSettings.getGbsettingsSectionsDesignThumbformat(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        return parameters
    }
}
