package com.gm.grasp.pos.view.viewinterface;

/**
 * A view that can show a short toast message.
 */
public interface ToastView {

    void showToast(String text);
}
