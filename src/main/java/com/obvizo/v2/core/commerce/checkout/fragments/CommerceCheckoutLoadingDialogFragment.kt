/*
 * Shows a full-screen overlay with a message and a spinner, optionally tinted in one color, that
 * back presses can't close. newInstance puts the texts in the arguments and hands over a shared
 * LiveData. onCreate observes that LiveData for the fragment's lifetime and closes the overlay
 * once the value turns false after having been true. The fragment must be made through
 * newInstance, since one without that LiveData closes itself at once.
 */
package com.obvizo.v2.core.commerce.checkout.fragments

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.PopularMusikBlackPink.myapp.R
import com.obvizo.v2.core.common.views.GBTextView

/**
 * Full-screen "payment in progress" overlay: a spinner and a message. It closes itself once the loading it shows
 * turns false.
 */
class CommerceCheckoutLoadingDialogFragment : DialogFragment() {

    companion object {
        private const val EXTRA_SECTIONID = "EXTRA_SECTIONID"
        private const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        private const val EXTRA_COLOR = "EXTRA_COLOR"

        private val LAYOUT_ID = R.layout.commerce_checkout_loading_dialog

        /**
         * @param color the spinner's and the message's color, -1 for the default one
         */
        fun newInstance(sectionId: String?, message: String, color: Int, isLoading: MutableLiveData<Boolean>): CommerceCheckoutLoadingDialogFragment {
            val fragment = CommerceCheckoutLoadingDialogFragment()
            val args = Bundle()
            args.putString(EXTRA_SECTIONID, sectionId)
            args.putString(EXTRA_MESSAGE, message)
            args.putInt(EXTRA_COLOR, color)
            fragment.arguments = args
            // The LiveData can't travel in the Bundle, so a fragment the system recreates from
            // saved state has none and closes in onCreate.
            fragment.isLoading = isLoading
            return fragment
        }
    }

    private var isLoading: MutableLiveData<Boolean>? = null
    private var hasBeenLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
        isCancelable = false
        if (isLoading == null) {
            dismissAllowingStateLoss()
            return
        }

        // A false seen before any true, such as a stale false the LiveData already holds when
        // observing starts, is ignored: only true followed by false closes the overlay.
        isLoading?.observe(this, Observer { loading ->
            if (loading == true) {
                hasBeenLoading = true
            } else if (hasBeenLoading && isAdded) {
                dismissAllowingStateLoss()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LAYOUT_ID, container, false)
        val message = view.findViewById(com.obvizo.v2.R.id.view_tv_message) as GBTextView
        message.text = arguments?.getString(EXTRA_MESSAGE)

        // Missing arguments give -1, which leaves the layout's own colors.
        val color = arguments?.getInt(EXTRA_COLOR, -1) ?: -1
        // mutate gives this spinner its own drawable state, so the tint doesn't spread to other
        // spinners sharing that drawable.
        if (color != -1) {
            message.setTextColor(color)
            (view.findViewById(com.obvizo.v2.R.id.view_progress) as ProgressBar).indeterminateDrawable?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        return view
    }
}
