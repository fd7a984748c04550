/*
 * Turns an uploaded bill's product lines into a receipt model and prints that model on the bill
 * printer. createBillPrintModel converts each product with createProdInfo and groups the results
 * by category under heading keys that carry the category total. It also fills the header, member,
 * coupon and money fields from its arguments and from the current store and user. The public
 * doPrintBill asks PrinterProvider for a printer asynchronously; when one arrives, the private
 * overload writes as many receipt copies as the stored print-number setting asks for and flushes
 * once, and the callback then closes the printer. Connection and print failures reach the user as
 * short toasts posted to the main thread through the shared handler.
 */
package com.gm.grasp.pos.print.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.db.DbHelper;
import com.gm.grasp.pos.db.entity.DbPrintNumber;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.manager.PosConstants;
import com.gm.grasp.pos.net.http.entity.Vip;
import com.gm.grasp.pos.net.http.param.UploadBillParam;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;
import com.gm.grasp.pos.print.config.PrinterProvider;
import com.gm.grasp.pos.print.model.BillPrintModel;
import com.gm.grasp.pos.print.model.ProdAddInfo;
import com.gm.grasp.pos.print.model.ProdInfo;
import com.gm.grasp.pos.print.printer.NormalPrinter;
import com.gm.grasp.pos.utils.common.CalculateUtil;
import com.gm.grasp.pos.utils.common.DateTimeUtil;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.utils.viewutil.T;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static com.gm.grasp.pos.utils.UtilKt.arrayIsEmpty;

/**
 * Singleton whose only instance state is the main-thread handler; the model builders are static
 * and need no instance.
 */
public class PsBillPrintController {
    private static PsBillPrintController instance;
    /**
     * Toasts raised from printer callbacks are posted through this main-looper handler so they run
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private PsBillPrintController() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock means two threads
     * that both pass the first check still create only one controller.
     */
    public static PsBillPrintController getInstance() {
        if (instance == null) {
            synchronized (PsBillPrintController.class) {
                if (instance == null) {
                    instance = new PsBillPrintController();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the receipt model; payMoney, totalMoney and vip are read without null checks, so
     * callers must pass real values, while qrCode, couponMap and remark may be empty because the
     * printer checks them.
     */
    public static BillPrintModel createBillPrintModel(Boolean isRefund, String orderNumber, String verifyCode, Vip vip, Double payMoney, Double totalMoney, String qrCode
            , List<UploadBillParam.BillProductInfo> prodList, int diningMode, HashMap<String, String> couponMap, String remark) {
        // An empty or null product list gives a null model, and the private doPrintBill then
        // returns without printing anything.
        if (prodList == null || prodList.isEmpty()) {
            return null;
        }

        // First pass: groups converted products by their raw category name, keeping bill order
        // within each category.
        HashMap<String, List<ProdInfo>> map = new HashMap<>();
        for (UploadBillParam.BillProductInfo billProduct : prodList) {
            ProdInfo prodInfo = createProdInfo(billProduct);
            if (map.containsKey(prodInfo.getCategoryName())) {
                map.get(prodInfo.getCategoryName()).add(prodInfo);
            } else {
                List<ProdInfo> prodInfos = new ArrayList<>();
                prodInfos.add(prodInfo);
                map.put(prodInfo.getCategoryName(), prodInfos);
            }
        }
        // Second pass: re-keys each group as "name(total)"; for example, items of 5.0 and 7.5 in
        // "Drinks" become the key "Drinks(12.5)". HashMap iteration means categories print in no
        // fixed order.
        HashMap<String, List<ProdInfo>> prodListMap = new HashMap<>();
        for (String cateName : map.keySet()) {
            double total = 0;
            for (ProdInfo prodInfo : map.get(cateName)) {
                // Refunded and gift items add 0 here because createProdInfo zeroes their totals.
                total = CalculateUtil.add(total, prodInfo.getTotalAmount());
            }
            prodListMap.put(cateName + "(" + total + ")", map.get(cateName));
        }
        BillPrintModel billPrintModel = new BillPrintModel();
        billPrintModel.setTime(DateTimeUtil.getFormatMillisecondDateTime(new Date()));
        billPrintModel.setRetailTotalAmount(totalMoney);
        billPrintModel.setPayTotalAmount(payMoney);
        // The discount is the retail total minus the paid amount, so 30.0 and 25.0 give 5.0.
        billPrintModel.setPerTotalAmount(totalMoney - payMoney);
        billPrintModel.setProdListMap(prodListMap);
        billPrintModel.setQrCode(qrCode);
        billPrintModel.setRefund(isRefund);
        // Store and user must already be loaded in DataManager, since both are dereferenced
        // directly.
        billPrintModel.setStoreName(DataManager.INSTANCE.getStore().getStoreName());
        billPrintModel.setUserName(DataManager.INSTANCE.getUser().getName());
        // The printed balance is the sum of stored money and given balance, e.g. 100 + 20 prints
        // as 120.
        billPrintModel.setVipBalance(vip.getMoneyBalance() + vip.getGiveBalance());
        billPrintModel.setVipIntegration(vip.getPointBalance());
        billPrintModel.setVipName(vip.getName());
        billPrintModel.setBillNum(orderNumber);
        billPrintModel.setCardNum(verifyCode);
        billPrintModel.setDiningMode(diningMode);
        billPrintModel.setCouponMap(couponMap);
        // This builder always marks the bill as not take-out; the dining line is driven by
        // diningMode instead.
        billPrintModel.setTakeOut(false);
        billPrintModel.setRemark(remark);
        return billPrintModel;
    }

    /**
     * Copies one bill product into a print row, including its make-way and taste additions and,
     * for bundles, the child products.
     */
    private static ProdInfo createProdInfo(UploadBillParam.BillProductInfo billProduct) {
        ProdInfo prodInfo = new ProdInfo();
        prodInfo.setBundle(billProduct.isBundle());
        prodInfo.setCount(billProduct.getQty());
        prodInfo.setGift(billProduct.isPresen());
        prodInfo.setRefund(billProduct.isRefund());
        prodInfo.setName(billProduct.getProductName());
        prodInfo.setStandardName(billProduct.getStandardName());
        prodInfo.setCategoryName(billProduct.getCategoryName());
        prodInfo.setPrice(billProduct.getPrice());
        prodInfo.setAdditionTotal(billProduct.getAdditionalTotal());
        // The discount mark is set only when the original price is strictly above the selling
        // price; equal prices leave it unset.
        if (billProduct.getOriginalPrice() > billProduct.getPrice()){
            prodInfo.setDiscount(true);
        }
        // Refunded or gift items show a subtotal of 0; otherwise total plus addition total is
        // rounded, so 10 + 2.5 gives 12.5.
        if (prodInfo.isRefund() || prodInfo.isGift()) {
            prodInfo.setTotalAmount(0);
        } else {
            prodInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(CalculateUtil.add(billProduct.getTotal(), billProduct.getAdditionalTotal())));
        }

        // Make-way additions keep their name, quantity and price, but their totals are zeroed
        // under the same refund or gift rule as the product.
        if (!arrayIsEmpty(billProduct.getMakeWayInfo())) {
            List<ProdAddInfo> makeWayNames = new ArrayList<>();
            prodInfo.setMakeWays(makeWayNames);
            for (UploadBillParam.BillProductInfo.MakeWayInfo makeWayInfo : billProduct.getMakeWayInfo()) {
                ProdAddInfo prodAddInfo = new ProdAddInfo();
                prodAddInfo.setName(makeWayInfo.getMakeWayName());
                prodAddInfo.setCount(makeWayInfo.getMakeWayQty());
                prodAddInfo.setPrice(makeWayInfo.getMakeWayPrice());
                if (prodInfo.isRefund() || prodInfo.isGift()) {
                    prodAddInfo.setTotalAmount(0);
                } else {
                    prodAddInfo.setTotalAmount(makeWayInfo.getMakeWayTotal());
                }
                makeWayNames.add(prodAddInfo);
            }
        }

        // Tastes follow the same rule as make-ways; the lists stay null when the bill has none,
        // which the printer checks with arrayIsEmpty.
        if (!arrayIsEmpty(billProduct.getTasteInfo())) {
            List<ProdAddInfo> tasteNames = new ArrayList<>();
            prodInfo.setTastes(tasteNames);
            for (UploadBillParam.BillProductInfo.TasteInfo taste : billProduct.getTasteInfo()) {
                ProdAddInfo tasteAddInfo = new ProdAddInfo();
                tasteAddInfo.setName(taste.getTasteName());
                tasteAddInfo.setCount(taste.getTasteQty());
                tasteAddInfo.setPrice(taste.getTastePrice());
                if (prodInfo.isRefund() || prodInfo.isGift()) {
                    tasteAddInfo.setTotalAmount(0);
                } else {
                    tasteAddInfo.setTotalAmount(taste.getTasteTotal());
                }
                tasteNames.add(tasteAddInfo);
            }
        }
        // Bundle children are rebuilt as plain rows: bundle is forced false, no refund or discount
        // flag is copied, and the total is their own rounded total without additions.
        if (billProduct.isBundle()) {
            List<ProdInfo> bundleProdList = new ArrayList<>();
            if (!arrayIsEmpty(billProduct.getBundleProductDetails())) {
                for (UploadBillParam.BillProductInfo bundleProd : billProduct.getBundleProductDetails()) {
                    ProdInfo bundleProdInfo = new ProdInfo();
                    bundleProdInfo.setBundle(false);
                    bundleProdInfo.setCount(bundleProd.getQty());
                    bundleProdInfo.setGift(bundleProd.isPresen());
                    bundleProdInfo.setName(bundleProd.getProductName());
                    bundleProdInfo.setStandardName(bundleProd.getStandardName());
                    bundleProdInfo.setPrice(bundleProd.getPrice());
                    bundleProdInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(bundleProd.getTotal()));
                    if (!arrayIsEmpty(bundleProd.getMakeWayInfo())) {
                        List<ProdAddInfo> makeWayNames = new ArrayList<>();
                        bundleProdInfo.setMakeWays(makeWayNames);
                        for (UploadBillParam.BillProductInfo.MakeWayInfo makeWayInfo : bundleProd.getMakeWayInfo()) {
                            ProdAddInfo prodAddInfo = new ProdAddInfo();
                            prodAddInfo.setName(makeWayInfo.getMakeWayName());
                            prodAddInfo.setCount(makeWayInfo.getMakeWayQty());
                            prodAddInfo.setPrice(makeWayInfo.getMakeWayPrice());
                            // This zeroing checks the outer bundle product's refund and gift
                            // flags, not the child's own gift flag.
                            if (prodInfo.isRefund() || prodInfo.isGift()) {
                                prodAddInfo.setTotalAmount(0);
                            } else {
                                prodAddInfo.setTotalAmount(makeWayInfo.getMakeWayTotal());
                            }
                            makeWayNames.add(prodAddInfo);
                        }
                    }

                    if (!arrayIsEmpty(bundleProd.getTasteInfo())) {
                        List<ProdAddInfo> tasteNames = new ArrayList<>();
                        bundleProdInfo.setTastes(tasteNames);
                        for (UploadBillParam.BillProductInfo.TasteInfo taste : bundleProd.getTasteInfo()) {
                            ProdAddInfo tasteAddInfo = new ProdAddInfo();
                            tasteAddInfo.setName(taste.getTasteName());
                            tasteAddInfo.setCount(taste.getTasteQty());
                            tasteAddInfo.setPrice(taste.getTastePrice());
                            if (prodInfo.isRefund() || prodInfo.isGift()) {
                                tasteAddInfo.setTotalAmount(0);
                            } else {
                                tasteAddInfo.setTotalAmount(taste.getTasteTotal());
                            }
                            tasteNames.add(tasteAddInfo);
                        }
                    }
                    bundleProdList.add(bundleProdInfo);
                }
            }
            // A bundle with no details still gets an empty list rather than null.
            prodInfo.setBundleProdList(bundleProdList);
        }

        return prodInfo;
    }

    /**
     * Entry point for printing; returns at once, and printing happens later in the PrinterListener
     * callback.
     */
    public void doPrintBill(BillPrintModel billPrintModel, List<UploadBillParam.BillPayInfo> payList) {
        PrinterProvider.getBillPrinterAsync(new PrinterListener() {
            @Override
            public void onStatusChange(int status, String msg) {
                switch (status) {
                    // Only a connection failure is reported, as a toast with the printer's message
                    // after the receipt label; other statuses are ignored.
                    case NormalPrinter.STATUS_CONNECT_FAIL:
                        handler.post(() -> {
                            T.showShortToast(PosApp.Companion.getApp(), "小票" + msg);
                        });
                        break;
                }
            }

            @Override
            public void onPrinterCallback(Printer printer) {
                // Any exception from printing is logged and the printer closed here; the close
                // below then runs as well, so a failed print is closed twice.
                try {
                    doPrintBill(printer, billPrintModel, payList);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (printer != null) {
                        try {
                            printer.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                try {
                    // This close runs after every callback; a null printer or a second close
                    // failure is caught and only logged.
                    printer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrintResult(int status, String msg) {
                switch (status) {
                    // Only the fail result raises a toast; success is silent.
                    case NormalPrinter.RESULT_FAIL:
                        handler.post(() -> {
                            T.showShortToast(PosApp.Companion.getApp(), "打印失败");
                        });
                        break;
                }
            }

        });
    }

    /**
     * Writes every receipt copy to the given printer, then flushes; a null printer or model means
     * no output and no error.
     */
    private void doPrintBill(Printer printer, BillPrintModel billPrintModel, List<UploadBillParam.BillPayInfo> payList) throws Exception {
        if (printer == null || billPrintModel == null) {
            return;
        }
        DbPrintNumber dbPrintNumber = DbHelper.INSTANCE.loadDbPrintNumber();
        // A missing setting or a copy count of 0 shows a toast and prints nothing; the callback
        // still closes the printer.
        if (dbPrintNumber == null || dbPrintNumber.getSettleOrder() == 0) {
            T.showShortToast(PosApp.Companion.getApp(), "未配置小票打印数量");
            return;
        }
        // Reset runs once before the copies, so each copy must set its own text size and style.
        printer.reset();
        // The settle-order count is the number of copies, e.g. 2 prints two full receipts, each
        // ending in its own partial cut.
        for (int i = 0; i < dbPrintNumber.getSettleOrder(); i++) {
            // Size and style are set again at the top of each copy because the previous copy ends
            // in a different size.
            printer.setTextSize(2);
            printer.setTextStyle(2);
            printer.printCenterLine(billPrintModel.getStoreName());//门店

            printer.setTextStyle(1);
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printRightLine("牌号： " + billPrintModel.getCardNum());
            printer.printLineFeed();
            printer.printLineFeed();

            printer.setTextSize(1);
            printer.printLine("单号： " + billPrintModel.getBillNum());
            printer.printLineFeed();
            printer.printLine("收银： " + billPrintModel.getUserName() + "  " + billPrintModel.getTime());//时间
            printer.printLineFeed();
            // In the fast-food business type the dine-in line is always printed, whatever
            // diningMode holds; if no dining mode matches, no line is printed.
            if (DataManager.INSTANCE.getUser().getBusinessType() == PosConstants.BusinessType.Companion.getBUSINESS_TYPE_FAST_FOOD()) {
                printer.printLine("就餐方式： " + "堂食");
                printer.printLineFeed();
            } else if (billPrintModel.getDiningMode() == PosConstants.DiningMode.Companion.getIN()) {
                printer.printLine("就餐方式： " + "堂食");
                printer.printLineFeed();
            } else if (billPrintModel.getDiningMode() == PosConstants.DiningMode.Companion.getOUT()) {
                printer.printLine("就餐方式： " + "外卖");
                printer.printLineFeed();
            } else if (billPrintModel.getDiningMode() == PosConstants.DiningMode.Companion.getSELF_TAKE()) {
                printer.printLine("就餐方式： " + "自提");
                printer.printLineFeed();
            }

            // The member block appears only when a member name is present, with balance and points
            // rounded for printing.
            if (!TextUtils.isEmpty(billPrintModel.getVipName())) {
                printer.printLine("会员： " + billPrintModel.getVipName());
                printer.printLineFeed();
                printer.printLine("储值余额： " + NumFormatUtil.Companion.numberRound(billPrintModel.getVipBalance()));
                printer.printLineFeed();
                printer.printLine("可用积分： " + NumFormatUtil.Companion.numberRound(billPrintModel.getVipIntegration()));
                printer.printLineFeed();
            }
            if (billPrintModel.getRemark() != null && !billPrintModel.getRemark().isEmpty()){
                printer.printLine("备注： " + billPrintModel.getRemark());
                printer.printLineFeed();
            }

            // The coupon map is keyed by coupon code with the coupon name as value, so each row
            // prints name then code.
            if (billPrintModel.getCouponMap() != null && billPrintModel.getCouponMap().size() > 0) {
                printer.printDottedLine();
                printer.printLineFeed();
                printer.printLine("优惠券名称", "优惠券券码", 1, 2, 1, 2);
                printer.printLineFeed();
                for (String code : billPrintModel.getCouponMap().keySet()) {
                    printer.printLine(billPrintModel.getCouponMap().get(code), code, 1, 2, 1, 2);
                    printer.printLineFeed();
                }
            }

            printer.printDottedLine();
            printer.printLineFeed();
            // The header uses the same layout arguments as the product rows below, so the four
            // columns line up.
            printer.printLine("菜品",
                    "单价", "数量", "小计",
                    2, 1, 1, 1,
                    1, 3, 3, 3);
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            // Counts every printed product row's quantity, including refunded and gift rows;
            // bundle children are not counted.
            double sumCount = 0;
            for (String cateName : billPrintModel.getProdListMap().keySet()) {
                // Each category heading is the "name(total)" key built in createBillPrintModel.
                printer.printStringDottedLine(cateName);
                printer.printLineFeed();
                List<ProdInfo> prodList = billPrintModel.getProdListMap().get(cateName);
                // Row numbers restart at 1 in each category.
                for (int index = 0; index < prodList.size(); index++) {
                    ProdInfo prodInfo = prodList.get(index);
                    String prodName = prodInfo.getName();
                    String prodStandard = prodInfo.getStandardName();
                    double price = prodInfo.getPrice();
                    double count = prodInfo.getCount();
                    boolean isGift = prodInfo.isGift();
                    double amount;
                    if (prodInfo.isRefund() || isGift) {
                        amount = 0;
                    } else {
                        // The subtotal is recomputed here as price times count plus the addition
                        // total. It does not use the rounded total stored in createProdInfo, so it
                        // can differ from the figure summed into the category heading. It is
                        // rounded for printing. For example, 3 × 2.5 + 1 prints as "8.5".
                        amount = CalculateUtil.mul(price, count);
                        amount += prodInfo.getAdditionTotal();
                    }
                    String prodText = "";
                    // The marks overwrite one another in order, so refund beats gift and gift
                    // beats discount; a discounted gift shows only the gift mark.
                    if (prodInfo.isDiscount()){
                        prodText = "【折】";
                    }
                    if (prodInfo.isGift()) {
                        prodText = "【赠】";
                    }
                    if (prodInfo.isRefund()) {
                        prodText = "【退】";
                    }
                    sumCount += count;
                    Log.e("ssss", prodText);
                    Log.e("ssss", prodName);
                    // The price and subtotal are rounded, and the count goes through getSubNumber
                    // before printing.
                    printer.printLine((index + 1) + "." + prodName + "(" + prodStandard + ")" + prodText, NumFormatUtil.Companion.numberRound(price) + "", NumFormatUtil.Companion.getSubNumber(count) + "", NumFormatUtil.Companion.numberRound(amount) + ""
                            , 2, 1, 1, 1
                            , 1, 3, 3, 3);//打印
                    printer.printLineFeed();

                    // Additions print on one indented line in brackets, make-ways first and then
                    // tastes, each joined by the list separator.
                    if (!arrayIsEmpty(prodInfo.getMakeWays()) || !arrayIsEmpty(prodInfo.getTastes())) {
                        StringBuilder prodStringBuilder = new StringBuilder();
                        prodStringBuilder.append("  (");
                        if (!arrayIsEmpty(prodInfo.getMakeWays())) {
                            for (ProdAddInfo addInfo : prodInfo.getMakeWays()) {
                                // An addition's amount is shown only when above 0, so zeroed
                                // additions on refunded or gift rows print with their name alone.
                                prodStringBuilder.append(addInfo.getName() + (addInfo.getTotalAmount() > 0 ? "(+" + NumFormatUtil.Companion.numberRound(addInfo.getTotalAmount()) + ")" : ""));
                                prodStringBuilder.append("、");
                            }
                        }
                        if (!arrayIsEmpty(prodInfo.getTastes())) {
                            for (ProdAddInfo addInfo : prodInfo.getTastes()) {
                                prodStringBuilder.append(addInfo.getName() + (addInfo.getTotalAmount() > 0 ? "(+" + NumFormatUtil.Companion.numberRound(addInfo.getTotalAmount()) + ")" : ""));
                                prodStringBuilder.append("、");
                            }
                        }
                        // Drops the separator after the last addition, so "  (A、B、" becomes "
                        // (A、B" before the closing bracket.
                        if (prodStringBuilder.length() > 0 && prodStringBuilder.charAt(prodStringBuilder.length() - 1) == '、') {
                            prodStringBuilder.deleteCharAt(prodStringBuilder.length() - 1);
                        }
                        prodStringBuilder.append(")");

                        printer.printLine(prodStringBuilder.toString());
                        printer.printLineFeed();
                    }

                    // Bundle children print only when the store setting for bundle detail on pay
                    // orders is on.
                    if (prodInfo.isBundle() && DataManager.INSTANCE.getUser().getStoreConfig().isPayOrderPrintBundleDetail()) {
                        if (!arrayIsEmpty(prodInfo.getBundleProdList())) {
                            for (ProdInfo bundleProd : prodInfo.getBundleProdList()) {
                                // Child lines reuse the parent's count and mark and leave price
                                // and subtotal blank.
                                printer.printLine("  " + bundleProd.getName() + prodText, "", NumFormatUtil.Companion.getSubNumber(count) + "", ""
                                        , 2, 1, 1, 1
                                        , 1, 3, 3, 3);//打印
                                printer.printLineFeed();

                                if (!arrayIsEmpty(bundleProd.getMakeWays()) || !arrayIsEmpty(bundleProd.getTastes())) {
                                    StringBuilder prodStringBuilder = new StringBuilder();
                                    // Deeper indent than the parent's addition line so child
                                    // additions sit under their child row.
                                    prodStringBuilder.append("    (");
                                    if (!arrayIsEmpty(bundleProd.getMakeWays())) {
                                        for (ProdAddInfo addInfo : bundleProd.getMakeWays()) {
                                            prodStringBuilder.append(addInfo.getName() + (addInfo.getTotalAmount() > 0 ? "(+" + NumFormatUtil.Companion.numberRound(addInfo.getTotalAmount()) + ")" : ""));
                                            prodStringBuilder.append("、");
                                        }
                                    }
                                    if (!arrayIsEmpty(bundleProd.getTastes())) {
                                        for (ProdAddInfo addInfo : bundleProd.getTastes()) {
                                            prodStringBuilder.append(addInfo.getName() + (addInfo.getTotalAmount() > 0 ? "(+" + NumFormatUtil.Companion.numberRound(addInfo.getTotalAmount()) + ")" : ""));
                                            prodStringBuilder.append("、");
                                        }
                                    }
                                    if (prodStringBuilder.length() > 0 && prodStringBuilder.charAt(prodStringBuilder.length() - 1) == '、') {
                                        prodStringBuilder.deleteCharAt(prodStringBuilder.length() - 1);
                                    }
                                    prodStringBuilder.append(")");

                                    printer.printLine(prodStringBuilder.toString());
                                    printer.printLineFeed();
                                }
                            }
                        }
                    }
                }
            }
            printer.printDottedLine();
            printer.printLineFeed();
            // The total row shows the summed quantity followed by the rounded retail total.
            printer.printLine("   " + "合计：", NumFormatUtil.Companion.getSubNumber(sumCount) + "    " + NumFormatUtil.Companion.numberRound(billPrintModel.getRetailTotalAmount()) + "   ");
            printer.printLineFeed();
            // The discount is recomputed from retail minus paid rather than read from the stored
            // per-total amount; both give the same value.
            printer.printLine("   " + "优惠：", NumFormatUtil.Companion.numberRound(billPrintModel.getRetailTotalAmount() - billPrintModel.getPayTotalAmount()) + "   ");
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();

            // The payment block appears only when payments are passed in.
            if (payList != null && payList.size() > 0) {
                printer.printLine("支付方式: ");
                printer.printLineFeed();
                for (UploadBillParam.BillPayInfo payInfo : payList) {
                    // Only for the GUANZHANG pay way is the coupon code appended in brackets after
                    // the payment name.
                    if (payInfo.getPaymentWayId() == PosConstants.PayConst.PayWayId.Companion.getGUANZHANG()) {
                        printer.printLine("   " + payInfo.getPaymentWayName() + "(" + payInfo.getCopuerCode() + ")", NumFormatUtil.Companion.numberRound(payInfo.getPayAmount()) + "   ");
                    } else {
                        printer.printLine("   " + payInfo.getPaymentWayName(), NumFormatUtil.Companion.numberRound(payInfo.getPayAmount()) + "   ");
                    }
                    printer.printLineFeed();
                }
                printer.printDottedLine();
            }

            printer.printLineFeed();
            printer.printLineFeed();

            // Receivable and received amounts print at the large size, which stays in effect for
            // the closing line.
            printer.setTextSize(2);
            printer.printLine(" 应收：", NumFormatUtil.Companion.numberRound(billPrintModel.getRetailTotalAmount()) + "   ");
            printer.printLineFeed();
            printer.printLine(" 实收：", NumFormatUtil.Companion.numberRound(billPrintModel.getPayTotalAmount()) + "   ");
            printer.printLineFeed();
            printer.printLineFeed();

            printer.printCenterLine("谢谢惠顾");
            printer.printLineFeed();

            // The code block appears only when a QR string is present, and the size returns to 1
            // first so the dotted line and label print at normal width.
            if (!TextUtils.isEmpty(billPrintModel.getQrCode())){
                printer.printLineFeed();
                printer.setTextSize(1);
                printer.printDottedLine();
                printer.printLineFeed();
                printer.printLine("取餐码");
                printer.printLineFeed();
                printer.printQrCode(billPrintModel.getQrCode());
            }

            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            // The partial cut runs inside the loop, so each copy is separated on the paper.
            printer.feedPaperCutPartial();

        }
        // Output for all copies is flushed together after the loop.
        printer.flush();

    }
}
