/*
 * Prints a refund receipt for a bill on the bill printer. The singleton asks PrinterProvider for a
 * printer asynchronously, and once the listener receives it, doPrintRefundBill writes the receipt
 * in this order: header, optional member block, items grouped by category with their method, taste
 * and bundle details, totals and footer. It then cuts the paper and flushes. Connection failures
 * and failed print results are shown as short toasts posted to the main thread. Quantities and
 * amounts carry a leading minus sign because the receipt records a refund.
 */
package com.gm.grasp.pos.print.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.net.http.entity.Bill;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;
import com.gm.grasp.pos.print.config.PrinterProvider;
import com.gm.grasp.pos.print.printer.NormalPrinter;
import com.gm.grasp.pos.utils.UtilKt;
import com.gm.grasp.pos.utils.common.CalculateUtil;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.utils.viewutil.T;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * @description 退单小票打印控制器
 */
public class RefundBillPrintController {

    /**
     * Bound to the main looper, so toasts posted from the listener callbacks run on the UI thread
     * whatever thread the callbacks arrive on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static RefundBillPrintController instance;

    private RefundBillPrintController() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops a second instance when two threads pass the outer check together.
     */
    public static RefundBillPrintController getInstance() {
        if (instance == null) {
            synchronized (RefundBillPrintController.class) {
                if (instance == null) {
                    instance = new RefundBillPrintController();
                }
            }
        }
        return instance;
    }

    /**
     * @description 打印退单小票
     */
    public void printRefundBill(String storeName, String userName, String billNum, String time, String vipName, float vipBalance, float vipIntegration, Bill bill) {
        // Returns before anything is printed. All printing happens later, inside
        // onPrinterCallback, once the provider hands over a printer.
        PrinterProvider.getBillPrinterAsync(new PrinterListener() {
            @Override
            public void onStatusChange(int retApi, String msg) {
                // Only a connection failure is reported to the user; other status codes are
                // ignored.
                if (retApi == NormalPrinter.STATUS_CONNECT_FAIL) {
                    handler.post(() -> T.showShortToast(PosApp.Companion.getApp(), "小票"+msg));
                }
            }

            @Override
            public void onPrinterCallback(Printer printer) {
                // The printer is closed after the flush, or when printing throws.
                try {
                    doPrintRefundBill(printer, storeName, userName, billNum, time, vipName, vipBalance, vipIntegration, bill);
                    printer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null printer makes the first call in the try throw, and this check stops
                    // the cleanup close from throwing again.
                    if (printer!=null){
                        try {
                            printer.close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPrintResult(int retApi, String msg) {
                // Only RESULT_FAIL raises a toast; successful or other results are silent.
                if (retApi == NormalPrinter.RESULT_FAIL) {
                    handler.post(() -> T.showShortToast(PosApp.Companion.getApp(), "小票"+msg));
                }
            }
        });
    }

    /**
     * @description 开始打印
     */
    private void doPrintRefundBill(Printer printer, String storeName, String userName, String billNum, String time, String vipName, float vipBalance, float vipIntegration, Bill bill) throws Exception {
        Log.e("HR", "thread: " + Thread.currentThread().getName());
        //打印
        if (bill == null || bill == null) return;
        // With a null bill the method returns before this point, so nothing is printed or flushed.
        printer.reset();
        printer.printLineFeed();
        // The store name prints large and in style 2. The style drops back to 1, but the large
        // size stays for the card number until setTextSize(1) below.
        printer.setTextSize(2);
        printer.setTextStyle(2);
        printer.printCenterLine(storeName);
        printer.setTextStyle(1);
        printer.printLineFeed();
        printer.printLineFeed();
        printer.printRightLine("牌号：" + bill.getCardNo());
        printer.printLineFeed();
        printer.printLineFeed();
        printer.setTextSize(1);
        printer.printLine("单号：  " + billNum);
        printer.printLineFeed();
        printer.printLine("退单：  " + userName + "  " + time);
        printer.printLineFeed();
        // The member block appears only for a non-empty member name; the balance and points are
        // rounded by numberRound.
        if (!TextUtils.isEmpty(vipName)) {
            printer.printLine("会员：  " + vipName);
            printer.printLineFeed();
            printer.printLine("储值余额：  " + NumFormatUtil.Companion.numberRound(vipBalance));
            printer.printLineFeed();
            printer.printLine("可用积分：  " + NumFormatUtil.Companion.numberRound(vipIntegration));
            printer.printLineFeed();
        }
        printer.printDottedLine();
        printer.printLineFeed();
        // Item rows below pass the same first four numbers, but 1 instead of 3 in the fifth
        // position, so only the first column's layout differs from this header.
        printer.printLine("菜品", "单价", "数量", "小计", 2, 1, 1, 1, 3, 3, 3, 3);
        printer.printLineFeed();
        printer.printDottedLine();
        printer.printLineFeed();

        // Sums the quantities of top-level items in every category for the total line; bundle
        // component quantities are not added.
        double totalQty = 0;

        // With no items, only the header, totals and footer are printed, and totalQty stays 0.
        if(bill!=null&&!UtilKt.arrayIsEmpty(bill.getBillInfoItems())) {

            // Groups items by category name and keeps each category's item order. A HashMap does
            // not fix the order in which categories print. A null category name becomes its own
            // key and prints as "null".
            HashMap<String, List<Bill.BillInfoItems>> categroryMap = new HashMap();
            for (Bill.BillInfoItems billInfoItems : bill.getBillInfoItems()) {
                if (categroryMap.containsKey(billInfoItems.getCategoryName())) {
                    categroryMap.get(billInfoItems.getCategoryName()).add(billInfoItems);
                } else {
                    List<Bill.BillInfoItems> items = new ArrayList();
                    items.add(billInfoItems);
                    categroryMap.put(billInfoItems.getCategoryName(), items);
                }
            }
            // Re-keys each group with its refunded total in the label. For example, items of
            // 12.5+2 and 8+0 under "Drinks" give "Drinks(-22.5)". The raw double is concatenated
            // here, not numberRound.
            HashMap<String, List<Bill.BillInfoItems>> categroryMap1 = new HashMap();
            for (String categoryName : categroryMap.keySet()) {
                double categoryTotal = 0d;
                for (Bill.BillInfoItems billInfoItems : categroryMap.get(categoryName)) {
                    categoryTotal = CalculateUtil.add(categoryTotal, CalculateUtil.add(billInfoItems.getTotal(), billInfoItems.getAdditionalTotal()));//小计和额外项相加
                }
                categroryMap1.put(categoryName + "(-" + categoryTotal + ")", categroryMap.get(categoryName));
            }

            for (String categoryName : categroryMap1.keySet()) {
                printer.printStringDottedLine(categoryName);//分类
                printer.printLineFeed();
                // Numbering restarts at 1 in each category.
                int index = 0;
                for (Bill.BillInfoItems billInfoItems : categroryMap1.get(categoryName)) {
                    String title = billInfoItems.getProductName();
                    String standardName = billInfoItems.getStandardName();
                    double price = billInfoItems.getOriginalPrice();
                    double qty = billInfoItems.getQty();
                    totalQty += qty;
                    StringBuilder makewayTitleBuilder = new StringBuilder();
                    // The first column reads like "1.Tea(Large)*赠" for a gift item, plus "*退" when
                    // the item is flagged as refunded. The subtotal column is total plus
                    // additionalTotal, added as plain doubles, which is the same pair summed into
                    // the category label.
                    printer.printLine(++index + "." + title + "(" + standardName + ")" + (billInfoItems.isPresen() ? "*赠" : "") + (billInfoItems.isRefund() ? "*退" : ""), "" + NumFormatUtil.Companion.numberRound(price), "-" + NumFormatUtil.Companion.getSubNumber(qty), "-"+ NumFormatUtil.Companion.numberRound(billInfoItems.getTotal() + billInfoItems.getAdditionalTotal()), 2, 1, 1, 1, 1, 3, 3, 3);
                    printer.printLineFeed();
                    // The extras line is printed only when the item has methods or tastes. Methods
                    // come first, then tastes, each followed by "、", with "(+amount)" only when
                    // its amount is positive.
                    if ((!UtilKt.arrayIsEmpty(billInfoItems.getMakeWayList()) || !UtilKt.arrayIsEmpty(billInfoItems.getTasteList()))) {
                        makewayTitleBuilder.append("  (");
                        if (!UtilKt.arrayIsEmpty(billInfoItems.getMakeWayList())) {
                            for (Bill.BillInfoItems.MakeWay makeWay : billInfoItems.getMakeWayList()) {
                                makewayTitleBuilder.append(makeWay.getMakeWayName() + (makeWay.getMakeWayTotal() > 0 ? ("(+" + NumFormatUtil.Companion.numberRound(makeWay.getMakeWayTotal()) + ")") : ""));
                                makewayTitleBuilder.append("、");//构建做法类型
                            }
                        }
                        if (!UtilKt.arrayIsEmpty(billInfoItems.getTasteList())) {
                            for (Bill.BillInfoItems.Taste taste : billInfoItems.getTasteList()) {
                                makewayTitleBuilder.append(taste.getTasteName() + (taste.getTasteTotal()>0? ("(+" + NumFormatUtil.Companion.numberRound(taste.getTasteTotal()) + ")") : ""));
                                makewayTitleBuilder.append("、");//构建做法类型
                            }
                        }
                        // Drops the trailing separator left by the last entry, so "  (A、B、"
                        // becomes "  (A、B" before ")" closes it.
                        if (makewayTitleBuilder.length() > 0 && makewayTitleBuilder.charAt(makewayTitleBuilder.length() - 1) == '、') {
                            makewayTitleBuilder.deleteCharAt(makewayTitleBuilder.length() - 1);
                        }
                        printer.printLine(makewayTitleBuilder.append(")").toString());
                        printer.printLineFeed();
                    }
                    //套餐明细
                    if (billInfoItems.isBundle() && !UtilKt.arrayIsEmpty(billInfoItems.getBundleDetail())) {
                        for (Bill.BillInfoItems.BundleDetail bundleDetail : billInfoItems.getBundleDetail()) {
                            // The cast truncates fractional component quantities, for example 1.5
                            // prints as 1.
                            int bundleQty = (int) bundleDetail.getQty();
                            // Component rows are indented two spaces and leave the price and
                            // subtotal columns empty; only the negated quantity is shown.
                            printer.printLine("  " + bundleDetail.getProductName() + "(" + bundleDetail.getStandardName() + ")", "", "-" + NumFormatUtil.Companion.getSubNumber(NumFormatUtil.Companion.numberRound(bundleQty)), "", 2, 1, 1, 1, 1, 3, 3, 3);
                            printer.printLineFeed();
                            if ((!UtilKt.arrayIsEmpty(bundleDetail.getMakeWayList()) || !UtilKt.arrayIsEmpty(bundleDetail.getTasteList()))) {
                                // A fresh builder for each component keeps the parent item's
                                // extras text out of the component's line, which is indented four
                                // spaces.
                                makewayTitleBuilder = new StringBuilder();
                                makewayTitleBuilder.append("    (");
                                if (!UtilKt.arrayIsEmpty(bundleDetail.getMakeWayList())) {
                                    for (Bill.BillInfoItems.MakeWay makeWay : bundleDetail.getMakeWayList()) {
                                        makewayTitleBuilder.append(makeWay.getMakeWayName() + (makeWay.getMakeWayTotal() > 0 ? ("(+" + NumFormatUtil.Companion.numberRound(makeWay.getMakeWayTotal()) + ")") : ""));
                                        makewayTitleBuilder.append("、");//构建做法类型
                                    }
                                }
                                if (!UtilKt.arrayIsEmpty(bundleDetail.getTasteList())) {
                                    for (Bill.BillInfoItems.Taste taste : bundleDetail.getTasteList()) {
                                        makewayTitleBuilder.append(taste.getTasteName() + (taste.getTasteTotal()>0? ("(+" + NumFormatUtil.Companion.numberRound(taste.getTasteTotal()) + ")") : ""));
                                        makewayTitleBuilder.append("、");//构建做法类型
                                    }
                                }
                                if (makewayTitleBuilder.length() > 0 && makewayTitleBuilder.charAt(makewayTitleBuilder.length() - 1) == '、') {
                                    makewayTitleBuilder.deleteCharAt(makewayTitleBuilder.length() - 1);
                                }
                                printer.printLine(makewayTitleBuilder.append(")").toString());
                                printer.printLineFeed();
                            }

                        }
                    }
                }
            }
        }
        printer.printDottedLine();
        printer.printLineFeed();
        // Quantity and original total share one right-hand string. The money figures here and
        // below come from bill fields, not from summing the printed rows.
        printer.printLine("   " + "合计：", "-" + NumFormatUtil.Companion.numberRound(totalQty) + "    -" + NumFormatUtil.Companion.numberRound(bill.getOriginalTotal()) + "   ");
        printer.printLineFeed();
        printer.printLine("   " + "优惠：", "-" + NumFormatUtil.Companion.numberRound(bill.getDiscountTotal()) + "   ");
        printer.printLineFeed();
        printer.printDottedLine();
        printer.printLineFeed();
        printer.printLineFeed();
        printer.setTextSize(2);
        // The amount due shows the original total and the amount received shows bill.getTotal(),
        // both in large text before the size returns to 1.
        printer.printLine(" 应收：", "-" + NumFormatUtil.Companion.numberRound(bill.getOriginalTotal()) + "   ");
        printer.printLineFeed();
        printer.printLine(" 实收：", "-" + NumFormatUtil.Companion.numberRound(bill.getTotal()) + "   ");
        printer.printLineFeed();
        printer.setTextSize(1);
        printer.printLineFeed();
        printer.printLineFeed();
        printer.printCenterLine("谢谢惠顾");
        printer.printLineFeed();
        printer.printLineFeed();
        printer.printLineFeed();
        printer.printLineFeed();
        printer.printLineFeed();
        // Flush comes last, after the cut command. The caller closes the printer only after this
        // method returns.
        printer.feedPaperCutPartial();
        printer.flush();
    }


}
