/*
 * Builds a dialog's title bar and a cancel/confirm action row in code, overriding
 * GraspBaseDialog's layout hooks. createTitleView makes a relative layout with a bottom divider.
 * The centre, left and right title texts are created on the first call to their setters and only
 * updated afterward. Those setters need createTitleView to have run first, or rlTitle!! throws.
 * createActionView lays out Cancel and Confirm as two equal halves split by a divider, and
 * subclasses reach the title texts and buttons through the protected fields and getters.
 */
package com.gm.grasp.pos.base

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.grasp.pos.R
import com.gm.grasp.ui.dialog.GraspBaseDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

/**
 * 标准按钮对话框
 */
abstract class BasicDialog(context: Context) : GraspBaseDialog(context) {

    /**
     * Null until createTitleView runs; each title setter adds its text view into it.
     */
    protected var rlTitle: RelativeLayout? = null
    protected var tvTitle: TextView? = null
    @JvmField
    protected var tvRightTitle: TextView? = null
    @JvmField
    protected var tvLeftTitle: TextView? = null
    protected var rlAction: RelativeLayout? = null
    protected var llAction: LinearLayout? = null
    @JvmField
    protected var tvConfirm: TextView? = null
    @JvmField
    protected var tvCancel: TextView? = null

    protected fun getTvRightTitle(): TextView? = tvRightTitle

    protected fun getTvLeftTitle(): TextView? = tvLeftTitle

    protected fun getTvConfirm(): TextView? = tvConfirm

    protected fun getTvCancel(): TextView? = tvCancel

    override fun createTitleView(): View {
        rlTitle = RelativeLayout(mContext)
        val dividerTop = TextView(mContext)
        dividerTop.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color_1))

        // Divider height is 2 raw pixels, not dp, and it sits on the title bar's bottom edge.
        val paramsDividerTop = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2)
        paramsDividerTop.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rlTitle!!.addView(dividerTop, paramsDividerTop)

        return rlTitle!!
    }

    fun setTitleText(titleText: String) {
        // Created once; later calls only replace the text.
        if (tvTitle == null) {
            tvTitle = TextView(mContext)
            tvTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            tvTitle!!.gravity = Gravity.CENTER
            tvTitle!!.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))

            // Full height with centre gravity puts the text in the vertical middle, and
            // CENTER_IN_PARENT centres it horizontally.
            val paramsTvTitle = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            paramsTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT)
            rlTitle!!.addView(tvTitle, paramsTvTitle)
        }

        tvTitle!!.text = titleText
    }

    fun setRightTitleText(rightTitleText: String) {
        // Text is set both on creation and again below; only the first call builds and positions
        // the view.
        if (tvRightTitle == null) {
            tvRightTitle = TextView(mContext)
            tvRightTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            tvRightTitle!!.text = rightTitleText
            tvRightTitle!!.gravity = Gravity.CENTER
            val padding = GraspDisplayHelper.dp2px(mContext, 6)
            tvRightTitle!!.setPadding(padding, padding, padding, padding)
            tvRightTitle!!.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))

            val paramsTvRightTitle = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
            // Pinned to the right edge, vertically centred, 10dp in from the border.
            paramsTvRightTitle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            paramsTvRightTitle.addRule(RelativeLayout.CENTER_VERTICAL)
            paramsTvRightTitle.setMargins(0, 0, GraspDisplayHelper.dp2px(mContext, 10), 0)
            rlTitle!!.addView(tvRightTitle, paramsTvRightTitle)
        }

        tvRightTitle!!.text = rightTitleText
    }

    fun setLeftTitleText(leftTitleText: String) {
        if (tvLeftTitle == null) {
            tvLeftTitle = TextView(mContext)
            tvLeftTitle!!.text = leftTitleText
            tvLeftTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            tvLeftTitle!!.gravity = Gravity.CENTER
            val padding = GraspDisplayHelper.dp2px(mContext, 6)
            tvLeftTitle!!.setPadding(padding, padding, padding, padding)
            tvLeftTitle!!.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))

            val paramsTvRightTitle = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
            paramsTvRightTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            paramsTvRightTitle.addRule(RelativeLayout.CENTER_VERTICAL)
            // Mirrors the right title: left edge, vertically centred, with a 6dp left margin taken
            // from padding.
            paramsTvRightTitle.setMargins(padding, 0, GraspDisplayHelper.dp2px(mContext, 10), 0)
            rlTitle!!.addView(tvLeftTitle, paramsTvRightTitle)
        }

        tvLeftTitle!!.text = leftTitleText
    }

    override fun createActionView(): View {
        rlAction = RelativeLayout(mContext)

        llAction = LinearLayout(mContext)
        llAction!!.orientation = LinearLayout.HORIZONTAL
        // The button row fills the whole action area; the top divider is added later so it is
        // drawn over it.
        val paramsLlAction = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT)
        rlAction!!.addView(llAction, paramsLlAction)

        tvCancel = TextView(mContext)
        tvCancel!!.text = "取消"
        tvCancel!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvCancel!!.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_3))
        tvCancel!!.gravity = Gravity.CENTER
        // Width 0 with weight 1 on both buttons splits the space left after the 2px divider
        // evenly: a 602px row gives each button 300px.
        val paramsTvCancel = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        paramsTvCancel.weight = 1f
        llAction!!.addView(tvCancel, paramsTvCancel)

        val dividerCenter = TextView(mContext)
        dividerCenter.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color_1))
        val paramsDividerCenter = LinearLayout.LayoutParams(2,
                LinearLayout.LayoutParams.MATCH_PARENT)
        llAction!!.addView(dividerCenter, paramsDividerCenter)


        // Confirm goes after the divider, so it sits on the right.
        tvConfirm = TextView(mContext)
        tvConfirm!!.text = "确定"
        tvConfirm!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvConfirm!!.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_8))
        tvConfirm!!.gravity = Gravity.CENTER
        val paramsTvOk = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        paramsTvOk.weight = 1f
        llAction!!.addView(tvConfirm, paramsTvOk)

        val dividerTop = TextView(mContext)
        dividerTop.setBackgroundColor(ContextCompat.getColor(mContext, R.color.divider_color_1))
        val paramsDividerTop = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2)
        // Added last so it draws above the button row, along the top edge.
        paramsDividerTop.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        rlAction!!.addView(dividerTop, paramsDividerTop)
        return rlAction!!
    }

    override fun getTitleLayoutParams(): LinearLayout.LayoutParams {
        // Title bar is full width and 56dp tall.
        val height = GraspDisplayHelper.dp2px(mContext, 56)
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , height)
    }

    override fun getActionLayoutParams(): LinearLayout.LayoutParams {
        // Action row is 52dp tall, slightly shorter than the 56dp title bar.
        val actionHeight = GraspDisplayHelper.dp2px(mContext, 52)
        return LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , actionHeight)
    }

    /**
     * Every BasicDialog reports a fixed width to GraspBaseDialog unless a subclass overrides this.
     */
    override fun isFixedWidth(): Boolean {
        return true
    }
}
