/*
 * Shows a dialog for a product priced by weight, where the user picks one standard, any number of
 * make ways and tastes, and enters a weight with up to two decimals. The product comes in through
 * the secondary constructor. onActivityCreated builds one section for each non-empty list and
 * wires the weight field, the cancel button and the confirm button. Click listeners and the text
 * watcher change the shared fields: mSelectedStandard, the two selection lists and count.
 * updateSelectedText and the confirm handler read those fields. setSelectedListener must be called
 * before confirm is tapped, or the confirm tap does nothing and the dialog stays open.
 */
package com.gm.grasp.pos.view.dialogfragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.layout.ProductSpecListLayout
import com.gm.grasp.ui.util.GraspDisplayHelper

/**
 * Description:按重计价的商品选择对话框
 */

class WeighingProductSelectDialogFragment() : DialogFragment() {

    /**
     * Set only by the secondary constructor; if the fragment is built with the no-arg constructor,
     * onActivityCreated skips all setup.
     */
    private lateinit var dbProduct : DbProduct
    /**
     * Starts as the first standard while the sections are built and is replaced on each standard
     * click; it stays unset when the product has no standards, and then confirm closes the dialog
     * without calling the listener.
     */
    private lateinit var mSelectedStandard: DbProdStandard
    /**
     * The confirm handler checks isInitialized, so without a listener a confirm tap neither calls
     * back nor dismisses.
     */
    private lateinit var selectedListener: SelectedListener

    fun setSelectedListener(selectedListener: SelectedListener) {
        this.selectedListener = selectedListener
    }
    /**
     * Weight to report, starting at 1.0; the text watcher overwrites it on every edit and sets it
     * to 0.0 when the field is cleared.
     */
    private var count: Double = 1.0
    //商品选择的做法、口味
    private val selectMakeWayList = ArrayList<DbProdMakeWay>()
    /**
     * Entries keep the order in which boxes were checked, and the confirm handler passes these
     * same list objects to the listener.
     */
    private val selectTasteList = ArrayList<DbProdTaste>()

    //小数点后只能输入两位小数
    private val lengthFilter = InputFilter { source, start, end, dest, dstart, dend ->
        //第一个字符不能输入小数点，直接转换成0.
        if (dest.isEmpty() && source == ".") return@InputFilter "0."

        //查看本次输入前，已经输入了多少位小数
        val points =
                dest.toString().split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        //如果小数点已有两位，不能输入其他值
        if (points.size > 1 && points[1].length == 2 && dest.length - dstart < 3) return@InputFilter ""
        // Returning null keeps the typed text unchanged. With dest "1.25" and the cursor at the
        // end (dstart 4), 4 - 4 = 0 < 3, so the digit is rejected. With the cursor at the start of
        // "12.34" (dstart 0), 5 - 0 = 5, so whole-number digits can still be added. "1." splits to
        // ["1"] once trailing empties are dropped, so the first decimal is allowed.
        null
    }

    /**
     * The only place dbProduct is assigned.
     */
    constructor(dbProduct: DbProduct):this(){
        this.dbProduct = dbProduct

    }
    /**
     * All lookups below run after onCreateView has returned the inflated view, so this throws only
     * if it is called before or after the view's lifetime.
     */
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title bar is removed here, before the dialog's content view is set, which is when
        // window features must be requested.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_fragment_weighing_product_select, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (::dbProduct.isInitialized) {
            val productName = requireView().findViewById<TextView>(R.id.productName)
            productName.text = dbProduct.name

            // Each section adds a 14 dp-top and 8 dp-bottom title, then a ProductSpecListLayout
            // whose addSpec returns the CheckBox used for clicks.
            if (!arrayIsEmpty(dbProduct.standards)) {
                var first = true
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.bottomMargin = GraspDisplayHelper.dp2px(context, 8)
                layoutParams.topMargin = GraspDisplayHelper.dp2px(context, 14)
                requireView().findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(
                        this.createTitle("规格"), layoutParams
                )
                val layout = ProductSpecListLayout(context)
                layout.setHorizontalSpace(GraspDisplayHelper.dp2px(context, 10))
                layout.setVerticalSpace(GraspDisplayHelper.dp2px(context, 8))
                val checkBoxes = ArrayList<CheckBox>()
                for (standard in dbProduct.standards) {
                    // A null estimate means there is no count to show; a count of 10 or less is
                    // appended to the label, so an estimate of 3 shows as "(剩3)" after the
                    // standard's name.
                    val estimatedCount = EstimatedManager.getProductEstimatedCount(dbProduct.id, standard.id)
                    // Only the first standard gets the extra true argument and becomes
                    // mSelectedStandard before any click.
                    val checkBox = if (first) {
                        mSelectedStandard = standard
                        first = false
                        if (estimatedCount != null && estimatedCount <= 10) {
                            layout.addSpec("${standard.standard}(剩$estimatedCount)", true, true)
                        } else {
                            layout.addSpec(standard.standard, true, true)
                        }
                    } else {
                        if (estimatedCount != null && estimatedCount <= 10) {
                            layout.addSpec("${standard.standard}(剩$estimatedCount)", true)
                        } else {
                            layout.addSpec(standard.standard, true)
                        }
                    }

                    checkBoxes.add(checkBox)
                    // Runs on each loop pass; after the first pass the summary already shows the
                    // default standard.
                    updateSelectedText()

                    // The listener forces the box back to checked, so tapping the chosen standard
                    // again cannot clear it, then unchecks every other box. With three standards,
                    // tapping the second leaves only the second checked and makes it
                    // mSelectedStandard.
                    checkBox.setOnClickListener {
                        checkBox.isChecked = true
                        mSelectedStandard = standard
                        //单选
                        for (box in checkBoxes) {
                            if (box != it) {
                                box.isChecked = false
                            }
                        }
                        updateSelectedText()
                        Log.d("HR", "selectedStandard: ${mSelectedStandard.standard}")
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(layout)
            }

            //做法
            if (!arrayIsEmpty(dbProduct.makeWays)) {
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.bottomMargin = GraspDisplayHelper.dp2px(context, 8)
                layoutParams.topMargin = GraspDisplayHelper.dp2px(context, 14)
                requireView().findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(
                        this.createTitle("做法"), layoutParams
                )
                val layout = ProductSpecListLayout(context)
                layout.setHorizontalSpace(GraspDisplayHelper.dp2px(context, 10))
                layout.setVerticalSpace(GraspDisplayHelper.dp2px(context, 8))
                for (makeWay in dbProduct.makeWays) {
                    // A positive fee is shown in the label, so a fee of 2.0 reads "name[¥2.0]";
                    // zero or a negative fee shows the name alone.
                    val text = if (makeWay.extraFee > 0) {
                        "${makeWay.makeWayName}[¥${makeWay.extraFee}]"
                    } else {
                        makeWay.makeWayName
                    }
                    val checkBox = layout.addSpec(text, true)
                    // A CheckBox toggles itself before its click listener runs, so isChecked is
                    // already the new state here; an unchecked box is removed from the list by
                    // equals.
                    checkBox.setOnClickListener {
                        if (checkBox.isChecked) {
                            selectMakeWayList.add(makeWay)
                        } else {
                            selectMakeWayList.remove(makeWay)
                        }
                        updateSelectedText()
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(layout)
            }

            //口味
            if (!arrayIsEmpty(dbProduct.tastes)) {
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.bottomMargin = GraspDisplayHelper.dp2px(context, 8)
                layoutParams.topMargin = GraspDisplayHelper.dp2px(context, 14)
                requireView().findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(
                        this.createTitle("口味"), layoutParams
                )
                val layout = ProductSpecListLayout(context)
                layout.setHorizontalSpace(GraspDisplayHelper.dp2px(context, 10))
                layout.setVerticalSpace(GraspDisplayHelper.dp2px(context, 8))
                for (taste in dbProduct.tastes) {
                    val text = if (taste.extraFee > 0) {
                        "${taste.tasteName}[¥${taste.extraFee}]"
                    } else {
                        taste.tasteName
                    }
                    val checkBox = layout.addSpec(text, true)
                    // Same toggle logic as make ways; each taste can appear only once because a
                    // box must be unchecked before it can be added again.
                    checkBox.setOnClickListener {
                        if (checkBox.isChecked) {
                            selectTasteList.add(taste)
                        } else {
                            selectTasteList.remove(taste)
                        }
                        updateSelectedText()
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.scrollLinearLayout).addView(layout)
            }

            (requireView().findViewById<EditText>(R.id.etWeighingInputQty)).setText(NumFormatUtil.getSubNumber(count))
            (requireView().findViewById<EditText>(R.id.etWeighingInputQty)).setSelection(NumFormatUtil.getSubNumber(count).length)
            // Replaces any filters set on the field in the layout, so the two-decimal filter is
            // the only one applied.
            val inputFilters = arrayOf<InputFilter>(lengthFilter)
            requireView().findViewById<EditText>(R.id.etWeighingInputQty).filters = inputFilters
            requireView().findViewById<EditText>(R.id.etWeighingInputQty).addTextChangedListener(object : android.text.TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    if (!TextUtils.isEmpty(s)) {
                        // The parsed value is passed through NumFormatUtil.numberRound before it
                        // is stored as count.
                        val number = s.toString().toDouble();
                        count = NumFormatUtil.numberRound(number);
                    } else {
                        // An empty field yields 0.0, which the confirm handler treats as "close
                        // without selecting".
                        count = 0.0;
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })

            // Cancel dismisses without calling the listener and without clearing the current
            // selections.
            requireView().findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
                dismiss()
            }

            requireView().findViewById<TextView>(R.id.buttonConfirm).setOnClickListener {
                //执行选择完毕回调监听
                if (::selectedListener.isInitialized) {
                    // A quantity of zero, including an emptied field, or a product without a
                    // standard closes the dialog without calling the listener.
                    if (count > 0 && ::mSelectedStandard.isInitialized) {
                        // When the product requires a make way and has some, an empty selection
                        // shows a toast and returns early, so the dialog stays open for the user
                        // to correct it; the taste check below works the same way.
                        if (dbProduct.isInputMakeWay && dbProduct.makeWays.size > 0) {
                            if (selectMakeWayList.size == 0) {
                                T.showShortToast(context, "请至少选择一种做法")
                                return@setOnClickListener
                            }
                        }
                        if (dbProduct.isInputTaste && dbProduct.tastes.size > 0) {
                            if (selectTasteList.size == 0) {
                                T.showShortToast(context, "请至少选择一种口味")
                                return@setOnClickListener
                            }
                        }
                        // Passes the live selection lists rather than copies, so later changes to
                        // them in this fragment would be visible to the receiver.
                        selectedListener.onSelected(dbProduct, count, mSelectedStandard, selectMakeWayList, selectTasteList)
                    }
                    // Reached after a successful callback or when count is 0 or no standard
                    // exists; the validation returns above skip it.
                    dismiss()
                }
            }
        }
    }

    /**
     * Builds "已选: " followed by the standard, then each make way and taste in click order,
     * comma-separated. For example, standard "大" with make way "A" then taste "B" gives "已选: 大, A,
     * B". With no standard, the text continues directly with ", A".
     */
    private fun updateSelectedText() {
        val builder = StringBuilder("已选: ")
        if (::mSelectedStandard.isInitialized) {
            builder.append(mSelectedStandard.standard.toString())
        }

        if (!arrayIsEmpty(selectMakeWayList)) {
            for (makeWay in selectMakeWayList) {
                builder.append(", ${makeWay.makeWayName}")
            }
        }

        if (!arrayIsEmpty(selectTasteList)) {
            for (taste in selectTasteList) {
                builder.append(", ${taste.tasteName}")
            }
        }

        requireView().findViewById<TextView>(R.id.selectedItemTv).text = builder.toString()
    }


    /**
     * Receives the product, the weight, the chosen standard and the two selection lists when
     * confirm passes validation.
     */
    interface SelectedListener {
        fun onSelected(product: DbProduct, count: Double, standard: DbProdStandard, makeWays: ArrayList<DbProdMakeWay>, tastes: ArrayList<DbProdTaste>)
    }

    /**
     * A plain 14 sp label used as each section heading.
     */
    private fun createTitle(name: String): TextView {
        val textView = TextView(context)
        textView.text = name
        textView.textSize = 14f
        return textView
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start and sizes the window to the full screen width, anchored at the
        // bottom. The attributes object is assigned back to the window so the width and gravity
        // changes take effect.
        val window = dialog!!.window
        val layoutParams = window!!.attributes
        dialog!!.window!!.setWindowAnimations(R.style.DialogFragmentAnim)
        dialog!!.window!!.setBackgroundDrawableResource(R.color.white)
        layoutParams.width = resources.displayMetrics.widthPixels
        layoutParams.gravity = Gravity.BOTTOM
        window.attributes = layoutParams
    }
}
