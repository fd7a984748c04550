/*
 * Shows a bottom-anchored dialog where a product's standard, make-ways, tastes and quantity are
 * picked and then handed to a listener. The product arrives through the one-argument constructor.
 * onActivityCreated then builds one titled group of checkboxes for each non-empty list in the
 * scroll layout, and each checkbox updates the fragment's selection state and the summary text.
 * Standards act as a single choice, while make-ways and tastes collect any number of picks.
 * Confirm checks required picks, calls the listener with the current state and dismisses; onStart
 * sizes and places the window.
 */
package com.gm.grasp.pos.view.dialogfragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.layout.ProductSpecListLayout
import com.gm.grasp.pos.view.widget.SelectQuantityView
import com.gm.grasp.ui.util.GraspDisplayHelper

class ProductSelectDialogFragment : DialogFragment {

    /**
     * Holds the one chosen standard. It is set to the first standard while the list is built and
     * replaced on each tap. It stays uninitialized when the product has no standards, which makes
     * confirm do nothing.
     */
    private lateinit var mSelectedStandard: DbProdStandard
    private lateinit var dbProduct: DbProduct
    private lateinit var selectedListener: SelectedListener

    fun setSelectedListener(selectedListener: SelectedListener) {
        this.selectedListener = selectedListener
    }
    /**
     * Quantity passed to the listener. It starts at 1.0 and changes only through the quantity
     * view's onChanged callback.
     */
    private var count = 1.0

    /**
     * Make-ways in the order they were ticked. Unticking removes the same object again, so the
     * list mirrors the checked boxes.
     */
    private val selectMakeWayList = ArrayList<DbProdMakeWay>()
    private val selectTasteList = ArrayList<DbProdTaste>()

    constructor() : super()

    /**
     * Only this constructor supplies the product. A fragment built with the no-argument
     * constructor, as Android does when it recreates fragments, leaves dbProduct unset, and
     * onActivityCreated then returns without building any content.
     */
    constructor(dbProduct: DbProduct) : this() {
        this.dbProduct = dbProduct
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title bar must be removed before the dialog's content view is set, which is why this
        // happens here rather than in onStart.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_fragment_product_select, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With no product, no groups are added and neither button gets a click listener.
        if (!::dbProduct.isInitialized) return

        view!!.findViewById<TextView>(R.id.productName).text = dbProduct.name

        if (!arrayIsEmpty(dbProduct.standards)) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = GraspDisplayHelper.dp2px(this.context, 8)
            layoutParams.topMargin = GraspDisplayHelper.dp2px(this.context, 14)
            view!!.findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(createTitle("规格"), layoutParams)

            val specListLayout = ProductSpecListLayout(this.context)
            val horizontalSpace = GraspDisplayHelper.dp2px(context, 10)
            val verticalSpace = GraspDisplayHelper.dp2px(context, 8)
            specListLayout.setHorizontalSpace(horizontalSpace)
            specListLayout.setVerticalSpace(verticalSpace)
            val checkBoxList = ArrayList<CheckBox>()
            // the first standard is selected by default
            var flag = true
            for (standard in dbProduct.standards) {
                // Remaining estimated count for this product and standard. Null means there is no
                // estimate. A value of 10 or less is appended to the label; a stock of 3 shows the
                // name followed by the count 3 in parentheses, while 11 shows the bare name.
                val stock = EstimatedManager.getProductEstimatedCount(dbProduct.id, standard.id)

                val checkBox: CheckBox
                // The first standard is added with the extra true argument and stored in
                // mSelectedStandard, so confirm has a standard even if the user never taps one.
                if (flag) {
                    mSelectedStandard = standard
                    flag = false
                    checkBox =
                            if (stock != null && stock <= 10) {
                                specListLayout.addSpec(standard.standard + "(剩" + stock + ")", true, true)
                            } else {
                                specListLayout.addSpec(standard.standard, true, true)
                            }
                } else {
                    checkBox =
                            if (stock != null && stock <= 10) {
                                specListLayout.addSpec(standard.standard + "(剩" + stock + ")", true)
                            } else {
                                specListLayout.addSpec(standard.standard, true)
                            }
                }

                checkBoxList.add(checkBox)
                updateSelectedText()
                // Makes the group single choice: the tapped box is forced back to checked, so a
                // second tap cannot untick it, and every other box in checkBoxList is cleared.
                checkBox.setOnClickListener {
                    checkBox.isChecked = true
                    mSelectedStandard = standard
                    for (box in checkBoxList) {
                        if (box != it) {
                            box.isChecked = false
                        }
                    }
                    updateSelectedText()
                    Log.d("HR", "selectedStandard: ${mSelectedStandard.standard}")
                }
            }
            view!!.findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(specListLayout)
        }

        if (!arrayIsEmpty(dbProduct.makeWays)) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = GraspDisplayHelper.dp2px(this.context, 8)
            layoutParams.topMargin = GraspDisplayHelper.dp2px(this.context, 14)
            view!!.findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(createTitle("做法"), layoutParams)

            val specListLayout = ProductSpecListLayout(context)
            val horizontalSpace = GraspDisplayHelper.dp2px(context, 10)
            val verticalSpace = GraspDisplayHelper.dp2px(context, 8)
            specListLayout.setHorizontalSpace(horizontalSpace)
            specListLayout.setVerticalSpace(verticalSpace)
            // Unlike standards, each make-way box toggles on its own. Its label shows the extra
            // fee in brackets only when the fee is above 0.
            for (makeWay in dbProduct.makeWays) {
                val checkBox = specListLayout.addSpec(
                        if (makeWay.extraFee > 0) {
                            makeWay.makeWayName + "[¥" + makeWay.extraFee + "]"
                        } else {
                            makeWay.makeWayName
                        }, true)
                checkBox.setOnClickListener {
                    // The checkbox has already toggled when its click listener runs, so a checked
                    // box means the make-way was just added and an unchecked box means it was just
                    // removed.
                    if (checkBox.isChecked) {
                        selectMakeWayList.add(makeWay)
                    } else {
                        selectMakeWayList.remove(makeWay)
                    }

                    updateSelectedText()
                }
            }
            view!!.findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(specListLayout)
        }

        if (!arrayIsEmpty(dbProduct.tastes)) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = GraspDisplayHelper.dp2px(context, 8)
            layoutParams.topMargin = GraspDisplayHelper.dp2px(context, 14)
            view!!.findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(createTitle("口味"), layoutParams)

            val specListLayout = ProductSpecListLayout(context)
            val horizontalSpace = GraspDisplayHelper.dp2px(context, 10)
            val verticalSpace = GraspDisplayHelper.dp2px(context, 8)
            specListLayout.setHorizontalSpace(horizontalSpace)
            specListLayout.setVerticalSpace(verticalSpace)
            for (taste in dbProduct.tastes) {
                val checkBox = specListLayout.addSpec(
                        if (taste.extraFee > 0) {
                            taste.tasteName + "[¥" + taste.extraFee + "]"
                        } else {
                            taste.tasteName
                        }, true)
                // Same toggle logic as the make-way boxes, feeding selectTasteList.
                checkBox.setOnClickListener {
                    if (checkBox.isChecked) {
                        selectTasteList.add(taste)
                    } else {
                        selectTasteList.remove(taste)
                    }

                    updateSelectedText()
                }
            }
            view!!.findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(specListLayout)
        }

        // Seeds the quantity view with the current count, 1.0 at first. Only onChanged writes
        // count back; the max and min callbacks leave it alone.
        view!!.findViewById<SelectQuantityView>(R.id.sqvCount).setQuantity(count)
        view!!.findViewById<SelectQuantityView>(R.id.sqvCount).setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
            override fun isMax() {

            }

            override fun isMin() {

            }

            override fun onChanged(quantity: Double) {
                count = quantity
            }

        })

        view!!.findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }

        view!!.findViewById<TextView>(R.id.buttonConfirm).setOnClickListener {
            // With no listener or no standard, confirm does nothing and the dialog stays open.
            if (!::selectedListener.isInitialized || !::mSelectedStandard.isInitialized) {
                return@setOnClickListener
            }

            // A make-way is required only when the product asks for one and has some to pick. With
            // an empty makeWays list, the flag alone does not block confirm.
            if (dbProduct.isInputMakeWay && dbProduct.makeWays.size > 0 && selectMakeWayList.size == 0) {
                T.showShortToast(context, "请至少选择一种做法")
                return@setOnClickListener
            }

            // Same rule for tastes: the toast appears and the dialog stays open until at least one
            // taste is ticked.
            if (dbProduct.isInputTaste && dbProduct.tastes.size > 0 && selectTasteList.size == 0) {
                T.showShortToast(context, "请至少选择一种口味")
                return@setOnClickListener
            }

            // The fragment's own make-way and taste lists are passed, not copies.
            selectedListener.onSelected(dbProduct, count, mSelectedStandard, selectMakeWayList, selectTasteList)
            dismiss()
        }
    }

    /**
     * Rebuilds the summary from scratch on each call: the prefix, the standard if one is set, then
     * each make-way and each taste in tick order, each after a comma. For example, standard Large
     * with make-way Iced reads as the prefix, then Large, Iced.
     */
    private fun updateSelectedText() {
        val stringBuilder = StringBuilder().append("已选: ")
        if (::mSelectedStandard.isInitialized) {
            stringBuilder.append(mSelectedStandard.standard.toString())
        }

        if (!arrayIsEmpty(selectMakeWayList)) {
            selectMakeWayList.forEach {
                stringBuilder.append(", " + it.makeWayName)
            }
        }

        if (!arrayIsEmpty(selectTasteList)) {
            selectTasteList.forEach {
                stringBuilder.append(", " + it.tasteName)
            }
        }

        // Needs a non-null view, so it may run only after the view exists, as it does from
        // onActivityCreated and the click listeners.
        view!!.findViewById<TextView>(R.id.selectedItemTv).text = stringBuilder.toString()
    }

    private fun createTitle(name: String): TextView {
        return TextView(context).apply {
            text = name
            textSize = 14F
        }
    }

    override fun onStart() {
        super.onStart()
        dialog.run {
            // Edits the window's current attributes in place, setting full screen width and bottom
            // gravity along with the animation and white background. It then assigns them back to
            // the window so the width and gravity take effect.
            window.attributes.apply {
                dialog.window.setWindowAnimations(R.style.DialogFragmentAnim)
                dialog.window.setBackgroundDrawableResource(R.color.white)
                width = resources.displayMetrics.widthPixels
                gravity = Gravity.BOTTOM
                dialog.window.attributes = this
            }
        }
    }

    /**
     * Receives the confirmed choice. It is called at most once per confirm tap, just before the
     * dialog dismisses.
     */
    interface SelectedListener {
        fun onSelected(product: DbProduct, count: Double, standard: DbProdStandard, makeWays: ArrayList<DbProdMakeWay>, tastes: ArrayList<DbProdTaste>)
    }
}
