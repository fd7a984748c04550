/*
 * Collects the fields of one product label through setters, and toByteArray turns them into a
 * single TSPL job. The job sets size and gap, clears the buffer, writes one TEXT command per line
 * from the top margin down, and ends with one PRINT; the whole job is GBK encoded. Lines that no
 * longer fit the label height are dropped. Set width and height before calling toByteArray, since
 * both default to 0.
 */
package com.gm.grasp.pos.print.model;

import com.gm.grasp.pos.utils.common.NumFormatUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * One product label for the Bluetooth label printer. toByteArray renders it as TSPL commands
 * (GBK text, 203 dpi: 8 dots per mm) for a label of width x height mm.
 */
public class LabelPrintModel {
    private static final Charset GBK = Charset.forName("GBK");
    private static final int DOTS_PER_MM = 8;
    private static final int MARGIN = 12;
    private static final int LINE_HEIGHT = 36;
    //TSS24.BF2 字体：中文 24 点宽，英文数字 12 点宽
    private static final int HALF_CHAR_DOTS = 12;

    private int width;//标签宽度 mm
    private int height;//标签高度 mm
    private String storeName;//门店
    private String seqNum;//序号，总数-第几张
    private String cardNum;//牌号
    private String productName;//商品名称
    private double price;//价格
    private boolean discount;//是否打折
    private boolean gift;//是否赠送
    private boolean refund;//是否退菜
    private String time;//时间

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 生成标签打印指令 (TSPL)
     */
    public byte[] toByteArray() {
        // When several flags are set, the last check wins: refund overrides gift, and gift
        // overrides discount. Only one marker is ever printed.
        String tag = "";
        if (discount) {
            tag = "【折】";
        }
        if (gift) {
            tag = "【赠】";
        }
        if (refund) {
            tag = "【退】";
        }
        // The line width in half-width characters after both margins. Example: a 40 mm label gives
        // (40*8 - 24) / 12 = 24, which is 24 Latin or 12 Chinese characters per line.
        int maxHalfChars = (width * DOTS_PER_MM - 2 * MARGIN) / HALF_CHAR_DOTS;
        List<String> lines = new ArrayList<>();
        lines.add(text(seqNum) + "  牌号：" + text(cardNum));
        lines.addAll(wrap(text(productName), maxHalfChars));
        lines.add("￥" + NumFormatUtil.Companion.numberRound(price) + " " + tag);
        lines.add(text(time));
        lines.add(text(storeName));

        StringBuilder builder = new StringBuilder();
        builder.append("SIZE ").append(width).append(" mm,").append(height).append(" mm\r\n");
        // GAP sets a 2 mm gap between labels, DIRECTION 1 fixes the print orientation, and CLS
        // clears the image buffer before any TEXT is drawn.
        builder.append("GAP 2 mm,0 mm\r\n");
        builder.append("DIRECTION 1\r\n");
        builder.append("CLS\r\n");
        int y = MARGIN;
        for (String line : lines) {
            // 超出标签高度的行不再打印
            if (y + LINE_HEIGHT > height * DOTS_PER_MM) {
                // Example: a 30 mm label is 240 dots high. Lines start at y = 12, 48, 84, 120, 156
                // and 192. A seventh line at 228 would end at 264, so it and every later line are
                // skipped.
                break;
            }
            builder.append("TEXT ").append(MARGIN).append(",").append(y).append(",\"TSS24.BF2\",0,1,1,\"")
                    .append(line.replace("\"", "\\[\"]")).append("\"\r\n");
            y += LINE_HEIGHT;
        }
        builder.append("PRINT 1,1\r\n");
        return builder.toString().getBytes(GBK);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * 按打印宽度折行，中文占两个英文字符宽
     */
    private static List<String> wrap(String s, int maxHalfChars) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int lineWidth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A character that GBK encodes in more than one byte counts as two half-width units;
            // every other character counts as one.
            int w = String.valueOf(c).getBytes(GBK).length > 1 ? 2 : 1;
            // The line.length() check puts at least one character on each line. A character wider
            // than the limit, or a limit of zero or less from an unset width, therefore still
            // prints instead of producing empty lines.
            if (lineWidth + w > maxHalfChars && line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += w;
        }
        // The last line is added unconditionally, so an empty product name yields one empty line.
        lines.add(line.toString());
        return lines;
    }
}
