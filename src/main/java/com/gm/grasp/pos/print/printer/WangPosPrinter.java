/*
 * Implements Printer for the device's built-in printer without ever producing a usable instance.
 * The constructor is private, and createAsync constructs nothing: it only reports a failure to the
 * listener. Every Printer method has an empty body, so a call on an instance would print, cut,
 * flush or close nothing and raise no error.
 */
package com.gm.grasp.pos.print.printer;

// Stand-in for the Weipos (旺POS) device's built-in printer, which needs the device and its SDK:
// createAsync always reports through the listener that the built-in printer is not available.

import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;

public class WangPosPrinter implements Printer {

    /**
     * No code in this class calls it, so no instance is ever made here.
     */
    private WangPosPrinter() {
    }

    /**
     * 内置打印机不可用：以 -200 回调 onStatusChange
     */
    public static void createAsync(PrinterListener listener) {
        // Runs synchronously on the caller's thread despite the method name. It passes
        // NormalPrinter's connect-failure code, so by that code alone a listener cannot tell this
        // apart from a failed NormalPrinter connection.
        listener.onStatusChange(NormalPrinter.STATUS_CONNECT_FAIL, "内置打印机不可用");
    }

    @Override
    public void printLine(String text) {
    }

    @Override
    public void printLine(String left, String right) {
    }

    @Override
    public void printLine(String text1, String text2, int weight1, int weight2, int align1, int align2) {
    }

    @Override
    public void printLine(String text1, String text2, String text3, int weight1, int weight2, int weight3,
                          int align1, int align2, int align3) {
    }

    @Override
    public void printLine(String text1, String text2, String text3, String text4, int weight1, int weight2,
                          int weight3, int weight4, int align1, int align2, int align3, int align4) {
    }

    @Override
    public void printLineFeed() {
    }

    @Override
    public void printCenterLine(String text) {
    }

    @Override
    public void printRightLine(String text) {
    }

    @Override
    public void printDottedLine() {
    }

    @Override
    public void printStringDottedLine(String text) {
    }

    @Override
    public void printQrCode(String content) {
    }

    @Override
    public void setTextSize(int size) {
    }

    @Override
    public void setTextStyle(int style) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void feedPaperCutPartial() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
