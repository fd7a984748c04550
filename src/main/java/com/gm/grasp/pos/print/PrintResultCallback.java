package com.gm.grasp.pos.print;

/**
 * Tells the caller of a report print whether it was printed.
 */
public interface PrintResultCallback {

    void onPrintResult(boolean success, String msg);
}
