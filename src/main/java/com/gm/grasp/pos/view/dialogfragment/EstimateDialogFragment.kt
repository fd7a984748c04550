/*
 * Shows a full-width dialog at the bottom of the screen where the user picks one of a product's
 * standards and sets an estimated count for it, then reports the choice to an EstimatedListener.
 * The product comes in through the second constructor. onActivityCreated builds the standard
 * checkboxes through addStandard, wires the quantity picker and the buttons, and loads any stored
 * count from EstimatedManager. dbStandard and mCount hold the current selection, which the
 * checkbox handlers, the quantity listener and the confirm button all share. If estimatedListener
 * is never assigned, the buttons only dismiss.
 */
package com.gm.grasp.pos.view.dialogfragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.view.layout.ProductSpecListLayout
import com.gm.grasp.pos.view.widget.SelectQuantityView

class EstimateDialogFragment : DialogFragment {

    /**
     * Set only by the second constructor, so it stays unset when the no-argument constructor is
     * used.
     */
    private lateinit var dbProduct: DbProduct

    /**
     * Stays uninitialized when the product has no standards; the confirm and cancel-estimate
     * buttons then only dismiss.
     */
    private lateinit var dbStandard: DbProdStandard

    lateinit var estimatedListener: EstimatedListener

    /**
     * Boxes in the same order as the standards, kept so that checking one can uncheck the rest and
     * act as a single choice.
     */
    private var checkBoxList = ArrayList<CheckBox>()

    /**
     * The quantity that confirm sends; it is reloaded from EstimatedManager whenever the selected
     * standard changes.
     */
    private var mCount = 0.0

    constructor() : super()

    constructor(dbProduct: DbProduct) : this() {
        this.dbProduct = dbProduct
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_fragment_estimate_set, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A dialog recreated by the framework has no product, so it is left empty.
        if (!this::dbProduct.isInitialized) return
        addStandard()
        view!!.findViewById<TextView>(R.id.tvProductName).text = dbProduct.name
        view!!.findViewById<SelectQuantityView>(R.id.sqvCounts).min = 0.0
        view!!.findViewById<SelectQuantityView>(R.id.sqvCounts).setQuantityOnChangeListener(
                object : SelectQuantityView.QuantityOnChangedListener {
            override fun onChanged(quantity: Double) {
                mCount = quantity
            }
            override fun isMax() {
            }
            // Reaching the picker's minimum resets the count to 0, matching the min of 0.0 set
            // above.
            override fun isMin() {
                mCount = 0.0
            }
        })
        // The dialog dismisses even when no listener or standard is set.
        view!!.findViewById<TextView>(R.id.buttonConfirm).setOnClickListener {
            if (this::estimatedListener.isInitialized && this::dbStandard.isInitialized)
                estimatedListener.onEstimated(dbProduct.id, dbStandard.id, mCount)
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }
        // This row is visible only while a stored estimate exists for the selected standard;
        // tapping it asks the listener to clear that estimate.
        view!!.findViewById<LinearLayout>(R.id.line_cancelEst).setOnClickListener{
            if (this::estimatedListener.isInitialized && this::dbStandard.isInitialized)
                estimatedListener.cancleEstimated(dbProduct.id,dbStandard.id)
            dismiss()
        }
    }

    /**
     * Example: standards A and B, with a stored count of 3 for B only. The dialog opens with A
     * checked, a count of 0 and the cancel row hidden. Tapping B sets the count to 3 and shows the
     * row.
     */
    private fun addStandard() {
        dbProduct.standards.forEachIndexed { index, dbProdStandard ->
            val box = view!!.findViewById<ProductSpecListLayout>(R.id.pslLayout).addSpec(dbProdStandard.standard, true)
            if (index == 0) {
                box.isChecked = true
                dbStandard = dbProdStandard
                val count = EstimatedManager.getProductEstimatedCount(dbProduct.id,dbStandard.id)
                if(count != null)
                    view!!.findViewById<LinearLayout>(R.id.line_cancelEst).visibility = View.VISIBLE
                else
                    view!!.findViewById<LinearLayout>(R.id.line_cancelEst).visibility = View.GONE
                // A null count means there is no estimate yet, so 0 is shown.
                mCount = count?: 0.0
                view!!.findViewById<SelectQuantityView>(R.id.sqvCounts).quantity = mCount
            }
            checkBoxList.add(box)
            box.setOnClickListener { v ->
                if (box.isChecked) {
                    dbStandard = dbProdStandard
                    val count = EstimatedManager.getProductEstimatedCount(dbProduct.id,dbStandard.id)
                    if(count != null)
                        view!!.findViewById<LinearLayout>(R.id.line_cancelEst).visibility = View.VISIBLE
                    else
                        view!!.findViewById<LinearLayout>(R.id.line_cancelEst).visibility = View.GONE
                    mCount = count?: 0.0
                    view!!.findViewById<SelectQuantityView>(R.id.sqvCounts).quantity = mCount
                    checkBoxList.forEach {
                        // v is the clicked box, so every other checked box is cleared.
                        if (it != v && it.isChecked)
                            it.isChecked = false
                    }
                } else {
                    // one standard always stays selected
                    box.isChecked = true
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Window settings are applied here because the dialog window exists by onStart; width is
        // set to the full screen width.
        val attributes = dialog.window.attributes
        dialog.window.setWindowAnimations(R.style.DialogFragmentAnim)
        dialog.window.setBackgroundDrawableResource(R.color.white)
        attributes.width = resources.displayMetrics.widthPixels
        attributes.gravity = Gravity.BOTTOM
        dialog.window.attributes = attributes
    }

    interface EstimatedListener {
        fun onEstimated(productId: Long, standardId: Long, count: Double)
        fun cancleEstimated(productId: Long, standardId: Long)
    }

}
