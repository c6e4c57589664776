/*
 * Binds one collection item to a cell of the visual collection list. getViewCell builds the view,
 * and initCell styles it with the UIParams from getUIParameters. refreshCell writes the title and
 * image into the cell and sets the tap that opens the collection's section.
 */
package com.obvizo.v2.core.commerce.collections.list.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.collections.list.adapters.CommerceCollectionsAdapter
import com.obvizo.v2.core.commerce.collections.list.views.CollectionListVisualView
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.data.DesignSettings
import kotlinx.android.synthetic.main.commerce_collection_list_visual_cell.view.*

/**
 * A collection as a banner: its title over its image; a tap opens its catalog section.
 */
class CollectionListVisualIndicator(item: CommerceCollectionsAdapter.CollectionItem) :
        GBRecyclerViewIndicator<CollectionListVisualView, CommerceCollectionsAdapter.CollectionItem, CollectionListVisualView.UIParams>(item) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): CollectionListVisualView {
        // "!!" throws when the context is null.
        return CollectionListVisualView(context!!)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<CollectionListVisualView>?, parameters: CollectionListVisualView.UIParams?) {
        viewHolder?.view?.initUI(parameters!!)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<CollectionListVisualView>?, adapter: GBBaseRecyclerAdapter<*>?, parameters: CollectionListVisualView.UIParams?, position: Int, column: Int) {
        // Returns without binding when the holder has no view.
        val view = viewHolder?.view ?: return
        view.view_title.text = objectData.title
        view.view_image.setGBSettingsImage(objectData.collectionImage, false)
        // Setting the listener again on each refresh keeps a reused cell pointing at its current
        // item.
        view.setOnClickListener { it.context.startActivity(NavigationAndDetailsFactory.getNavigationIntent(it.context, objectData.sectionId)) }
    }

    // Only the title font is read from the design. Every other UIParams value keeps its default.
    override fun getUIParameters(sectionId: String?): CollectionListVisualView.UIParams {
        val parameters = CollectionListVisualView.UIParams()
        parameters.titleFont = DesignSettings.getGbsettingsSectionsDesignTitlefont(sectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
        return parameters
    }
}
