/*
 * Base screen that, in onCreate, records itself as context and activity, inflates the layout from
 * getContentViewResId and then asks the subclass for its presenter. Back presses are routed
 * through one of three modes: double-press-to-exit, a registered fragment handler, or the default
 * behaviour. bindLifecycle gives Rx streams a transformer that ends them when the activity pauses.
 */
package com.gm.grasp.pos.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.widget.Toast

import com.gm.grasp.pos.R
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

abstract class BaseActivity<P : BasePresenter> : RxAppCompatActivity() {
    /**
     * Bound to the main looper and used only to clear the double-back flag after a delay.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    protected var mContext: Context? = null
    protected var mActivity: Activity? = null
    private var mPresenter: P? = null
    /**
     * True during the 1800 ms window after a first back press when double-back exit is enabled.
     */
    private var isBack = false

    /**
     * Set only through setBackPressListener, so onBackPressed checks isInitialized before using
     * it.
     */
    private lateinit var fragmentBackPressHandler: FragmentBackPressHandler

    protected abstract fun getPresenter(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        mContext = this
        setContentView(getContentViewResId())
        // Runs after setContentView, so a subclass's getPresenter already has the inflated layout
        // available.
        mPresenter = getPresenter()
    }

    fun findContainerFragmentById(container: Int): Fragment? = supportFragmentManager.findFragmentById(container)

    /**
     * Streams composed with this transformer are cut off at PAUSE rather than DESTROY.
     */
    fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindUntilEvent(ActivityEvent.PAUSE)
    }

    fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    override fun onBackPressed() {
        // Order matters: double-back mode wins over a registered fragment handler, and the default
        // back behaviour runs only when neither applies.
        when {
        // Example: a press at t=0 sets isBack and shows a toast; a second press before 1800 ms
        // finishes the activity; after the reset, the next press starts over.
        isDoubleBack() -> if (isBack) {
            super.finish()
            overridePendingTransition(0, 0)
        } else {
            isBack = true
            showToast("再次点击退出")
            mHandler.postDelayed({ isBack = false }, 1800)
        }
        // The handler returns true to consume the press; false finishes the activity with no
        // transition animation.
        this::fragmentBackPressHandler.isInitialized -> if (!fragmentBackPressHandler.onBackPressed()) {
            super.finish()
            overridePendingTransition(0, 0)
        }
        else -> super.onBackPressed()
    }
    }

    fun setBackPressListener(listener: FragmentBackPressHandler) {
        fragmentBackPressHandler = listener
    }

    /**
     * Subclasses return true to require two presses within 1800 ms to exit.
     */
    open fun isDoubleBack(): Boolean {
        return false
    }

    open fun isTranslucent(): Boolean {
        return true
    }

    protected abstract fun getTopBarColor(): Int

    open fun getContentViewResId(): Int {
        return R.layout.activity_layout_base
    }

    interface FragmentBackPressHandler {
        fun onBackPressed(): Boolean
    }
}
