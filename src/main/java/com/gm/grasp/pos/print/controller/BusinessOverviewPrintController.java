/*
 * Prints a business summary slip on the bill printer. printBusinessOverview asks PrinterProvider
 * for that printer and passes a listener. Once a printer arrives, doPrintShift writes the title,
 * the store and time range, the totals and three itemised lists, then cuts and flushes. Connection
 * failures and print results become a success flag plus message, posted to the main thread so the
 * caller's PrintResultCallback runs there.
 */
package com.gm.grasp.pos.print.controller;

import android.os.Handler;
import android.os.Looper;

import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.net.http.entity.BusinessOverview;
import com.gm.grasp.pos.print.PrintResultCallback;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;
import com.gm.grasp.pos.print.config.PrinterProvider;
import com.gm.grasp.pos.print.printer.NormalPrinter;
import com.gm.grasp.pos.utils.UtilKt;

import java.io.IOException;

public class BusinessOverviewPrintController {

    /**
     * One shared instance, created lazily by getInstance. The null check is repeated inside the
     * class lock so that threads racing on first use do not each build their own.
     */
    private static BusinessOverviewPrintController instance;
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever thread
     * the printer reports from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static BusinessOverviewPrintController getInstance() {
        if (instance == null) {
            synchronized (BusinessOverviewPrintController.class) {
                if (instance == null) {
                    instance = new BusinessOverviewPrintController();
                }
            }
        }
        return instance;
    }

    /**
     * 营业汇总打印
     */
    public void printBusinessOverview(BusinessOverview businessOverview, String startTime, String endTime, PrintResultCallback printResultCallback) {
        // The result callback may be null, and each path checks it before posting anything.
        PrinterProvider.getBillPrinterAsync(new PrinterListener() {
            @Override
            public void onStatusChange(int status, String msg) {
                // Only STATUS_CONNECT_FAIL reaches the caller; other status changes are ignored
                // here.
                if (status == NormalPrinter.STATUS_CONNECT_FAIL && printResultCallback != null) {
                    handler.post(() -> {
                        printResultCallback.onPrintResult(false, "打印机连接失败");
                    });
                }
            }

            @Override
            public void onPrinterCallback(Printer printer) {
                // If drawing throws, the error is logged and the printer closed inside the catch.
                // The close below runs in both outcomes, and any exception it raises, including
                // one from a null printer, is caught and logged.
                try {
                    doPrintShift(printer, businessOverview, startTime, endTime);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (printer != null) {
                        try {
                            printer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    printer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrintResult(int status, String msg) {
                // RESULT_FAIL posts false and RESULT_SUCCESS posts true; any other status posts
                // nothing.
                if (status == NormalPrinter.RESULT_FAIL) {
                    if (printResultCallback != null) {
                        handler.post(() -> {
                            printResultCallback.onPrintResult(false, "交班打印失败");
                        });
                    }
                } else if (status == NormalPrinter.RESULT_SUCCESS) {
                    if (printResultCallback != null) {
                        handler.post(() -> {
                            printResultCallback.onPrintResult(true, "交班打印成功");
                        });
                    }
                }
            }


        });

    }


    /**
     * Returns before any output, cut or flush when the printer or data is null, so no slip is
     * produced.
     */
    private void doPrintShift(Printer printer, BusinessOverview businessOverview, String startTime, String endTime) throws Exception {
        if (printer == null || businessOverview == null) {
            return;
        }
        // Size 2 and style 2 apply to the title only. Both return to 1 before the body, so every
        // later line prints at normal size and style.
        printer.reset();
        printer.printLineFeed();
        printer.setTextSize(2);

        printer.setTextStyle(2);
        printer.printCenterLine("营业汇总");
        printer.setTextStyle(1);

        printer.setTextSize(1);
        printer.printLineFeed();
        printer.printLineFeed();


        // Store name and POS code come from the current store in DataManager, not from the
        // overview data.
        printer.printLine("门店：  " + DataManager.INSTANCE.getStore().getStoreName());
        printer.printLineFeed();
        printer.printLine("POS机号：  " + DataManager.INSTANCE.getStore().getPosCode());
        printer.printLineFeed();
        printer.printLine("开始时间：  " + startTime);
        printer.printLineFeed();
        printer.printLine("结束时间：  " + endTime);
        printer.printLineFeed();
        printer.printLineFeed();


        printer.printLine("营业情况");
        printer.printLineFeed();
        printer.printDottedLine();
        printer.printLineFeed();

        // Totals are concatenated exactly as the getters return them, with no rounding.
        printer.printLine("流水金额：  " + businessOverview.getSalesTotal());
        printer.printLineFeed();
        printer.printLine("实收金额：  " + businessOverview.getRealTotal());
        printer.printLineFeed();
        printer.printLine("优惠金额：  " + businessOverview.getFreeTotal());
        printer.printLineFeed();
        printer.printLine("配送金额：  " + businessOverview.getDistributionFee());
        printer.printLineFeed();
        printer.printLine("客    流：  " + businessOverview.getPassengerFlow());
        printer.printLineFeed();
        printer.printLine("人均金额：  " + businessOverview.getPerCapitaAmount());
        printer.printLineFeed();
        printer.printLine("订单数量：  " + businessOverview.getBillCount());
        printer.printLineFeed();
        printer.printLine("单均金额：  " + businessOverview.getBillAvgCost());
        printer.printLineFeed();

        printer.printLineFeed();

        printer.printLine("优惠明细");
        printer.printLineFeed();
        printer.printDottedLine();
        printer.printLineFeed();

        // Each list section prints one name-and-total line per entry. When UtilKt.arrayIsEmpty
        // reports the list empty, only its heading and dotted line appear.
        if (!UtilKt.arrayIsEmpty(businessOverview.getDiscountList())) {
            for (int i = 0; i < businessOverview.getDiscountList().size(); i++) {
                BusinessOverview.DiscountFreeItem item = businessOverview.getDiscountList().get(i);
                printer.printLine(item.getName() + "： " + item.getTotal());
                printer.printLineFeed();
            }
        }

        printer.printLineFeed();

        printer.printLine("收入明细");
        printer.printLineFeed();
        printer.printDottedLine();
        printer.printLineFeed();

        if (!UtilKt.arrayIsEmpty(businessOverview.getPaymentSummaryList())) {
            for (int i = 0; i < businessOverview.getPaymentSummaryList().size(); i++) {
                BusinessOverview.PaymentSummaryListBean item = businessOverview.getPaymentSummaryList().get(i);
                printer.printLine(item.getPayment() + "： " + item.getTotal());
                printer.printLineFeed();
            }
        }

        printer.printLineFeed();

        printer.printLine("渠道统计");
        printer.printLineFeed();
        printer.printDottedLine();
        printer.printLineFeed();

        if (!UtilKt.arrayIsEmpty(businessOverview.getBillSummaryList())) {
            for (int i = 0; i < businessOverview.getBillSummaryList().size(); i++) {
                BusinessOverview.BillSummaryListBean item = businessOverview.getBillSummaryList().get(i);
                printer.printLine(item.getSource() + "： " + item.getTotal());
                printer.printLineFeed();
            }
        }

        printer.printLineFeed();

        // Extra line feeds advance the paper before the partial cut. flush is the final call,
        // after the cut.
        printer.printLineFeed();
        printer.printLineFeed();
        printer.printLineFeed();
        printer.printLineFeed();
        printer.printLineFeed();

        printer.feedPaperCutPartial();
        printer.flush();
    }
}
