/*
 * Shows a dialog whose content is one message centred in a padded layout, plus a title, confirm
 * and cancel buttons reached through the BasicDialog getters. The constructor stores both texts
 * and then calls super.init(); onCreate later writes them into the views. onCreate needs tvMessage
 * to exist already, so createContentView must have run by then, or the !! on tvMessage throws. A
 * click on either button dismisses the dialog first and then calls the optional callback. Confirm
 * clicks closer together than SettingsManager.MIN_CLICK_DELAY_TIME are dropped, and the confirm
 * handler keeps the time of its last accepted click in lastClickTime.
 */
package com.gm.grasp.pos.view.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BasicDialog
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.ui.util.GraspDisplayHelper

class MessageDialog(context: Context, titleText: String, messageText: String) : BasicDialog(context) {

    private var mTitleText = ""
    private var mMessageText = ""
    private var tvMessage: TextView? = null
    protected var contentLayout: RelativeLayout? = null
    /**
     * Holds the time of the last accepted confirm click. It starts at 0, so the first click passes
     * unless the clock reads less than the delay.
     */
    var lastClickTime: Long = 0
    private var confirmCallback: ConfirmCallback? = null
    private var cancelCallback: CancelCallback? = null

    init {
        mTitleText = titleText
        mMessageText = messageText
        super.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText(mTitleText)
        tvMessage!!.text = mMessageText
        getTvConfirm()!!.setOnClickListener { v ->
            val currentClickTime = System.currentTimeMillis()
            // The gap is measured only from the last accepted click, because a dropped click does
            // not update lastClickTime. For a delay D, clicks at t and t+D-1 give one confirm, and
            // a third click at t+D gives a second.
            if (currentClickTime - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) {//快速点击
                return@setOnClickListener
            }
            lastClickTime = currentClickTime
            // The dialog is dismissed before the callback runs, so the callback sees it already
            // closed.
            dismiss()
            confirmCallback?.onConfirm()
        }

        // Cancel has no fast-click guard, unlike confirm.
        getTvCancel()!!.setOnClickListener {
            dismiss()
            cancelCallback?.onCancel()
        }
    }

    override fun createContentView(): View {
        contentLayout = RelativeLayout(mContext)
        val padding = GraspDisplayHelper.dp2px(mContext, 20)
        contentLayout!!.setPadding(padding, padding, padding, padding)

        tvMessage = TextView(mContext)
        tvMessage!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tvMessage!!.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1))
        val tvMessageLp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        tvMessageLp.addRule(RelativeLayout.CENTER_IN_PARENT)
        contentLayout!!.addView(tvMessage, tvMessageLp)

        return contentLayout!!
    }

    /**
     * 修改取消按钮的文案
     *
     * @param text
     */
    fun setCancelButton(text: String) {
        getTvCancel()!!.text = text
    }

    /**
     * 修改确认按钮的文案
     *
     * @param text
     */
    fun setConfirmButton(text: String) {
        getTvConfirm()!!.text = text
    }


    /**
     * 确认按钮的回调方法
     */
    fun interface ConfirmCallback {
        fun onConfirm()
    }


    /**
     * 取消按钮的回调方法
     */
    interface CancelCallback {
        fun onCancel()
    }


    /**
     * 对外暴露确认按钮的方法
     *
     * @param confirmCallback
     */
    fun setConfirmCallback(confirmCallback: ConfirmCallback) {
        // Only one callback is kept; a later call replaces the earlier one.
        this.confirmCallback = confirmCallback
    }

    /**
     * 对外暴露取消按钮的方法
     *
     * @param cancelCallback
     */
    fun setCancelCallback(cancelCallback: CancelCallback) {
        this.cancelCallback = cancelCallback
    }


}
