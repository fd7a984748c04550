/*
 * Prints the daily settlement report on the bill printer. It uses the same listener flow as the
 * business overview controller: fetch the bill printer asynchronously, draw the report when it
 * arrives, close it, and post connection errors or print results to the main thread.
 * doPrintDailySettlement lays out the title, store and date, sales totals, member figures and
 * three itemised lists, then cuts and flushes.
 */
package com.gm.grasp.pos.print.controller;

import android.os.Handler;
import android.os.Looper;

import com.gm.grasp.pos.net.http.entity.DailySettlementReport;
import com.gm.grasp.pos.print.PrintResultCallback;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;
import com.gm.grasp.pos.print.config.PrinterProvider;
import com.gm.grasp.pos.print.printer.NormalPrinter;
import com.gm.grasp.pos.utils.UtilKt;
import com.gm.grasp.pos.utils.common.NumFormatUtil;

import java.io.IOException;

public class DailySettlementPrintController {

    /**
     * One shared instance, created lazily by getInstance. The null check is repeated inside the
     * class lock so that threads racing on first use do not each build their own.
     */
    private static DailySettlementPrintController instance;
    /**
     * Bound to the main looper, so the caller's callback always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static DailySettlementPrintController getInstance() {
        if (instance == null) {
            synchronized (DailySettlementPrintController.class) {
                if (instance == null) {
                    instance = new DailySettlementPrintController();
                }
            }
        }
        return instance;
    }

    /**
     * 日结打印
     */
    public void printDailySettlement(String username, DailySettlementReport report, long endTime, PrintResultCallback printResultCallback) {
        // Uses the bill printer settings. A missing configuration arrives here as a connection
        // failure through onStatusChange.
        PrinterProvider.getBillPrinterAsync(new PrinterListener() {
            @Override
            public void onStatusChange(int status, String msg) {
                // Only STATUS_CONNECT_FAIL is passed on; other status changes are ignored. The
                // callback is skipped when it is null.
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
                    doPrintDailySettlement(printer, username, report, endTime);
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
     * Returns before any output, cut or flush when the printer or report is null.
     */
    private void doPrintDailySettlement(Printer printer, String username, DailySettlementReport report, long endTime) throws Exception {
        if (printer == null || report == null) {
            return;
        }
        // Unlike the overview slip, no line feed comes between reset and the title. Size and style
        // return to 1 right after the title.
        printer.reset();
        printer.setTextSize(2);

        printer.setTextStyle(2);
        printer.printCenterLine("日结报表");
        printer.setTextStyle(1);

        printer.setTextSize(1);
        printer.printLineFeed();
        printer.printLineFeed();


        // The store and date lines are wrapped so that an exception there is logged and the rest
        // of the report still prints. The date shown is report.getStartTime().
        try {
            printer.printLine("门店：  " + report.getStoreName());
            printer.printLineFeed();
            printer.printLine("日结日期：  " + report.getStartTime());
            printer.printLineFeed();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        printer.printLineFeed();

        printer.printLine("营业情况");
        printer.printLineFeed();
        printer.printDottedLine();

        printer.printLineFeed();

        // Money totals pass through NumFormatUtil.numberRound; the passenger and bill counts print
        // as returned.
        printer.printLine("流水金额：  " + NumFormatUtil.Companion.numberRound(report.getSalesTotal()));
        printer.printLineFeed();
        printer.printLine("实收金额：  " + NumFormatUtil.Companion.numberRound(report.getTotal()));
        printer.printLineFeed();
        printer.printLine("优惠金额：  " + NumFormatUtil.Companion.numberRound(report.getDiscountTotal()));
        printer.printLineFeed();
        printer.printLine("配送金额：  " + NumFormatUtil.Companion.numberRound(report.getDistributionFee()));
        printer.printLineFeed();
        printer.printLine("客人数量：  " + report.getPassengerFlow());
        printer.printLineFeed();
        printer.printLine("人均金额：  " + NumFormatUtil.Companion.numberRound(report.getPerCapitaAmount()));
        printer.printLineFeed();
        printer.printLine("账单数量：  " + report.getAllBillCount());
        printer.printLineFeed();
        printer.printLine("单均金额：  " + NumFormatUtil.Companion.numberRound(report.getBillAvgCost()));
        printer.printLineFeed();

        printer.printLineFeed();

        printer.printLine("会员信息");
        printer.printLineFeed();
        printer.printDottedLine();
        printer.printLineFeed();

        // Member figures, including the recharge amounts, print without numberRound, unlike the
        // sales totals above.
        printer.printLine("储值笔数：  " + report.getRechargeBillCount());
        printer.printLineFeed();
        printer.printLine("储值实收金额：  " + report.getRechargeTotal());
        printer.printLineFeed();
        printer.printLine("新增会员：  " + report.getNewMembersCount());
        printer.printLineFeed();
        printer.printLine("储值现金金额：  " + report.getRechargeCashTotal());
        printer.printLineFeed();

        printer.printLineFeed();

        printer.printLine("渠道统计");
        printer.printLineFeed();
        printer.printDottedLine();
        printer.printLineFeed();
        // The channel, discount and income lists each print one line per entry, a name and a
        // rounded total. When arrayIsEmpty is true, only the heading and dotted line appear.
        if (!UtilKt.arrayIsEmpty(report.getChannel())) {
            for (int i = 0; i < report.getChannel().size(); i++) {
                DailySettlementReport.ChannelBean item = report.getChannel().get(i);
                printer.printLine(item.getName() + "： " + NumFormatUtil.Companion.numberRound(item.getTotal()));
                printer.printLineFeed();
            }
        }
        printer.printLineFeed();

        printer.printLine("优惠明细");
        printer.printLineFeed();
        printer.printDottedLine();
        printer.printLineFeed();

        if (!UtilKt.arrayIsEmpty(report.getDiscountList())) {
            for (int i = 0; i < report.getDiscountList().size(); i++) {
                DailySettlementReport.DiscountFreeItem item = report.getDiscountList().get(i);
                printer.printLine(item.getName() + "： " + NumFormatUtil.Companion.numberRound(item.getTotal()));
                printer.printLineFeed();
            }
        }

        printer.printLineFeed();

        printer.printLine("收入明细");
        printer.printLineFeed();
        printer.printDottedLine();
        printer.printLineFeed();

        if (!UtilKt.arrayIsEmpty(report.getTransactionItems())) {
            for (int i = 0; i < report.getTransactionItems().size(); i++) {
                DailySettlementReport.TransactionItemsBean item = report.getTransactionItems().get(i);
                printer.printLine(item.getPayWayName() + "： " + NumFormatUtil.Companion.numberRound(item.getTotal()));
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
