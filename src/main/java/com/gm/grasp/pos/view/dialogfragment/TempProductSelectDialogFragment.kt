/*
 * A dialog anchored to the bottom of the screen lets the user enter a name, a standard name and a
 * price for a temporary product. The user can also tick any number of shared make-ways and tastes
 * and set a quantity. The secondary constructor clones the product and its first standard.
 * onActivityCreated fills the fields, builds checkbox groups from DbHelper's public make-way and
 * taste lists, and wires the buttons. Checkbox clicks keep the two selection lists in step with
 * the ticked boxes, and the quantity view writes into count. On confirm, the edited texts go into
 * the cloned product and standard, and the selections are converted and passed to the listener
 * before dismissing.
 */
package com.gm.grasp.pos.view.dialogfragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbPublicMakeWay
import com.gm.grasp.pos.db.entity.DbPublicTaste
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.layout.ProductSpecListLayout
import com.gm.grasp.pos.view.widget.SelectQuantityView
import com.gm.grasp.ui.util.GraspDisplayHelper

/**
 * The no-arg primary constructor leaves dbProduct uninitialized, so a fragment created through it
 * shows only the bare layout, with no filled fields, option groups or button handlers.
 */
class TempProductSelectDialogFragment() : DialogFragment() {

    /**
     * Starts at 1.0, is shown in the quantity view and is changed only by that view's onChanged
     * callback.
     */
    private var count: Double = 1.0
    /**
     * Holds the ticked public make-ways in click order. Unticking removes the first element equal
     * to that make-way.
     */
    private val selectMakeWayList = ArrayList<DbPublicMakeWay>()
    private val selectTasteList = ArrayList<DbPublicTaste>()
    /**
     * Holds the clone made in the constructor, so the name written on confirm lands on this copy
     * rather than on the argument object.
     */
    private lateinit var dbProduct: DbProduct
    /**
     * Set only when the product has at least one standard. Without it, confirm writes no standard
     * and never calls the listener.
     */
    private lateinit var mSelectedStandard: DbProdStandard
    private lateinit var selectedListener: SelectedListener

    fun setSelectedListener(selectedListener: SelectedListener) {
        this.selectedListener = selectedListener
    }

    /**
     * Only the first standard is cloned and edited. Any further standards stay as they are in the
     * cloned product.
     */
    constructor(dbProduct: DbProduct) : this() {
        this.dbProduct = dbProduct.clone()
        if (!arrayIsEmpty(dbProduct.standards)) {
            mSelectedStandard = dbProduct.standards[0].clone()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run before the view is inflated, so the dialog window is created without a title
        // bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_fragment_temp_product_select, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Every field, option group and button handler below depends on this check.
        if (this::dbProduct.isInitialized) {
            // 商品数据为空时不展示后续不必要的内容
            view!!.findViewById<EditText>(R.id.etTempProductName).setText(dbProduct.name)
            // Places the cursor after the last character of the prefilled name.
            view!!.findViewById<EditText>(R.id.etTempProductName).setSelection(dbProduct.name.length)
            // With no standards, the standard and price fields start empty, and confirm rejects
            // them until the user fills them in.
            view!!.findViewById<EditText>(R.id.etTempStandardName)
                .setText(if (arrayIsEmpty(dbProduct.standards)) "" else dbProduct.standards[0].standard)
            view!!.findViewById<EditText>(R.id.etTempProductPrice).setText(
                if (!arrayIsEmpty(dbProduct.standards))
                    "${dbProduct.standards[0].retailPrice}"
                else ""
            )
            // The title and checkbox group are added only when public make-ways exist. An empty or
            // null list adds nothing to the scroll layout.
            val publicMakeWays = DbHelper.getAllPublicMakeWay()
            if (!arrayIsEmpty(publicMakeWays)) {
                val paramsTitle = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Sets 14dp above and 8dp below the section title, converted to pixels for the
                // current screen.
                paramsTitle.bottomMargin = GraspDisplayHelper.dp2px(context, 8)
                paramsTitle.topMargin = GraspDisplayHelper.dp2px(context, 14)
                view!!.findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(createTitle("做法"), paramsTitle)
                val makeWayListLayout = ProductSpecListLayout(context)
                val horizontal = GraspDisplayHelper.dp2px(context, 10)
                val vertical = GraspDisplayHelper.dp2px(context, 8)
                makeWayListLayout.setHorizontalSpace(horizontal)
                makeWayListLayout.setVerticalSpace(vertical)
                for (makeWay in publicMakeWays!!) {
                    val checkBox =
                        makeWayListLayout.addSpec(if (makeWay.extraFee > 0) "${makeWay.name}[¥${makeWay.extraFee}]" else makeWay.name, true)
                    checkBox.setOnClickListener {
                        // The listener reads isChecked after the click has toggled it, so a
                        // checked box means the option was just selected.
                        if (checkBox.isChecked) {
                            selectMakeWayList.add(makeWay)
                        } else {
                            selectMakeWayList.remove(makeWay)
                        }
                        updateSelectedText()
                    }
                }
                view!!.findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(makeWayListLayout)
            }
            // Builds the taste section the same way as the make-way section, appended below it in
            // the scroll layout.
            val publicTastes = DbHelper.getAllPublicTaste()
            if (!arrayIsEmpty(publicTastes)) {
                val paramsTitle = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                paramsTitle.bottomMargin = GraspDisplayHelper.dp2px(context, 8)
                paramsTitle.topMargin = GraspDisplayHelper.dp2px(context, 14)
                view!!.findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(createTitle("口味"), paramsTitle)
                val tasteListLayout = ProductSpecListLayout(context)
                val horizontal = GraspDisplayHelper.dp2px(context, 10)
                val vertical = GraspDisplayHelper.dp2px(context, 8)
                tasteListLayout.setHorizontalSpace(horizontal)
                tasteListLayout.setVerticalSpace(vertical)
                for (taste in publicTastes!!) {
                    val checkBox = tasteListLayout.addSpec(if (taste.extraFee > 0) "${taste.name}[¥${taste.extraFee}]" else taste.name, true)
                    checkBox.setOnClickListener {
                        if (checkBox.isChecked) {
                            selectTasteList.add(taste)
                        } else {
                            selectTasteList.remove(taste)
                        }
                        updateSelectedText()
                    }
                }
                view!!.findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(tasteListLayout)
            }
            // Shows the starting quantity of 1.0. Only onChanged updates count; the max and min
            // callbacks are ignored.
            view!!.findViewById<SelectQuantityView>(R.id.sqvCount).setQuantity(count)
            view!!.findViewById<SelectQuantityView>(R.id.sqvCount)
                .setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
                    override fun isMax() {}

                    override fun isMin() {}

                    override fun onChanged(quantity: Double) {
                        count = quantity
                    }
                })
            view!!.findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
                dismiss()
            }
            view!!.findViewById<TextView>(R.id.buttonConfirm).setOnClickListener {
                // The three texts are checked in order: name, then standard, then price. The first
                // empty one shows a toast and stops the confirm.
                if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.etTempProductName).text)) {
                    T.showShortToast(context, "请输入商品名称")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.etTempStandardName).text)) {
                    T.showShortToast(context, "请输入商品规格名称")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.etTempProductPrice).text)) {
                    T.showShortToast(context, "请输入商品价格")
                    return@setOnClickListener
                }
                dbProduct.name = view!!.findViewById<EditText>(R.id.etTempProductName).text.toString()
                if (this::mSelectedStandard.isInitialized) {
                    mSelectedStandard.standard = view!!.findViewById<EditText>(R.id.etTempStandardName).text.toString()
                    mSelectedStandard.retailPrice = view!!.findViewById<EditText>(R.id.etTempProductPrice).text.toString().toDouble()
                }
                // Without a listener or a standard, the edits above are still applied to the
                // copies, but nothing is reported and the dialog stays open.
                if (this::selectedListener.isInitialized && this::mSelectedStandard.isInitialized) {
                    selectedListener.onSelected(dbProduct, count, mSelectedStandard, buildDbProdMakeWays(), buildDbProdTastes())
                    dismiss()
                }
            }
        }
    }


    /**
     * Converts each selected public make-way, in selection order, copying id, makeWayId, name,
     * extraType and extraFee, and passing null as the last argument. It returns an empty list when
     * nothing is ticked.
     */
    private fun buildDbProdMakeWays(): ArrayList<DbProdMakeWay> {
        val dbProdMakeWays = ArrayList<DbProdMakeWay>()
        if (!arrayIsEmpty(selectMakeWayList)) {
            for (publicMakeWay in selectMakeWayList) {
                val dbProdMakeWay = DbProdMakeWay(
                    publicMakeWay.id,
                    publicMakeWay.makeWayId,
                    publicMakeWay.name,
                    publicMakeWay.extraType,
                    publicMakeWay.extraFee,
                    null
                )
                dbProdMakeWays.add(dbProdMakeWay)
            }
        }
        return dbProdMakeWays
    }

    /**
     * Mirrors buildDbProdMakeWays for tastes, copying tasteId in place of makeWayId.
     */
    private fun buildDbProdTastes(): ArrayList<DbProdTaste> {
        val dbProdTastes = ArrayList<DbProdTaste>()
        if (!arrayIsEmpty(selectTasteList)) {
            for (tasteMakeWay in selectTasteList) {
                val dbProdTaste = DbProdTaste(
                    tasteMakeWay.id,
                    tasteMakeWay.tasteId,
                    tasteMakeWay.name,
                    tasteMakeWay.extraType,
                    tasteMakeWay.extraFee,
                    null
                )
                dbProdTastes.add(dbProdTaste)
            }
        }
        return dbProdTastes
    }

    /**
     * Plain 14sp label used as the heading above each option group.
     */
    private fun createTitle(name: String): TextView {
        val textView = TextView(context)
        textView.text = name
        textView.textSize = 14f
        return textView
    }

    /**
     * Window settings are applied here because the dialog window exists by onStart.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog.window
        val windowParams = window.attributes
        dialog.window.setWindowAnimations(R.style.DialogFragmentAnim)
        dialog.window.setBackgroundDrawableResource(R.color.white)
        // Stretches the dialog to the full screen width in pixels, so together with bottom gravity
        // it forms a bottom sheet.
        windowParams.width = resources.displayMetrics.widthPixels
        // 对话框位于底部
        windowParams.gravity = Gravity.BOTTOM
        dialog.window.attributes = windowParams
    }

    private fun updateSelectedText() {

    }

    /**
     * Receives the edited product copy, the chosen quantity, the edited standard, and the
     * converted make-way and taste lists.
     */
    interface SelectedListener {
        fun onSelected(
            product: DbProduct,
            count: Double,
            standard: DbProdStandard,
            makeWays: ArrayList<DbProdMakeWay>,
            tastes: ArrayList<DbProdTaste>
        )
    }
}
