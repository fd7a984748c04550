/*
 * Shows a dialog where the user picks a number with a SelectQuantityView, optionally below a
 * read-only row that shows a default value with its title and unit. The view reports each change
 * through onChanged, which stores it in mQuantity. The confirm button checks that stored value
 * against maxCount and only then passes it to OnSelectQuantityListener. The labels and range are
 * set only from constructor arguments, and createContentView builds the rows from them. Cancel
 * dismisses the dialog, while confirm does not dismiss it here.
 */
package com.gm.grasp.pos.view.dialog

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BasicDialog
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.widget.SelectQuantityView
import com.gm.grasp.ui.util.GraspDisplayHelper

/**
 * max is both the selector's upper bound and the confirm limit. defQuantity is not checked against
 * max, so a default above max blocks confirm until the count is lowered.
 */
class QuantitySelectDialog(context: Context, defDataTitle: String, defDataText: String,
                           defDataUnitTitle: String, quantityTitle: String, defQuantity: Double,
                           quantityUnitTitle: String, max: Double) : BasicDialog(context), SelectQuantityView.QuantityOnChangedListener {

    /**
     * Stays null until setOnSelectQuantityListener is called. Until then, a confirm that passes
     * the max check has no effect.
     */
    private var onSelectQuantityListener: OnSelectQuantityListener? = null

    var selectQuantityView: SelectQuantityView? = null

    private var mDefDataTitle = defDataTitle
    private var mDefDataText = defDataText
    private var mDefDataUnitTitle = defDataUnitTitle
    private var mQuantityTitle = quantityTitle
    private var mQuantityUnitTitle = quantityUnitTitle
    /**
     * These are the pixel values of 12 dp and 14 dp. They are used as the top and bottom margin of
     * every row item and as the left and right padding of the whole content.
     */
    private val mItemMarginTB = GraspDisplayHelper.dp2px(mContext, 12)
    private val mContentPaddingLR = GraspDisplayHelper.dp2px(mContext, 14)

    /**
     * Starts at defQuantity and then holds the last value the view sent to onChanged. The confirm
     * button reads it.
     */
    private var mQuantity = defQuantity
    private var maxCount = max

    init {
        super.init()

        // tvCancel and tvConfirm are dereferenced with !!, so both must be non-null once
        // super.init() returns, or construction throws.
        tvCancel!!.setOnClickListener { dismiss() }

        tvConfirm!!.setOnClickListener {
            // The comparison is strict. With maxCount 3.0, a quantity of 3.0 is confirmed, while
            // 3.5 shows a toast and returns without calling the listener.
            if (mQuantity > maxCount) {
                T.showShortToast(mContext, "超过菜品数量")
                return@setOnClickListener
            }
            onSelectQuantityListener?.onQuantityResult(mQuantity)
        }
    }

    override fun createContentView(): View {
        val linearLayout = LinearLayout(mContext)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setPadding(mContentPaddingLR, 0, mContentPaddingLR, 0 )

        // The default-data row is built when either its title or its text is non-empty. Its unit
        // label is added even when the unit title is empty.
        if (!mDefDataTitle.isNullOrEmpty() || !mDefDataText.isNullOrEmpty()) {
            val defDataLayout = LinearLayout(mContext)
            defDataLayout.orientation = LinearLayout.HORIZONTAL
            defDataLayout.gravity = Gravity.CENTER_VERTICAL

            val titleTV = TextView(mContext)
            titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            titleTV.text = mDefDataTitle
            titleTV.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            // Title and text both have width 0 and weight 1, so they split equally the width left
            // over after the unit label.
            val titleParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            titleParams.weight = 1f
            titleParams.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
            defDataLayout.addView(titleTV, titleParams)

            val textTV = TextView(mContext)
            textTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            textTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            textTV.text = mDefDataText
            textTV.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            val textParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            textParams.weight = 1f
            textParams.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
            defDataLayout.addView(textTV, textParams)

            val unitTV = TextView(mContext)
            unitTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            unitTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            unitTV.text = mDefDataUnitTitle
            unitTV.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            val unitParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The 10 left margin is in raw pixels, unlike the dp-based vertical margins.
            unitParams.setMargins(10, mItemMarginTB, 0, mItemMarginTB)
            defDataLayout.addView(unitTV, unitParams)

            val defDataParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            linearLayout.addView(defDataLayout, defDataParams)
        }

        val quantityLayout = LinearLayout(mContext)
        quantityLayout.orientation = LinearLayout.HORIZONTAL
        quantityLayout.gravity = Gravity.CENTER_VERTICAL

        // Without a title, svLayout is the only weighted child in this row and takes all remaining
        // width, with the selector kept on the right.
        if (!mQuantityTitle.isNullOrEmpty()) {
            val titleTV = TextView(mContext)
            titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            titleTV.text = mQuantityTitle
            titleTV.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            val titleParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            titleParams.weight = 1f
            titleParams.setMargins(0, mItemMarginTB, 0, mItemMarginTB)

            quantityLayout.addView(titleTV, titleParams)
        }
        val svLayout = LinearLayout(mContext)
        svLayout.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

        selectQuantityView = SelectQuantityView(mContext)
        // The selectable range runs from 0.0 to maxCount, and isMin resets the view to this lower
        // bound.
        selectQuantityView!!.setMin(0.0)
        selectQuantityView!!.setMax(maxCount)
        // The view starts at defQuantity. The listener is attached afterwards, so this value never
        // reaches onChanged. mQuantity keeps defQuantity until the user changes the count.
        selectQuantityView!!.setQuantity(mQuantity)
        selectQuantityView!!.setQuantityOnChangeListener(this)
        val svParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        svLayout.addView(selectQuantityView, svParams)

        val svLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        svLayoutParams.setMargins(0, mItemMarginTB, 0, mItemMarginTB)
        svLayoutParams.weight = 1f
        quantityLayout.addView(svLayout, svLayoutParams)

        // For example, maxCount 0.5 disables the reduce control, while maxCount 1.0 enables it.
        if (maxCount < 1) {
            selectQuantityView!!.setReduceEnable(false)
        } else {
            selectQuantityView!!.setReduceEnable(true)
        }

        if (!mQuantityUnitTitle.isNullOrEmpty()) {
            val unitTV = TextView(mContext)
            unitTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
            unitTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            unitTV.text = mQuantityUnitTitle
            unitTV.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            val unitParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            unitParams.setMargins(10, mItemMarginTB, 0, mItemMarginTB)

            quantityLayout.addView(unitTV, unitParams)
        }
        linearLayout.addView(quantityLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return linearLayout
    }

    /**
     * Call only after createContentView has run. Before that, selectQuantityView is null and the
     * !! would throw.
     */
    fun setSqvEnable(enable: Boolean) {
        selectQuantityView!!.setEnableClick(enable)
    }

    /**
     * The content spans the dialog's full width and wraps its height.
     */
    override fun getContentLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    fun setOnSelectQuantityListener(onSelectQuantityListener: OnSelectQuantityListener) {
        this.onSelectQuantityListener = onSelectQuantityListener
    }

    /**
     * Only stores the value. Validation against maxCount happens when confirm is tapped.
     */
    override fun onChanged(quantity: Double) {
        mQuantity = quantity
    }

    /**
     * Only shows a toast; mQuantity keeps the last value that was reported.
     */
    override fun isMax() {
        T.showShortToast(mContext, "数量达到了最大")
    }

    override fun isMin() {
        // Sets the view back to its lower bound, 0.0 as set in createContentView, and then shows
        // the toast.
        selectQuantityView!!.setQuantity(selectQuantityView!!.getMin())
        T.showShortToast(mContext, "数量达到了最小")
    }

    /**
     * Declared as a fun interface, so callers can pass a lambda to setOnSelectQuantityListener.
     */
    fun interface OnSelectQuantityListener {
        fun onQuantityResult(quantity: Double)
    }
}
