package com.gm.grasp.pos.print;

/**
 * Answers an asynchronous printer request. Calls may come on any thread.
 * onStatusChange: -200 the printer could not be reached. onPrintResult: 201 printed, -201 failed.
 */
public interface PrinterListener {

    void onStatusChange(int status, String msg);

    void onPrinterCallback(Printer printer);

    void onPrintResult(int result, String msg);
}
