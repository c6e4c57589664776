/*
 * Builds a single-column linear list with one row per target section of a collection list section.
 * On construction, each target id from Settings becomes a CollectionItem carrying its pretty title
 * and collection image. addListData turns each item into a row indicator whose class depends on
 * the section's design template, and passes the indicators to the base adapter.
 */
package com.obvizo.v2.core.commerce.collections.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.commerce.collections.list.indicators.CollectionListClassicIndicator
import com.obvizo.v2.core.commerce.collections.list.indicators.CollectionListVisualIndicator
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.data.DesignSettings
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class CommerceCollectionsAdapter(c: Context, s: String) : GBBaseRecyclerAdapter<CommerceCollectionsAdapter.CollectionItem>(c, s) {

    /**
     * Declared above the init block, so it is already set when init calls addListData and
     * generateIndicator reads it, because Kotlin runs property initializers and init blocks in
     * source order.
     */
    private val template = DesignSettings.getGbsettingsSectionsDesignTemplate(mSectionId, DesignSettings.DesignType.COMMERCE_COLLECTIONLIST)
    private val listItems = ArrayList<CollectionItem>()

    init {
        // Items keep the order of the targets, and a section with no targets yields an empty list
        // that is still passed on to addListData.
        Settings.getGbsettingsSectionsTargets(mSectionId).forEach {
            val title = Settings.getGbsettingsSectionsPrettytitle(it)
            val image = Settings.getGbsettingsSectionsCollectionimage(it)
            listItems.add(CollectionItem(it, title, image))
        }

        addListData(listItems, true)
    }

    override fun addListData(list: MutableList<CollectionItem>?, animate: Boolean) {
        val indicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        // A null list adds no indicators, so an empty list reaches addGBListIndicators.
        list?.forEach {
            indicators.add(generateIndicator(it))
        }
        addGBListIndicators(indicators, animate)
    }

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    fun generateIndicator(item: CollectionItem): GBRecyclerViewIndicator<*, *, *> {
        // Only the visual template picks the visual indicator; the classic template and any other
        // value both get the classic indicator.
        return when(template) {
            SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_VISUAL -> {
                CollectionListVisualIndicator(item)
            }
            SettingsConstants.TemplateType.COMMERCE_COLLECTIONS_CLASSIC -> {
                CollectionListClassicIndicator(item)
            }
            else -> {
                CollectionListClassicIndicator(item)
            }
        }
    }

    /**
     * sectionId is the target's own section id, not the adapter's section id.
     */
    data class CollectionItem(val sectionId: String, val title: String, val collectionImage: GBSettingsImage)
}
