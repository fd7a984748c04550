/*
 * Base screen for activities that fixes the setup order in onCreate: content view, then presenter,
 * then initView and initData. It adds helpers for a top bar found by id, a loading dialog built
 * once, toasts, and an Rx binding that ends at pause. Each back press takes one of three paths: a
 * two-press exit when isDoubleBack returns true, else a registered fragment handler that may
 * consume the press, else the default behaviour. mActivity and mContext are set only in onCreate.
 */
package com.gm.grasp.pos.ui.zhenxing.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.Toast

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.view.dialog.TipDialog
import com.gm.grasp.ui.basewidget.GraspAlphaImageButton
import com.gm.grasp.ui.components.GraspTopBar
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

/**
 *  页面基类
 */
abstract class ZXBaseActivity<P : BasePresenter> : RxAppCompatActivity() {

    /**View*/
    @get:JvmName("getMContextProp")
    var mContext: Context? = null
        protected set
    fun getMContext(): Context? = mContext
    var mActivity: Activity? = null
        protected set
    private var mLoadingDialog: TipDialog? = null
    /**Presenter*/
    var mPresenter: P? = null
        protected set
    /**双击退出*/
    private var isBack = false//双击退出，按钮点击状态
    /**
     * Bound to the main looper, so the reset of isBack runs on the UI thread that reads it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * 返回上级 监听类
     */
    private lateinit var fragmentBackPressHandler: FragmentBackPressHandler

    /**
     * The presenter is created after the layout and before initView and initData, so both may use
     * mPresenter; getPresenter may return null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super<RxAppCompatActivity>.onCreate(savedInstanceState)
        mActivity = this
        mContext = this
        setContentView(getContentViewResId())
        mPresenter = getPresenter()
        initView()
        initData()
    }

    protected abstract fun getContentViewResId(): Int
    protected abstract fun getPresenter(): P?
    abstract fun initView()

    abstract fun initData()

    /**
     * This helper and the other top bar helpers below throw NullPointerException if the layout has
     * no view with id mTopBar; only addLeftBackImageButton skips silently.
     */
    protected fun setTitle(title: String) {
        mTopBar!!.setTitle(title)
    }

    protected fun addTopBarLeftTextButton(text: String, id: Int): Button {
        return mTopBar!!.addLeftTextButton(id, text)
    }

    protected open fun addLeftBackImageButton() {
        mTopBar?.addLeftBackImageButton()?.setOnClickListener { mActivity?.finish() }

    }

    protected fun addTopBarLeftImageButton(drawableResId: Int, id: Int): GraspAlphaImageButton {
        return mTopBar!!.addLeftImageButton(id, drawableResId)
    }

    protected fun addTopBarRightImageButton(drawableResId: Int, id: Int): GraspAlphaImageButton {
        return mTopBar!!.addRightImageButton(id, drawableResId)
    }

    protected fun addTopBarRightTextButton(text: String, id: Int): Button {
        return mTopBar!!.addRightTextButton(id, text)
    }

    /**
     * 获取mTopBar
     */
    private val mTopBar: GraspTopBar?
        get() = findViewById(R.id.mTopBar)

    fun findContainerFragmentById(id: Int): Fragment? {
        return supportFragmentManager.findFragmentById(id)
    }

    /**
     * Streams composed with this transformer end at the next onPause, not at destroy.
     */
    fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindUntilEvent(ActivityEvent.PAUSE)
    }

    open fun isDoubleBack(): Boolean {
        return false
    }

    fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }


    /**
     * 显示加载数据过程提示框
     */
    fun showLoading() {
        // The dialog is built on the first call and reused after that; the user cannot cancel it,
        // so it stays until dismissLoading is called.
        if (mLoadingDialog == null) {
            mLoadingDialog = TipDialog.Builder(mActivity)
                    .setAutoDismiss(false)
                    .setCancelable(false)
                    .setTipText("加载中...")
                    .setTipImage()
                    .build()
        }
        // Showing is skipped when the dialog is already visible or the activity is finishing; this
        // needs onCreate to have set mActivity.
        if (!mLoadingDialog!!.isShowing && !mActivity!!.isFinishing) {
            mLoadingDialog!!.show()
        }
    }

    /**
     * 取消加载数据过程提示框
     */
    fun dismissLoading() {
        mLoadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }

    }

    override fun onBackPressed() {
        // Example: with isDoubleBack true, a press at 0 ms sets isBack and shows the toast. A
        // press at 1000 ms then finishes without a transition, while a press at 2000 ms only
        // restarts the prompt, because the 1800 ms reset has already run.
        if (isDoubleBack()) {
            if (isBack) {
                super.finish()
                overridePendingTransition(0, 0)
            } else {
                isBack = true
                showToast("再次点击退出")
                mHandler.postDelayed({ isBack = false }, 1800)
            }
        } else {
            if (::fragmentBackPressHandler.isInitialized) {
                // The handler returns true when it consumed the press; false finishes the activity
                // without a transition animation.
                if (!fragmentBackPressHandler.onBackPressed()) {
                    super.finish()
                    overridePendingTransition(0, 0)
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    fun setBackPressListener(fragmentBackPressHandler: FragmentBackPressHandler) {
        this.fragmentBackPressHandler = fragmentBackPressHandler
    }

    interface FragmentBackPressHandler {
        fun onBackPressed(): Boolean
    }
}
