/*
 * Prints a shift-handover report on the bill printer and reports the outcome to the caller on the
 * main thread. printShift asks PrinterProvider for a printer asynchronously, and the listener it
 * supplies runs doPrintShift when the printer arrives and then closes it. The listener also turns
 * printer status and result codes into a success flag and a message. doPrintShift reads the copy
 * count from the local database, writes every section of the ShiftReport once per copy, cuts paper
 * after each copy and flushes once at the end. The only shared state is the lazily created
 * singleton and its main-looper Handler.
 */
package com.gm.grasp.pos.print.controller;

import android.os.Handler;
import android.os.Looper;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.db.DbHelper;
import com.gm.grasp.pos.db.entity.DbPrintNumber;
import com.gm.grasp.pos.net.http.entity.ShiftReport;
import com.gm.grasp.pos.print.PrintResultCallback;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;
import com.gm.grasp.pos.print.config.PrinterProvider;
import com.gm.grasp.pos.print.printer.NormalPrinter;
import com.gm.grasp.pos.utils.UtilKt;
import com.gm.grasp.pos.utils.common.DateTimeUtil;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.utils.viewutil.T;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Used through getInstance and keeps no per-print state, so concurrent printShift calls share only
 * the handler.
 */
public class ShiftPrintController {
    
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ShiftPrintController instance;
    
    /**
     * Bound to the main looper, so every PrintResultCallback call is posted to the main thread
     * whatever thread the printer listener runs on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The null check is repeated inside the class lock, so a thread that waited on the lock reuses
     * the instance another thread just made instead of creating a second one.
     */
    public static ShiftPrintController getInstance() {
        if (instance == null) {
            synchronized (ShiftPrintController.class) {
                if (instance == null) {
                    instance = new ShiftPrintController();
                }
            }
        }
        return instance;
    }
    
    
    /**
     * The printer is obtained asynchronously. The caller hears back if printing throws, and
     * otherwise only for codes -200, -201 and 201; any other status or result code is ignored.
     * A null callback means no result is reported.
     */
    public void printShift(final String username, final ShiftReport shiftReport, final long upShiftTime, final PrintResultCallback printResultCallback) {
        PrinterProvider.getBillPrinterAsync(new PrinterListener() {
            @Override
            public void onPrinterCallback(Printer printer) {
                try {
                    // doPrintShift returns quietly when the printer or report is null or no copy
                    // count is set, and none of those returns sends a result to the callback.
                    doPrintShift(printer, username, shiftReport,upShiftTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown exception is reported with the same message used for result code
                    // -201, so the caller cannot tell the two apart.
                    if (printResultCallback != null) {
                        handler.post(()->{
                            printResultCallback.onPrintResult(false, "交班打印失败");
                        });
                    }
                    // Closes the printer on the failure path; an IOException from close is only
                    // logged.
                    try {
                        if (printer != null) {
                            printer.close();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // Runs after both the success and failure paths; if the provider delivered a null
                // printer, the resulting exception is caught here and only logged.
                try {
                    printer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onStatusChange(int code, String message) {
                // -200: printer connection failed
                if (code == NormalPrinter.STATUS_CONNECT_FAIL) {
                    if (printResultCallback != null) {
                        handler.post(()->{
                            printResultCallback.onPrintResult(false, "打印机连接失败");
                        });
                    }
                }
            }

            @Override
            public void onPrintResult(int code, String message) {
                // -201: print failed, 201: print succeeded
                if (code == NormalPrinter.RESULT_FAIL) {
                    if (printResultCallback != null) {
                        handler.post(()->{
                            printResultCallback.onPrintResult(false, "交班打印失败");
                        });
                    }
                } else if (code == NormalPrinter.RESULT_SUCCESS) {
                    if (printResultCallback != null) {
                        handler.post(()->{
                            printResultCallback.onPrintResult(true, "交班打印成功");
                        });
                    }
                }
            }
        });
    }
    
    /**
     * Lets any exception from the Printer calls propagate; printShift catches it and turns it into
     * a failure callback.
     */
    private void doPrintShift(final Printer printer, final String username, final ShiftReport shiftReport,  final long upShiftTime) throws Exception{
        if (printer == null || shiftReport == null) {
            return;
        }
        DbPrintNumber printNum = DbHelper.INSTANCE.loadDbPrintNumber();
        // A missing print-number record or a shift count of zero shows a toast and prints nothing,
        // with no reset or flush. A negative count passes this check, so the printer is reset and
        // flushed but no copy is printed.
        if (printNum ==null || printNum.getShiftOrder() == 0) {
            T.showShortToast(PosApp.Companion.getApp(), "未配置交班单打印数量");
            return;
        }
        // Reset runs once before the loop. With a shift count of 2, the loop below writes two
        // complete reports, each ending in a partial cut, and flush runs once after both.
        printer.reset();
        
        // one copy per configured shift print count
        for(int i=0;i<printNum.getShiftOrder();i++){
            printer.printLineFeed();
            // Size and style change only for the title line and are set back to 1 right after it,
            // so every body line uses the same settings.
            printer.setTextSize(2);
            printer.setTextStyle(2);
            printer.printCenterLine("交班报表");
            printer.setTextStyle(1);
            printer.setTextSize(1);
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLine("门店：  " + shiftReport.getStoreName());
            printer.printLineFeed();
            printer.printLine("POS机号：  " + shiftReport.getPosCode());
            printer.printLineFeed();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The start time arrives as a server string and is parsed to epoch milliseconds, while
            // the end time is the upShiftTime passed in, already in milliseconds. Both are
            // formatted in the device's default time zone.
            long startTime = DateTimeUtil.parseServerDataTime4(shiftReport.getStartTime());
            printer.printLine("开始时间：  " + simpleDateFormat.format(new Date(startTime)));
            printer.printLineFeed();
            printer.printLine("结束时间：  " + simpleDateFormat.format(new Date(upShiftTime)));
            printer.printLineFeed();
            printer.printLine("交班人员：  " + username);
            printer.printLineFeed();
            printer.printLine("备用金：  " + NumFormatUtil.Companion.numberRound(shiftReport.getPettyCash()));
            printer.printLineFeed();
            printer.printLine("应上交金额：  " + NumFormatUtil.Companion.numberRound(shiftReport.getShiftTotal()));
            printer.printLineFeed();
            printer.printLineFeed();

            printer.printLine("营业情况");
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            printer.printLine("账单数量：  " + shiftReport.getAllBillCount());
            printer.printLineFeed();
            printer.printLine("流水金额：  " + NumFormatUtil.Companion.numberRound(shiftReport.getSalesTotal()));
            printer.printLineFeed();
            printer.printLine("实收金额：  " + NumFormatUtil.Companion.numberRound(shiftReport.getTotal()));
            printer.printLineFeed();
            printer.printLine("优惠金额：  " + NumFormatUtil.Companion.numberRound(shiftReport.getDiscountTotal()));
            printer.printLineFeed();
            // The guest count goes through numberRound like the money fields, while bill, recharge
            // and new-member counts are concatenated as they are.
            printer.printLine("客人数量：  " + NumFormatUtil.Companion.numberRound(shiftReport.getPassengerFlow()));
            printer.printLineFeed();
            printer.printLine("人均金额：  " + NumFormatUtil.Companion.numberRound(shiftReport.getPerCapitaAmount()));
            printer.printLineFeed();
            printer.printLine("单均金额：  " + NumFormatUtil.Companion.numberRound(shiftReport.getBillAvgCost()));
            printer.printLineFeed();
            printer.printLineFeed();

            printer.printLine("会员信息");
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            printer.printLine("储值笔数：  " + shiftReport.getRechargeBillCount());
            printer.printLineFeed();
            printer.printLine("储值实收金额：  " + NumFormatUtil.Companion.numberRound(shiftReport.getRechargeTotal()));
            printer.printLineFeed();
            printer.printLine("储值现金金额：  " + NumFormatUtil.Companion.numberRound(shiftReport.getRechargeCashTotal()));
            printer.printLineFeed();
            printer.printLine("新增会员人数：  " + shiftReport.getNewMembersCount());
            printer.printLineFeed();
            printer.printLineFeed();


            printer.printLine("优惠明细");
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            // When arrayIsEmpty reports the list empty, this section prints only its heading and
            // dotted line; the channel and income sections below work the same way.
            if(!UtilKt.arrayIsEmpty(shiftReport.getDiscountList())){
                for(int j = 0;j <shiftReport.getDiscountList().size(); j++){
                    ShiftReport.DiscountFreeItem itemBean  =  shiftReport.getDiscountList().get(j);
                    printer.printLine(itemBean.getName() + "： " +NumFormatUtil.Companion.numberRound(itemBean.getTotal()));
                    printer.printLineFeed();
                }
            }
            printer.printLineFeed();
           
            printer.printLine("渠道统计");
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            if(!UtilKt.arrayIsEmpty(shiftReport.getChannel())){
                for(int j = 0;j <shiftReport.getChannel().size(); j++){
                    ShiftReport.ChannelBean itemBean =  shiftReport.getChannel().get(j);
                    printer.printLine(itemBean.getName() + "： " +NumFormatUtil.Companion.numberRound(itemBean.getTotal()));
                    printer.printLineFeed();
                }
            }
            printer.printLineFeed();
            printer.printLine("收入明细");
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            if(!UtilKt.arrayIsEmpty(shiftReport.getTransactionItems())){
                for(int j = 0;j <shiftReport.getTransactionItems().size(); j++){
                    ShiftReport.TransactionItemsBean itemBean  =  shiftReport.getTransactionItems().get(j);
                    // Income rows are labelled by payment method name, while discount and channel
                    // rows use getName.
                    printer.printLine(itemBean.getPayWayName() + "： " + NumFormatUtil.Companion.numberRound(itemBean.getTotal()));
                    printer.printLineFeed();
                }
            }
            printer.printLineFeed();
            // Five line feeds come before the partial cut that ends each copy.
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();

            printer.feedPaperCutPartial();
        }
        // Called once after all copies rather than after each cut.
        printer.flush();
    }
        
    
    
}
