/*
 * Base fragment that wires a presenter, a layout and an Rx lifecycle into each screen and adds
 * shared top-bar, toast and loading-dialog helpers. onCreate caches the host activity as both
 * mActivity and mContext and asks the subclass for its presenter. onCreateView inflates the
 * subclass layout with that context. onActivityCreated then runs initView before initData. Every
 * top-bar helper looks up R.id.mTopBar in the root view, so they only work once the view exists.
 * showLoading and dismissLoading share one lazily built dialog.
 */
package com.gm.grasp.pos.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import com.gm.grasp.pos.R
import com.gm.grasp.pos.view.dialog.TipDialog
import com.gm.grasp.ui.basewidget.GraspAlphaImageButton
import com.gm.grasp.ui.components.GraspTopBar
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * 基本Fragment
 */
abstract class BaseFragment<P : BasePresenter> : RxFragment() {

    /**
     * Whatever getPresenter returns in onCreate; stays null if the subclass returns null.
     */
    var mPresenter: P? = null
        protected set

    var mContext: Context? = null
        protected set

    var mActivity: Activity? = null
        protected set

    private var mLoadingDialog: TipDialog? = null

    /**
     * Simple name of the concrete subclass, not of BaseFragment.
     */
    val TAG: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
        // Throws if the fragment has no activity when onCreate runs.
        mContext = mActivity!!
        mPresenter = getPresenter()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return LayoutInflater.from(mContext).inflate(getContentViewResId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs first so initData can fill views that are already set up.
        initView()
        initData()
    }

    protected abstract fun getContentViewResId(): Int

    protected abstract fun getPresenter(): P?

    /**
     * The fragment's root view; throws when called before onCreateView or after onDestroyView.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    abstract fun initView()

    abstract fun initData()

    protected fun setTitle(title: String) {
        // Non-null cast: throws if the layout has no R.id.mTopBar, unlike addLeftBackImageButton.
        val topBar = (requireView().findViewById<View>(R.id.mTopBar) as GraspTopBar)
        topBar.setTitle(title)
    }

    protected open fun addLeftBackImageButton() {
        val topBar = (requireView().findViewById<View>(R.id.mTopBar) as GraspTopBar?)
        // Does nothing when the layout has no top bar; the back button finishes the host activity.
        topBar?.addLeftBackImageButton()?.setOnClickListener { mActivity?.finish() }
    }

    protected fun addTopBarLeftImageButton(drawableResId: Int, id: Int): GraspAlphaImageButton {
        val mTopBar = (requireView().findViewById<View>(R.id.mTopBar) as GraspTopBar)
        val button = mTopBar.addLeftImageButton(id, drawableResId)
        return button
    }

    protected fun addTopBarRightImageButton(drawableResId: Int, id: Int): GraspAlphaImageButton {
        val mTopBar = (requireView().findViewById<View>(R.id.mTopBar) as GraspTopBar)
        val button = mTopBar.addRightImageButton(id, drawableResId)
        return button
    }

    protected fun addTopBarLeftTextButton(text: String, id: Int): Button {
        val mTopBar = (requireView().findViewById<View>(R.id.mTopBar) as GraspTopBar)
        val button = mTopBar.addLeftTextButton(id, text)
        return button
    }

    protected fun addTopBarRightTextButton(text: String, id: Int): Button {
        val mTopBar = (requireView().findViewById<View>(R.id.mTopBar) as GraspTopBar)
        val button = mTopBar.addRightTextButton(id, text)
        return button
    }

    /**
     * 自动绑定生命周期
     *
     * @return LifecycleTransformer<T>
     */
    fun <T> bindLifecycle(): LifecycleTransformer<T> {
        // Subscriptions end at PAUSE, not at destroy, so a stream started in onResume stops when
        // the screen is paused.
        return bindUntilEvent(FragmentEvent.PAUSE)
    }

    fun showToast(text: String) {
        Toast.makeText(
                mActivity,
                text,
                Toast.LENGTH_SHORT).show()
    }

    fun finish() {
        mActivity?.finish()
    }

    fun showLoading() {
        // Built once and reused; it can't be cancelled and doesn't auto-dismiss, so each
        // showLoading needs a matching dismissLoading.
        if (null == mLoadingDialog) {
            mLoadingDialog = TipDialog.Builder(mActivity)
                    .setAutoDismiss(false)
                    .setCancelable(false)
                    .setTipText("加载中...")
                    .setTipImage()
                    .build()
        }
        // Skips showing twice and showing over a finishing activity.
        if (!mLoadingDialog!!.isShowing && !mActivity!!.isFinishing) {
            mLoadingDialog!!.show()
        }
    }

    fun dismissLoading() {
        // No-op if the dialog was never built or is already hidden.
        if (null != mLoadingDialog) {
            if (mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.dismiss()
            }
        }
    }

}
