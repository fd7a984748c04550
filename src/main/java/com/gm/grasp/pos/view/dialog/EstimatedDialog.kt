/*
 * Lets the user pick one of a product's standards and set a count for it, then reports the choice
 * through EstimatedListener. The constructor stores the product and computes margins before
 * calling init(). createContentView builds a name row, a row with one checkbox per standard, and a
 * quantity picker; checkbox clicks load the count that EstimatedManager holds for that standard
 * into the picker. onCreate wires confirm, cancel and the right title to the listener or to
 * dismiss. selectedStandardPos and mEstimatedCount are written by the content-view callbacks and
 * read by the button handlers.
 */
package com.gm.grasp.pos.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BasicDialog
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.layout.ProductEstListLayout
import com.gm.grasp.pos.view.widget.SelectQuantityView
import com.gm.grasp.ui.util.GraspDisplayHelper

class EstimatedDialog(context: Context, dbProduct: DbProduct) : BasicDialog(context) {

    /**
     * Pixel value of 10dp, used as the top and bottom margin of every row.
     */
    private val mItemMarginTB: Int
    /**
     * Pixel value of 14dp, used as the left and right margin of every row.
     */
    private val mContentPaddingLR: Int
    /**
     * Index into mProduct.standards of the checked standard; -1 means none, and then confirm only
     * shows a toast.
     */
    private var selectedStandardPos: Int = 0
    /**
     * Checkboxes in the same order as mProduct.standards, used to uncheck the others on a click;
     * stays null when the product has no standards.
     */
    private var cbStandards: MutableList<CheckBox>? = null
    private var estimatedListener: EstimatedListener? = null
    /**
     * Count sent on confirm; loaded from the stored count when a standard is selected and then
     * kept in step with the picker.
     */
    private var mEstimatedCount: Double = 0.toDouble()
    private var mProduct: DbProduct? = null

    /**
     * The margins are computed here because they need mContext from BasicDialog; mProduct and
     * selectedStandardPos are set before init(), so whatever init() runs sees the product and no
     * selection.
     */
    init {
        mItemMarginTB = GraspDisplayHelper.dp2px(mContext!!, 10)
        mContentPaddingLR = GraspDisplayHelper.dp2px(mContext!!, 14)
        selectedStandardPos = -1

        this.mProduct = dbProduct
        init()
    }

    /**
     * tvConfirm, tvCancel and tvRightTitle come from BasicDialog and are asserted non-null, so the
     * handlers are attached only after super.onCreate().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tvConfirm!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (estimatedListener != null && selectedStandardPos >= 0) {
                    // Confirm reports the product id, the id of the selected standard and the
                    // current count. The dialog closes only when a listener is set and a
                    // standard is selected.
                    estimatedListener!!.onEstimated(mProduct!!.id!!, mProduct!!.standards[selectedStandardPos].id!!, mEstimatedCount)
                    dismiss()
                } else {
                    // No listener or no standard: a toast is shown and the dialog stays open.
                    T.showShortToast(mContext, "操作失败")
                }
            }
        })

        tvCancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })

        // The right title reports the product and selected standard ids through onCancelEst and
        // closes; createContentView shows it only when the selected standard already has a stored
        // count.
        tvRightTitle!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (estimatedListener != null) {
                    estimatedListener!!.onCancelEst(mProduct!!.id!!, mProduct!!.standards[selectedStandardPos].id!!)
                    dismiss()
                } else {
                    T.showShortToast(mContext, "操作失败")
                }
                Log.e("========", "操作失败")
            }
        })
    }


    /**
     * Builds, top to bottom, the product name, a row with a label and the standard checkboxes, and
     * a row with a label and the quantity picker; the picker's initial value comes from the stored
     * count of the first standard.
     */
    @SuppressLint("NewApi")
    override fun createContentView(): View {

        //设置标题和右标题
        setDialogTitle()

        // 内容区域
        val contentLayout = LinearLayout(mContext)
        contentLayout.orientation = LinearLayout.VERTICAL

        // 商品名称
        val tvProductName = TextView(mContext)
        tvProductName.setTextColor(ContextCompat.getColor(mContext!!, R.color.text_color_1))
        tvProductName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvProductName.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

        var layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(mContentPaddingLR, mItemMarginTB, mContentPaddingLR, mItemMarginTB)
        contentLayout.addView(tvProductName, layoutParams)

        // 商品规格
        val productLayout = LinearLayout(mContext)
        productLayout.orientation = LinearLayout.HORIZONTAL
        val tvProductSpecStr = TextView(mContext)
        tvProductSpecStr.text = "规格"
        tvProductSpecStr.setTextColor(ContextCompat.getColor(mContext!!, R.color.text_color_1))
        tvProductSpecStr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvProductSpecStr.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The label row splits its width by weight between the label (3) and the checkbox list
        // (1).
        layoutParams.weight = 3f
        layoutParams.setMargins(mContentPaddingLR, mItemMarginTB, mContentPaddingLR, mItemMarginTB)
        productLayout.addView(tvProductSpecStr, layoutParams)
        //商品规格
        val productEstListLayout = ProductEstListLayout(mContext)
        productEstListLayout.setHorizontalSpace(GraspDisplayHelper.dp2px(mContext!!, 10))
        productEstListLayout.setVerticalSpace(GraspDisplayHelper.dp2px(mContext!!, 8))
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1f
        layoutParams.setMargins(mContentPaddingLR, mItemMarginTB, mContentPaddingLR, mItemMarginTB)
        productLayout.addView(productEstListLayout, layoutParams)


        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentLayout.addView(productLayout, layoutParams)


        // 数量
        val qtyLayout = RelativeLayout(mContext)
        val tvQtyStr = TextView(mContext)
        tvQtyStr.text = "沽清数量"
        tvQtyStr.setTextColor(ContextCompat.getColor(mContext!!, R.color.text_color_1))
        tvQtyStr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvQtyStr.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        val qtyStrParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        qtyStrParams.setMargins(mContentPaddingLR, mItemMarginTB, mContentPaddingLR, mItemMarginTB)
        qtyStrParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        qtyStrParams.addRule(RelativeLayout.CENTER_VERTICAL)
        qtyLayout.addView(tvQtyStr, qtyStrParams)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentLayout.addView(qtyLayout, layoutParams)

        // 沽清数量
        val sqvEstimatedCount = SelectQuantityView(mContext)
        // The picker has a fixed 100dp by 30dp size and sits on the right of the same
        // RelativeLayout as its label, both centred vertically.
        val sqvParams = RelativeLayout.LayoutParams(GraspDisplayHelper.dp2px(mContext!!, 100), GraspDisplayHelper.dp2px(mContext!!, 30))
        sqvParams.setMargins(mContentPaddingLR, mItemMarginTB, mContentPaddingLR, mItemMarginTB)
        sqvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        sqvParams.addRule(RelativeLayout.CENTER_VERTICAL)
        qtyLayout.addView(sqvEstimatedCount, sqvParams)


        // 赋值
        tvProductName.text = mProduct!!.name
        // With no standards the list is hidden, cbStandards stays null and selectedStandardPos
        // stays -1.
        if (arrayIsEmpty(mProduct!!.standards)) {
            productEstListLayout.visibility = View.GONE
        } else {
            cbStandards = ArrayList()
            for (i in 0 until mProduct!!.standards.size) {
                val standard = mProduct!!.standards[i]
                productEstListLayout.addSpec(standard.standard)

                // checkBox and textView are read right after addSpec, so each pass takes them as
                // the views of the spec just added.
                val btn = productEstListLayout.checkBox
                val estTV = productEstListLayout.textView

                // The marker view is shown only when EstimatedManager holds a count for this
                // product and standard pair.
                if (EstimatedManager.getProductEstimatedCount(mProduct!!.id!!, standard.id!!) != null) {
                    estTV.visibility = View.VISIBLE
                } else {
                    estTV.visibility = View.GONE
                }

                cbStandards!!.add(btn)
                // pos is copied into a val so each listener keeps its own index.
                val pos = i
                btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Loads the stored count into the picker and mEstimatedCount: a stored 5.0
                        // gives 5.0, a stored -1.0 gives 0.0, and no stored count gives 0.0 and
                        // hides the right title.
                        selectedStandardPos = pos
                        if (EstimatedManager.getProductEstimatedCount(mProduct!!.id!!, mProduct!!.standards[pos].id!!) != null) {
                            val productEstimatedCount = EstimatedManager.getProductEstimatedCount(mProduct!!.id!!, mProduct!!.standards[pos].id!!)!!
                            if (productEstimatedCount >= 0) {
                                sqvEstimatedCount.quantity = productEstimatedCount
                                mEstimatedCount = productEstimatedCount
                            } else {
                                sqvEstimatedCount.quantity = 0.0
                                mEstimatedCount = 0.0
                            }
                            tvRightTitle!!.visibility = View.VISIBLE
                        } else {
                            sqvEstimatedCount.quantity = 0.0
                            mEstimatedCount = 0.0
                            tvRightTitle!!.visibility = View.GONE
                        }

                        // Keeps exactly one box checked: checking B while A is checked unchecks A,
                        // and clicking the checked box again re-checks it.
                        if (btn.isChecked) {
                            for (button in cbStandards!!) {
                                if (button !== view && button.isChecked) {
                                    button.isChecked = false
                                }
                            }
                        } else {
                            btn.isChecked = true
                        }
                    }
                })
                // The first standard is preselected here with the same loading rule as a click,
                // because setting isChecked in code does not fire the OnClickListener.
                if (i == 0) {
                    selectedStandardPos = 0
                    btn.isChecked = true
                    if (EstimatedManager.getProductEstimatedCount(mProduct!!.id!!, standard.id!!) != null) {
                        val productEstimatedCount = EstimatedManager.getProductEstimatedCount(mProduct!!.id!!, standard.id!!)
                        tvRightTitle!!.visibility = View.VISIBLE
                        if (productEstimatedCount!! >= 0) {
                            sqvEstimatedCount.quantity = productEstimatedCount
                            mEstimatedCount = productEstimatedCount
                        } else {
                            sqvEstimatedCount.quantity = 0.0
                            mEstimatedCount = 0.0
                        }
                    } else {
                        tvRightTitle!!.visibility = View.GONE
                        sqvEstimatedCount.quantity = 0.0
                        mEstimatedCount = 0.0
                    }
                }
            }
        }
        // The picker's minimum is 0.0, matching the rule above that stored counts below zero are
        // shown as 0.0.
        sqvEstimatedCount.min = 0.0
        // Copies every picker change into mEstimatedCount, so confirm sends the value on screen;
        // reaching the minimum sets it to 0.0 and reaching the maximum changes nothing.
        sqvEstimatedCount.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
            override fun onChanged(quantity: Double) {
                mEstimatedCount = quantity
            }

            override fun isMin() {
                mEstimatedCount = 0.0
            }

            override fun isMax() {

            }
        })
        return contentLayout
    }

    override fun getContentLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * onEstimated is called from confirm with the chosen count, and onCancelEst from the right
     * title.
     */
    interface EstimatedListener {
        fun onEstimated(productId: Long, standardId: Long, count: Double)
        fun onCancelEst(productId: Long, standardId: Long)
    }

    /**
     * Without a listener, confirm and the right title only show a toast and leave the dialog open.
     */
    fun setEstimatedListener(estimatedListener: EstimatedListener) {
        this.estimatedListener = estimatedListener
    }

    /**
     * Called at the start of createContentView to set both the main title and the right title
     * text.
     */
    private fun setDialogTitle() {
        setTitleText("沽清设置")
        setRightTitleText("取消沽清")
    }
}
