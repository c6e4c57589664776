/*
 * A list cell view that inflates its visual cell layout into itself and, in initUI, sets the title
 * font and layers one image effect over it. Both effect views are hidden first, and then the
 * branch for the chosen effect shows either the translucent band or the overlay with a gradient or
 * solid color. After any effect, the background container is set to a fixed light gray.
 */
package com.obvizo.v2.core.commerce.collections.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.PopularMusikBlackPink.myapp.R
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.SettingsConstants
import kotlinx.android.synthetic.main.commerce_collection_list_visual_cell.view.*

class CollectionListVisualView : RelativeLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_visual_cell, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_visual_cell, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.commerce_collection_list_visual_cell, this, true)
    }

    // titleFont must be assigned before this call. effectImageGradient is read only in the
    // GRADIENT branch, so it needs assigning only when that effect is selected.
    fun initUI(uiParams: UIParams) {
        view_title.setGBSettingsFont(uiParams.titleFont)


        val effectImage =uiParams.effectImage

        // Hiding both views first means each branch only turns on its own view, so a view set up
        // again with a new effect keeps nothing from the previous one.
        view_overlay_effect.visibility = View.GONE
        view_band.visibility = View.GONE

        when (effectImage) {
            SettingsConstants.EffectImage.BLUR -> {
                // The band is white with 0.2f passed as the opacity to UiUtils.addOpacity.
                view_band.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.2f))
                view_band.visibility = View.VISIBLE
            }

            SettingsConstants.EffectImage.GRADIENT -> {
                // The other branches reset alpha to 1f, since this 0.6f would otherwise carry over
                // to a later effect on the same view.
                view_overlay_effect.alpha = 0.6f
                // With fewer than two colors, the overlay background is left as it was before.
                if(uiParams.effectImageGradient.colors.size >= 2) {
                    view_overlay_effect.background = uiParams.effectImageGradient.generateDrawable() ?: null
                }
                view_overlay_effect.visibility = View.VISIBLE
            }

            SettingsConstants.EffectImage.OPACITY -> {
                view_overlay_effect.alpha = 1f
                view_overlay_effect.setBackgroundColor(resources.getColor(R.color.overlay_effect_opacity_color))
                view_overlay_effect.visibility = View.VISIBLE
            }

            SettingsConstants.EffectImage.NONE -> {
                view_overlay_effect.alpha = 1f
                view_overlay_effect.visibility = View.GONE
            }
        }
        view_background_container.setBackgroundColor(Color.parseColor("#F1F1F1"))
    }



    class UIParams : BaseUIParameters() {
        var listBackgroundColor: Int = Color.WHITE
        lateinit var titleFont: GBSettingsFont
        var effectImage: SettingsConstants.EffectImage = SettingsConstants.EffectImage.NONE
        lateinit var effectImageGradient: GBSettingsGradient
    }

}
