/*
 * Shows a loading dialog from onStart and removes it in onEnd, which the parent's result path
 * calls before dispatching success or failure.
 */
package com.gm.grasp.pos.net.http.observer;

import android.content.Context;

import com.gm.grasp.pos.view.dialog.TipDialog;

public abstract class LoadingObserver<T> extends HttpResultObserver<T> {

    private Context mContext = null;
    private boolean mCancelable = true;
    private TipDialog mLoadingDialog;

    public LoadingObserver(Context context) {
        this.mContext = context;
    }

    public LoadingObserver(Context context, boolean cancelable) {
        this.mContext = context;
        this.mCancelable = cancelable;
    }

    /**
     * Builds the dialog once per showing cycle and skips show() if it is already visible, so
     * repeated onStart calls leave one dialog.
     */
    private void showLoadingDialog() {
        if(mLoadingDialog == null) {
            mLoadingDialog = new TipDialog.Builder(mContext)
                    .setAutoDismiss(false)
                    .setCancelable(mCancelable)
                    .setTipText("加载中...")
                    .setTipImage()
                    .build();
        }
        if(!mLoadingDialog.isShowing()) mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {}
        }
        // Cleared even when dismiss threw, so the next onStart builds a fresh dialog that uses the
        // current mCancelable.
        mLoadingDialog = null;
    }

    @Override
    public void onStart() {
        showLoadingDialog();
    }

    @Override
    public void onEnd() {
        dismissLoadingDialog();
    }

}
