package com.gm.grasp.pos.view.viewinterface;

/**
 * A view that can show and hide a loading dialog.
 */
public interface LoadingView {

    void showLoading();

    void dismissLoading();
}
