/*
 * A list cell view that inflates its classic cell layout into itself and styles it from a UIParams
 * holder. The styling covers the background color, title font, bottom separator color, and an
 * image corner radius picked from the thumbnail format. The constructors only build the view tree,
 * so initUI must be called afterwards with titleFont assigned, because it is lateinit.
 */
package com.obvizo.v2.core.commerce.collections.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.PopularMusikBlackPink.myapp.R
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.SettingsConstants
import kotlinx.android.synthetic.main.commerce_collection_list_classic_cell.view.*

class CollectionListClassicView : RelativeLayout {

    // Each constructor inflates with attachToRoot true, so the layout's children become direct
    // children of this view, where the synthetic view_ properties find them.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_classic_cell, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_classic_cell, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_classic_cell, this, true)
    }

    fun initUI(uiParams: UIParams) {
        setBackgroundColor(uiParams.listBackgroundColor)

        view_title.setGBSettingsFont(uiParams.titleFont)

        view_separator_bottom.setBackgroundColor(uiParams.separatorColor)

        // CIRCLE sets the radius to 1f, while SQUARE and any other format fall back to 0f.
        when (uiParams.thumbFormat) {
            SettingsConstants.ThumbFormat.CIRCLE -> view_image.imageRadius = 1f
            SettingsConstants.ThumbFormat.SQUARE -> view_image.imageRadius = 0f
            else -> view_image.imageRadius = 0f
        }

    }


    class UIParams : BaseUIParameters() {
        /**
         * Defaults to 0, which as an ARGB int is fully transparent.
         */
        var listBackgroundColor: Int = 0
        lateinit var titleFont: GBSettingsFont
        var separatorColor: Int = Color.WHITE
        var thumbFormat: SettingsConstants.ThumbFormat = SettingsConstants.ThumbFormat.SQUARE
    }
}
