/*
 * Prints two kinds of member receipt on the bill printer: a consumption slip and a stored-value
 * (recharge) slip. Each public method requests the bill printer asynchronously and passes in a
 * listener. The listener forwards connection failures, runs a private builder once a printer
 * arrives, and turns the printer's result code into a success flag and message. The builders read
 * the copy count from the database and the store name from DataManager, then lay out that many
 * copies and flush. Every caller notification is posted through one main-looper handler, so
 * callbacks run on the UI thread.
 */
package com.gm.grasp.pos.print.controller;

import android.os.Handler;
import android.os.Looper;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.db.DbHelper;
import com.gm.grasp.pos.db.entity.DbPrintNumber;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.net.http.entity.Vip;
import com.gm.grasp.pos.print.PrintResultCallback;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;
import com.gm.grasp.pos.print.config.PrinterProvider;
import com.gm.grasp.pos.print.printer.NormalPrinter;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.utils.viewutil.T;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipPayPrintController {

    private static VipPayPrintController instance;

    /**
     * Creates the shared controller lazily; the null check is repeated inside the lock so two
     * threads that both pass the first check still create only one instance.
     */
    public static VipPayPrintController getInstance() {
        if (instance == null) {
            synchronized (VipPayPrintController.class) {
                if (instance == null) {
                    instance = new VipPayPrintController();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so PrintResultCallback runs on the UI thread whichever thread the
     * printer listener is called on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns at once and reports later through printResultCallback, which may be null. oldVip
     * supplies only the pre-trade balances; newVip supplies the member details and the post-trade
     * balances.
     */
    public void printVipPay(String billNumber,double payAmount,
                                  Vip oldVip,
                                  Vip newVip,
                                  PrintResultCallback printResultCallback) {

        // The listener can hear about a status change, a ready printer and a print result, each
        // separately. Of the status codes, only a connection failure is passed on to the caller.
        PrinterProvider.getBillPrinterAsync(new PrinterListener() {
            @Override
            public void onStatusChange(int status, String msg) {
                // -200: printer connection failed
                if (status == NormalPrinter.STATUS_CONNECT_FAIL) {
                    if (printResultCallback != null) {
                        handler.post(() -> printResultCallback.onPrintResult(false, "会员消费打印机连接失败"));
                    }
                }
            }

            @Override
            public void onPrinterCallback(Printer printer) {
                // Exceptions from building the slip are logged and reported to the caller as a
                // print failure. The printer is closed in every case, including the early
                // returns in doPrintVipPay.
                try {
                    //调动打印方法
                    doPrintVipPay(printer,billNumber,payAmount,oldVip,newVip);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (printResultCallback != null) {
                        handler.post(() -> printResultCallback.onPrintResult(false, "会员消费打印失败"));
                    }
                } finally {
                    try {
                        // Close runs in its own try, so a failure while closing is only logged and
                        // cannot escape the listener or hide a failure already reported.
                        printer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPrintResult(int result, String msg) {
                // -201: print failed, 201: print succeeded
                if (result == NormalPrinter.RESULT_FAIL) {
                    // Only the fail and success codes reach the caller; any other result value is
                    // ignored, and in that case the caller gets no callback from this method.
                    if (printResultCallback != null) {
                        handler.post(() -> printResultCallback.onPrintResult(false, "会员消费打印失败"));
                    }
                } else if (result == NormalPrinter.RESULT_SUCCESS) {
                    if (printResultCallback != null) {
                        handler.post(() -> printResultCallback.onPrintResult(true, "会员消费打印成功"));
                    }
                }
            }
        });
    }

    private void doPrintVipPay(Printer printer,
                              String billNumber,
                              double payAmount,
                              Vip oldVip,
                              Vip newVip) throws Exception {
        // These checks return normally instead of throwing, so the catch in onPrinterCallback
        // posts no failure and only the toast shows. The finally block there still closes the
        // printer.
        if(printer == null||oldVip==null||newVip==null){
            T.showLongToast(PosApp.Companion.getApp(),"会员消费打印失败");
            return;
        }
        // memberPayOrder is the number of copies to print. For example, 2 runs the loop twice and
        // prints two full slips, each ending in a partial cut. A negative value passes this check,
        // but then the loop never runs, so only reset and flush are issued.
        DbPrintNumber dbPrintNumber = DbHelper.INSTANCE.loadDbPrintNumber();
        if(dbPrintNumber == null||dbPrintNumber.getMemberPayOrder()==0){
            T.showShortToast(PosApp.Companion.getApp(),"未配置会员消费单打印数量");
            return;
        }
        // Reset is called once, before all copies, so text size and style set by earlier jobs do
        // not affect the first slip.
        printer.reset();
        for (int i = 0;i<dbPrintNumber.getMemberPayOrder();i++) {
            printer.printLineFeed();
            // The title uses size 2 and style 2. Both are set back to 1 before the body, which
            // relies on that restore for normal-size lines.
            printer.setTextSize(2);
            printer.setTextStyle(2);
            printer.printCenterLine("会员消费单");
            printer.setTextStyle(1);
            printer.setTextSize(1);
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            printer.printLine("会员名称：" + newVip.getName());
            printer.printLineFeed();
            printer.printLine("会员等级：" + newVip.getMemberTypeLeaveName());
            printer.printLineFeed();
            printer.printLine("会员卡号：" + newVip.getNumber());
            printer.printLineFeed();
            printer.printLine("会员手机：" + newVip.getPhoneNumber());
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            printer.printLine("单号：" + billNumber);
            printer.printLineFeed();
            // If getStore() returns null, the NullPointerException reaches the catch in
            // onPrinterCallback and is reported as a print failure.
            printer.printLine("交易店铺：" + DataManager.INSTANCE.getStore().getStoreName());
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();

            // Balances and the payment go through numberRound before printing, unlike the raw
            // doubles on the recharge slip.
            printer.printLine("交易前现金余额：" + NumFormatUtil.Companion.numberRound(oldVip.getMoneyBalance()));
            printer.printLineFeed();
            printer.printLine("交易前赠送余额：" + NumFormatUtil.Companion.numberRound(oldVip.getGiveBalance()));
            printer.printLineFeed();
            printer.printLine("交易前积分数量：" + NumFormatUtil.Companion.numberRound(oldVip.getPointBalance()));
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            printer.printLine("消费金额：" + NumFormatUtil.Companion.numberRound(payAmount));
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            printer.printLine("交易后现金余额：" + NumFormatUtil.Companion.numberRound(newVip.getMoneyBalance()));
            printer.printLineFeed();
            printer.printLine("交易后赠送余额：" + NumFormatUtil.Companion.numberRound(newVip.getGiveBalance()));
            printer.printLineFeed();
            printer.printLine("交易后积分数量：" + NumFormatUtil.Companion.numberRound(newVip.getPointBalance()));
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();

            // The time is taken inside the loop, so copies printed across a second boundary can
            // show different times.
            String printTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            printer.printLine("打印时间：" + printTime);
            printer.printLineFeed();
            // Seven blank lines feed the last printed text past the cutter before the partial cut.
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.feedPaperCutPartial();
        }
        // Flush is called once, after every copy has been laid out.
        printer.flush();
    }

    /**
     * Uses the same flow as printVipPay, with recharge-specific messages. The slip shows the
     * recharge and gift amounts in place of a bill number and payment.
     */
    public void printVipRecharge(double rechargeMoney,
                                double rechargeGiftMoney,
                                Vip oldVip,
                               Vip newVip,
                               PrintResultCallback printResultCallback) {

        // As in printVipPay, only a connection-failure status is forwarded, and a ready printer is
        // handed to the builder.
        PrinterProvider.getBillPrinterAsync(new PrinterListener() {
            @Override
            public void onStatusChange(int status, String msg) {
                // -200: printer connection failed
                if (status == NormalPrinter.STATUS_CONNECT_FAIL) {
                    if (printResultCallback != null) {
                        handler.post(() -> printResultCallback.onPrintResult(false, "会员充值打印机连接失败"));
                    }
                }
            }

            @Override
            public void onPrinterCallback(Printer printer) {
                // Builder exceptions are logged and reported as a recharge print failure. The
                // printer is closed in every case, including when the builder returns early.
                try {
                    //调动打印方法
                    doPrintVipRecharge(printer,rechargeMoney,rechargeGiftMoney,oldVip,newVip);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (printResultCallback != null) {
                        handler.post(() -> printResultCallback.onPrintResult(false, "会员充值打印失败"));
                    }
                } finally {
                    try {
                        // Close runs in its own try, so a close error cannot undo a result already
                        // posted.
                        printer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPrintResult(int result, String msg) {
                // -201: print failed, 201: print succeeded
                if (result == NormalPrinter.RESULT_FAIL) {
                    // Result codes other than fail and success produce no callback.
                    if (printResultCallback != null) {
                        handler.post(() -> printResultCallback.onPrintResult(false, "会员充值打印失败"));
                    }
                } else if (result == NormalPrinter.RESULT_SUCCESS) {
                    if (printResultCallback != null) {
                        handler.post(() -> printResultCallback.onPrintResult(true, "会员充值打印成功"));
                    }
                }
            }
        });
    }

    private void doPrintVipRecharge(Printer printer,
                               double rechargeMoney,
                               double rechargeGiftMoney,
                               Vip oldVip,
                               Vip newVip) throws Exception {
        // Returns without throwing, so only the toast signals the problem and no failure reaches
        // printResultCallback.
        if(printer == null||oldVip==null||newVip==null){
            T.showLongToast(PosApp.Companion.getApp(),"会员充值打印失败");
            return;
        }
        DbPrintNumber dbPrintNumber = DbHelper.INSTANCE.loadDbPrintNumber();
        // memberDepositOrder sets the copy count for this slip, separately from the consumption
        // slip's count. Zero or a missing row stops the job here.
        if(dbPrintNumber == null||dbPrintNumber.getMemberDepositOrder()==0){
            T.showShortToast(PosApp.Companion.getApp(),"未配置会员储值单打印数量");
            return;
        }
        // One reset before the loop clears formatting left over from earlier jobs.
        printer.reset();
        for (int i = 0;i<dbPrintNumber.getMemberDepositOrder();i++) {
            printer.printLineFeed();
            printer.setTextSize(2);
            printer.setTextStyle(2);
            printer.printCenterLine("会员储值单");
            printer.setTextStyle(1);
            printer.setTextSize(1);
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            printer.printLine("会员名称：" + newVip.getName());
            printer.printLineFeed();
            printer.printLine("会员等级：" + newVip.getMemberTypeLeaveName());
            printer.printLineFeed();
            printer.printLine("会员卡号：" + newVip.getNumber());
            printer.printLineFeed();
            printer.printLine("会员手机：" + newVip.getPhoneNumber());
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            // A null store here throws, and the exception is reported as a recharge print failure
            // by the catch in onPrinterCallback.
            printer.printLine("交易店铺：" + DataManager.INSTANCE.getStore().getStoreName());
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();

            // This slip shows cash and gift balances but, unlike the consumption slip, no points
            // balance.
            printer.printLine("储值前现金余额：" + NumFormatUtil.Companion.numberRound(oldVip.getMoneyBalance()));
            printer.printLineFeed();
            printer.printLine("储值前赠送余额：" + NumFormatUtil.Companion.numberRound(oldVip.getGiveBalance()));
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            // The recharge amounts are joined to the text as raw doubles, without numberRound. For
            // example, 100 prints as "100.0".
            printer.printLine("储值金额：" + rechargeMoney);
            printer.printLineFeed();
            printer.printLine("储值赠送金额：" + rechargeGiftMoney);
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            printer.printLine("储值后现金余额：" + NumFormatUtil.Companion.numberRound(newVip.getMoneyBalance()));
            printer.printLineFeed();
            printer.printLine("储值后赠送余额：" + NumFormatUtil.Companion.numberRound(newVip.getGiveBalance()));
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();

            // The time is taken per copy, so copies of one job can differ by a second.
            String printTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            printer.printLine("打印时间：" + printTime);
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            // Seven line feeds move the last text past the cutter before the partial cut.
            printer.feedPaperCutPartial();
        }
        // A single flush follows all copies, and after it the listener's finally block closes the
        // printer.
        printer.flush();
    }
}
