package com.gm.grasp.pos.print;

import java.io.IOException;

/**
 * A receipt printer as the print controllers use it. Text and commands are collected until flush()
 * sends them to the device.
 * Column layouts take a weight per column (its share of the line) and an alignment per column:
 * 1 left, 2 centre, 3 right.
 */
public interface Printer {

    void printLine(String text);

    /**
     * left 靠左，right 靠右，同一行
     */
    void printLine(String left, String right);

    void printLine(String text1, String text2,
                   int weight1, int weight2,
                   int align1, int align2);

    void printLine(String text1, String text2, String text3,
                   int weight1, int weight2, int weight3,
                   int align1, int align2, int align3);

    void printLine(String text1, String text2, String text3, String text4,
                   int weight1, int weight2, int weight3, int weight4,
                   int align1, int align2, int align3, int align4);

    void printLineFeed();

    void printCenterLine(String text);

    void printRightLine(String text);

    /**
     * 整行虚线
     */
    void printDottedLine();

    /**
     * 文字居中，两边虚线
     */
    void printStringDottedLine(String text);

    void printQrCode(String content);

    /**
     * 1 普通，2 倍宽倍高
     */
    void setTextSize(int size);

    /**
     * 1 普通，2 加粗
     */
    void setTextStyle(int style);

    /**
     * 初始化打印机
     */
    void reset();

    /**
     * 走纸后半切
     */
    void feedPaperCutPartial();

    /**
     * Sends everything collected so far to the device.
     */
    void flush() throws IOException;

    void close() throws IOException;
}
