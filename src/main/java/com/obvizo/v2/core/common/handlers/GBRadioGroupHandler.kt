/*
 * Keeps a single selection among radio button views added to one container. addRadioButton appends
 * each button to both the list and the container. dispatchRadioButtonClick deselects the old
 * button, selects the new one, and notifies the listener only when the ID changes. The remembered
 * selectedID outlives reset, so a button re-added with the same ID is selected again.
 */
package com.obvizo.v2.core.common.handlers

import android.view.View
import android.view.ViewGroup
import com.PopularMusikBlackPink.myapp.R

class GBRadioGroupHandler {

    private var containerView: ViewGroup
    private var currentSelection: RadioButtonInterface? = null
    private var listRadioButtons = ArrayList<RadioButtonInterface>()
    var listData = ArrayList<String>()
    var radioGroupListener: RadioGroupListener? = null
    private var selectedID: String? = null

    constructor(containerView: ViewGroup) {
        this.containerView = containerView
    }

    fun getCurrentSelection(): RadioButtonInterface? {
        return currentSelection
    }

    /**
     * For example, with "a" selected, clicking "a" reselects it silently, and clicking "b"
     * deselects "a", selects "b" and reports "b". Passing null deselects "a", clears the selection
     * and reports null.
     */
    fun dispatchRadioButtonClick(radioButtonInterface: RadioButtonInterface?) {

        // Same button selected again: refresh its state without notifying the listener
        if(this.currentSelection != null && this.currentSelection?.getRadioButtonID().equals(radioButtonInterface?.getRadioButtonID())){
            this.currentSelection = radioButtonInterface
            this.currentSelection?.changeSelectState(true)
            selectedID = currentSelection?.getRadioButtonID()
            return
        }

        this.currentSelection?.changeSelectState(false)


        this.currentSelection = radioButtonInterface
        this.currentSelection?.changeSelectState(true)

        this.radioGroupListener?.onSelectionChange(this.currentSelection)
        selectedID = currentSelection?.getRadioButtonID()
    }

    fun selectRadioButtonById(id: String?) {
        if (id != null) {
            for (rbi in listRadioButtons) {
                if (rbi.getRadioButtonID() == id) {
                    dispatchRadioButtonClick(rbi)
                }
            }
        }else{
            // A null id clears the selection and reports null to the listener.
            dispatchRadioButtonClick(null)
        }
    }

    fun addRadioButton(radioButtonInterface: RadioButtonInterface) {
        listRadioButtons.add(radioButtonInterface)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = containerView.resources.getDimension(R.dimen.customer_radiobox_padding).toInt()
        // Each added RadioButtonInterface must also be a View, or this cast throws
        // ClassCastException.
        containerView.addView(radioButtonInterface as View, params)

        // A matching ID left over from an earlier selection, even one made before reset, selects
        // this button as soon as it is added.
        if (selectedID != null && radioButtonInterface.getRadioButtonID() == selectedID) {
            dispatchRadioButtonClick(radioButtonInterface)
        }
    }

    /**
     * currentSelection and selectedID are kept here, which lets addRadioButton restore the choice.
     */
    fun reset() {
        listRadioButtons.clear()
        listData.clear()
        containerView.removeAllViews()
    }

    /**
     * Order counts, so ["a","b"] compared with ["b","a"] returns false, and lists of different
     * sizes return false before any element is checked.
     */
    fun isNewDataEquals(newData: ArrayList<String>): Boolean {
        if (newData.size != listData.size) {
            return false
        }

        for (i in newData.indices) {
            if (newData[i] != listData[i]) {
                return false
            }
        }

        return true
    }

    interface RadioButtonInterface {
        fun changeSelectState(selected: Boolean)
        fun getRadioButtonID(): String
    }

    /**
     * As a fun interface, the listener can be given as a Kotlin lambda.
     */
    fun interface RadioGroupListener {
        fun onSelectionChange(radioButton: RadioButtonInterface?)
    }
}
