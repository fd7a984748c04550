/*
 * Builds and prints delivery slips for take-out orders. createTransferModel copies a stored
 * take-out order into a print model. It uses createTakeOutProdInfo to parse the order's JSON
 * product details into receipt rows, with the format chosen by the order's platform.
 * doPrintTakeOutTransfer registers a listener with PrinterProvider, and once a printer arrives
 * doPrintTransferOrder writes the slip as many times as the stored print count says, then flushes
 * once. Connection and print failures are reported as short toasts posted through the main-looper
 * handler.
 */
package com.gm.grasp.pos.print.controller;

import android.os.Handler;
import android.os.Looper;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.db.DbHelper;
import com.gm.grasp.pos.db.entity.DbPrintNumber;
import com.gm.grasp.pos.db.entity.DbProduct;
import com.gm.grasp.pos.db.entity.DbTakeOut;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.manager.PosConstants;
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo;
import com.gm.grasp.pos.net.http.entity.WeChatOrderInfo;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;
import com.gm.grasp.pos.print.config.PrinterProvider;
import com.gm.grasp.pos.print.model.ProdAddInfo;
import com.gm.grasp.pos.print.model.ProdInfo;
import com.gm.grasp.pos.print.model.TakeOutTransferPrintModel;
import com.gm.grasp.pos.print.printer.NormalPrinter;
import com.gm.grasp.pos.utils.UtilKt;
import com.gm.grasp.pos.utils.common.CalculateUtil;
import com.gm.grasp.pos.utils.common.DateTimeUtil;
import com.gm.grasp.pos.utils.viewutil.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//外卖配送单
public class TakeOutTransferPrintController {

    /**
     * Lazily created single instance, assigned only inside the class lock in getInstance.
     */
    private static TakeOutTransferPrintController instance;

    /**
     * Bound to the main looper so toasts raised from printer listener callbacks are posted to the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Private so that instances come only from getInstance.
     */
    private TakeOutTransferPrintController() {
    }

    public static TakeOutTransferPrintController getInstance() {
        // Null is checked before and after taking the class lock, so the lock is taken only while
        // no instance exists and two racing callers still create just one.
        if (instance == null) {
            synchronized (TakeOutTransferPrintController.class) {
                if (instance == null) {
                    instance = new TakeOutTransferPrintController();
                }
            }
        }
        return instance;
    }

    /**
     * 生成打印实体类
     */
    public static TakeOutTransferPrintModel createTransferModel(DbTakeOut takeOutOrder) {
        // Most fields are copied straight from the order; the bill number, the phone fields and
        // the shop details depend on the platform and on the current store and user held by
        // DataManager.
        TakeOutTransferPrintModel model = new TakeOutTransferPrintModel();
        model.setArriveTime(takeOutOrder.getTransferTime());
        model.setPlatForm(takeOutOrder.getPlatform());
        //根据外卖单号生成单号
        if (takeOutOrder.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER()) || takeOutOrder.getPlatform().equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {
            // For ELEME_ORDER and MEITUAN_ORDER the bill number is built by joining three strings:
            // the timestamp from getTimestamp1, the store's POS code and the order's card number.
            // Timestamp T, POS code P and card C give "TPC".
            model.setBillNumber(DateTimeUtil.getTimestamp1() + DataManager.INSTANCE.getStore().getPosCode() + takeOutOrder.getCardNo());
        } else if (takeOutOrder.getPlatform().equals(PosConstants.TakeOutType.Companion.getWECHAT_ORDER())) {
            // WECHAT_ORDER orders already carry a bill number and reuse it; any other platform
            // leaves the bill number unset.
            model.setBillNumber(takeOutOrder.getBillNumber());
        }
        model.setName(takeOutOrder.getCustomName());
        // Only ELEME_ORDER also gets the private phone; doPrintTransferOrder prints that line only
        // when it is non-empty, so slips for other platforms skip it.
        if (takeOutOrder.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {//饿了么的配送单同时设置手机号和私密电话
            model.setPhone(takeOutOrder.getPhone());
            model.setPrivatePhone(takeOutOrder.getPrivatePhone());
        } else {
            model.setPhone(takeOutOrder.getPhone());
        }
        model.setAddress(takeOutOrder.getAddress());
        model.setRemark(takeOutOrder.getRemark());
        model.setTotal(takeOutOrder.getTotal());
        model.setTransferFee(takeOutOrder.getTransferFee());
        model.setOriginTotal(takeOutOrder.getOriginTotal());
        // Discount is the original total minus the amount paid, computed with CalculateUtil.sub;
        // an original total of 50 and a total of 42 give 8.
        model.setDiscountTotal(CalculateUtil.sub(takeOutOrder.getOriginTotal(), takeOutOrder.getTotal()));

        //设置门店信息
        if (DataManager.INSTANCE.getUser().getStoreInfo() != null) {
            model.setShopAddress(DataManager.INSTANCE.getUser().getStoreInfo().getAddress());
            model.setShopPhone(DataManager.INSTANCE.getUser().getStoreInfo().getLinkPhone());
        }
        //设置小票菜品信息
        model.setProdInfoList(createTakeOutProdInfo(takeOutOrder));
        return model;
    }

    //转换菜品数据为小票菜品数据
    public static List<ProdInfo> createTakeOutProdInfo(DbTakeOut takeOutOrder) {
        // productDetails is a JSON array whose element type depends on the platform; a null parse
        // result or an empty array yields an empty list.
        String productDetails = takeOutOrder.getProductDetails();
        List<ProdInfo> list = new ArrayList<>();
        // ELEME_ORDER and MEITUAN_ORDER share one item bean type; every other platform,
        // WECHAT_ORDER included, takes the else branch.
        if (takeOutOrder.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER()) || takeOutOrder.getPlatform().equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {
            List<ElemeOrderInfo.ProductDetailItemsBean> detailBeans = new Gson().fromJson(productDetails, new TypeToken<List<ElemeOrderInfo.ProductDetailItemsBean>>() {
            }.getType());
            if (detailBeans != null && detailBeans.size() > 0) {
                for (int i = 0; i < detailBeans.size(); i++) {
                    ElemeOrderInfo.ProductDetailItemsBean detailItemsBean = detailBeans.get(i);
                    ProdInfo prodInfo = new ProdInfo();
                    prodInfo.setName(detailItemsBean.getName());
                    prodInfo.setCount(detailItemsBean.getQuantity());
                    // ELEME_ORDER items get an empty standard name, and the print step adds the
                    // parenthesised standard only when it is non-empty, so nothing extra appears.
                    if (takeOutOrder.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {//饿了么规格名置空
                        prodInfo.setStandardName("");
                    } else {
                        // For MEITUAN_ORDER, newSpecs is itself a JSON array of spec objects whose
                        // values are joined with no separator, so values "Large" and "Hot" give
                        // "LargeHot".
                        List<ElemeOrderInfo.Specs> specsBeans = new Gson().fromJson(detailItemsBean.getNewSpecs(), new TypeToken<List<ElemeOrderInfo.Specs>>() {
                        }.getType());
                        StringBuilder standard = new StringBuilder();
                        if (specsBeans != null) {
                            for (ElemeOrderInfo.Specs specsBean : specsBeans) {
                                standard.append(specsBean.getValue());
                            }
                        }
                        prodInfo.setStandardName(standard.toString());
                    }
                    //美团设置单品制作方式
                    if (takeOutOrder.getPlatform().equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {
                        // MEITUAN_ORDER attributes are parsed the same way, and each value becomes
                        // a make-way entry with only its name set, printed later on the line under
                        // the item.
                        List<ElemeOrderInfo.Specs> attributesList = new Gson().fromJson(detailItemsBean.getAttributes(), new TypeToken<List<ElemeOrderInfo.Specs>>() {
                        }.getType());
                        ArrayList<ProdAddInfo> makeWays = new ArrayList<>();
                        if (attributesList != null) {
                            for (ElemeOrderInfo.Specs specsBean : attributesList) {
                                ProdAddInfo addInfo = new ProdAddInfo();
                                addInfo.setName(specsBean.getValue());
                                makeWays.add(addInfo);
                            }
                        }
                        prodInfo.setMakeWays(makeWays);
                    }
                    // Items from these two platforms are never marked as bundle or gift.
                    prodInfo.setPrice(detailItemsBean.getPrice());
                    prodInfo.setTotalAmount(detailItemsBean.getTotal());
                    prodInfo.setBundle(false);
                    prodInfo.setGift(false);
                    list.add(prodInfo);
                }
            }
        } else {
            // WECHAT_ORDER details refer to local products by ID, so the printed name comes from
            // the local product database rather than the order JSON.
            List<WeChatOrderInfo.BillEntityBean.OrderDetailBean> detailBeans = new Gson().fromJson(productDetails, new TypeToken<List<WeChatOrderInfo.BillEntityBean.OrderDetailBean>>() {
            }.getType());
            if (detailBeans != null && detailBeans.size() > 0) {
                for (int i = 0; i < detailBeans.size(); i++) {
                    WeChatOrderInfo.BillEntityBean.OrderDetailBean orderDetailBean = detailBeans.get(i);
                    DbProduct dbProduct = DbHelper.INSTANCE.getProductById(orderDetailBean.getProductId());
                    // A detail whose product is not found locally is left out of the slip
                    // entirely.
                    if (dbProduct != null) {
                        ProdInfo prodInfo = new ProdInfo();
                        prodInfo.setName(dbProduct.getName());
                        prodInfo.setStandardName(orderDetailBean.getStandardName());
                        prodInfo.setCount(orderDetailBean.getQty());
                        prodInfo.setPrice(orderDetailBean.getPrice());
                        // A positive discount price only sets the discount flag, which prints the
                        // 【折】 marker; the printed price and subtotal still use the regular price.
                        if (orderDetailBean.getDiscountPrice() > 0) {//有折扣价则设置折扣标签
                            prodInfo.setDiscount(true);
                        }
                        prodInfo.setTotalAmount(orderDetailBean.getTotal());
                        prodInfo.setBundle(orderDetailBean.isIsBundle());
                        prodInfo.setGift(orderDetailBean.isIsPresen());
                        //设置单品制作方式
                        if (orderDetailBean.getProductMemo() != null && !orderDetailBean.getProductMemo().equals("")) {
                            ProdAddInfo makeWayInfo = new ProdAddInfo();
                            makeWayInfo.setName(orderDetailBean.getProductMemo());
                            makeWayInfo.setCount(1);
                            makeWayInfo.setPrice(0);
                            makeWayInfo.setTotalAmount(0);
                            List<ProdAddInfo> makeWays = new ArrayList<>();
                            makeWays.add(makeWayInfo);
                            prodInfo.setMakeWays(makeWays);
                        }
                        // Bundle children are converted the same way into bundleProdList; a child
                        // whose product is missing locally is skipped with continue, while the
                        // rest of the bundle is kept.
                        if (orderDetailBean.isIsBundle()) {
                            List<ProdInfo> bundleProdList = new ArrayList<>();
                            for (int j = 0; j < orderDetailBean.getBundleRetailOrderDetail().size(); j++) {
                                WeChatOrderInfo.BillEntityBean.OrderDetailBean.BundleRetailOrderDetailBean bundleRetailOrderDetailBean = orderDetailBean.getBundleRetailOrderDetail().get(j);
                                DbProduct dbProductBundle = DbHelper.INSTANCE.getProductById(bundleRetailOrderDetailBean.getProductId());
                                if (dbProductBundle == null) {
                                    continue;
                                }
                                ProdInfo bundleProdInfo = new ProdInfo();
                                bundleProdInfo.setName(dbProductBundle.getName());
                                bundleProdInfo.setStandardName(bundleRetailOrderDetailBean.getStandardName());
                                bundleProdInfo.setCount(bundleRetailOrderDetailBean.getQty());
                                bundleProdInfo.setPrice(bundleRetailOrderDetailBean.getPrice());
                                bundleProdInfo.setTotalAmount(bundleRetailOrderDetailBean.getTotal());
                                bundleProdInfo.setBundle(bundleRetailOrderDetailBean.isIsBundle());
                                bundleProdInfo.setGift(bundleRetailOrderDetailBean.isIsPresen());
                                //设置套餐单品制作方式
                                if (bundleRetailOrderDetailBean.getProductMemo() != null && !bundleRetailOrderDetailBean.getProductMemo().equals("")) {
                                    ProdAddInfo makeWayInfo = new ProdAddInfo();
                                    makeWayInfo.setName(bundleRetailOrderDetailBean.getProductMemo());
                                    makeWayInfo.setCount(1);
                                    makeWayInfo.setPrice(0);
                                    makeWayInfo.setTotalAmount(0);
                                    List<ProdAddInfo> makeWays = new ArrayList<>();
                                    makeWays.add(makeWayInfo);
                                    bundleProdInfo.setMakeWays(makeWays);
                                }
                                bundleProdList.add(bundleProdInfo);
                            }
                            prodInfo.setBundleProdList(bundleProdList);
                        }
                        list.add(prodInfo);
                    }
                }
            }
        }
        return list;
    }


    /**
     * Only registers a listener with PrinterProvider; the slip is written in onPrinterCallback
     * once a printer is supplied.
     */
    public void doPrintTakeOutTransfer(TakeOutTransferPrintModel takeOutTransferPrintModel) {

        PrinterProvider.getTakeOutTransferPrinterAsync(new PrinterListener() {

            @Override
            public void onStatusChange(int i, String msg) {
                // Only a connection failure is reported, with the printer's message appended to
                // the slip label; other status changes are ignored.
                if (i == NormalPrinter.STATUS_CONNECT_FAIL) {
                    handler.post(() -> T.showShortToast(PosApp.Companion.getApp(), "外卖配送单" + msg));
                }
            }

            @Override
            public void onPrinterCallback(Printer printer) {
                // An exception while writing the slip is logged and the printer is closed so the
                // connection is released.
                try {
                    doPrintTransferOrder(printer, takeOutTransferPrintModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (printer != null) {
                        try {
                            printer.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }


                }
                // Closes the printer after printing; any exception from closing is only logged.
                try {
                    printer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrintResult(int i, String msg) {
                // Only RESULT_FAIL shows a toast; a successful result is silent.
                if (i == NormalPrinter.RESULT_FAIL) {
                    handler.post(() -> T.showShortToast(PosApp.Companion.getApp(), "外卖配送单打印异常"));
                }
            }
        });
    }




    /**
     * Builds the whole slip in the printer buffer once per configured copy and sends it with a
     * single flush at the end; a null printer or model returns without printing.
     */
    private void doPrintTransferOrder(Printer mPrinter, TakeOutTransferPrintModel printModel) throws Exception {
        if (mPrinter == null || printModel == null) {
            return;
        }
        DbPrintNumber dbPrintNumber = DbHelper.INSTANCE.loadDbPrintNumber();
        // The copy count is the takeOutOrder field of the stored print-number settings; missing
        // settings or a count of 0 show a toast and print nothing, and a count of 2 repeats the
        // loop body twice before the flush.
        if (dbPrintNumber == null || dbPrintNumber.getTakeOutOrder() == 0) {
            T.showShortToast(PosApp.Companion.getApp(), "未配置小票打印数量");
            return;
        }
        // reset runs once before the loop, so every copy starts from the state set here.
        mPrinter.reset();
        for (int i = 0; i < dbPrintNumber.getTakeOutOrder(); i++) {
            mPrinter.printLineFeed();
            // The title uses text size 2 and style 2, and both go back to 1 right after the title
            // line.
            mPrinter.setTextSize(2);
            mPrinter.setTextStyle(2);
            // ELEME_ORDER and WECHAT_ORDER each get their own title; any other platform,
            // MEITUAN_ORDER included, prints the third title.
            if (printModel.getPlatForm().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {
                mPrinter.printCenterLine("外卖配送单(饿了么)");
            } else if (printModel.getPlatForm().equals(PosConstants.TakeOutType.Companion.getWECHAT_ORDER())) {
                mPrinter.printCenterLine("外卖配送单(微信)");
            } else {
                mPrinter.printCenterLine("外卖配送单(美团)");
            }
            mPrinter.setTextSize(1);
            mPrinter.setTextStyle(1);
            //送货信息
            mPrinter.printLineFeed();
            mPrinter.printLineFeed();
            mPrinter.printLine("要求时间： " + printModel.getArriveTime());
            mPrinter.printLineFeed();
            mPrinter.printLine("单号： " + printModel.getBillNumber());
            mPrinter.printLineFeed();
            mPrinter.printLine("电话： " + printModel.getPhone());
            mPrinter.printLineFeed();
            // Printed only when non-null and non-empty, and createTransferModel sets it only for
            // ELEME_ORDER.
            if (printModel.getPrivatePhone() != null && !printModel.getPrivatePhone().equals("")) {
                mPrinter.printLine("私密电话： " + printModel.getPrivatePhone());
                mPrinter.printLineFeed();
            }
            mPrinter.printLine("地址： " + printModel.getAddress());
            mPrinter.printLineFeed();
            mPrinter.printLine("备注： " + printModel.getRemark());
            mPrinter.printLineFeed();
            mPrinter.printDottedLine();
            mPrinter.printLineFeed();
            // The header columns line up with the item rows below; the trailing layout arguments
            // are passed to Printer.printLine unchanged and repeated for every item row.
            mPrinter.printLine("菜品", "数量", "小计",
                    4, 2, 2, 1, 3, 3);
            mPrinter.printLineFeed();
            mPrinter.printDottedLine();
            mPrinter.printLineFeed();
            if (!UtilKt.arrayIsEmpty(printModel.getProdInfoList())) {
                // Items are numbered from 1 in list order, across the whole slip.
                int merNum = 1;
                for (ProdInfo prodInfo : printModel.getProdInfoList()) {
                    String prodNameStr = prodInfo.getName();
                    String prodStandardStr = prodInfo.getStandardName();
                    double merPrice = prodInfo.getPrice();
                    double merCount = prodInfo.getCount();
                    boolean gift = prodInfo.isGift();
                    String giftStr = "";
                    if (prodInfo.isDiscount()) {
                        giftStr = "【折】";
                    }
                    // The row shows the number, the name, the standard in parentheses and the 【折】
                    // marker, as in "1.Tea(Large)【折】". The subtotal is price times count through
                    // CalculateUtil.mul, not the stored total amount, so price 12.5 and count 2
                    // give 25, and the count prints as "2.0" because it is formatted from a
                    // double.
                    mPrinter.printLine((merNum++) + "." + prodNameStr + (prodStandardStr != null && !prodStandardStr.isEmpty() ? ("(" + prodStandardStr + ")") : "") + giftStr,
                            merCount + "", CalculateUtil.mul(merPrice, merCount) + "", 4, 2, 2, 1, 3, 3);
                    mPrinter.printLineFeed();
                    //单品制作方式
                    if (!UtilKt.arrayIsEmpty(prodInfo.getMakeWays()) || !UtilKt.arrayIsEmpty(prodInfo.getTastes())) {
                        StringBuilder mwString = new StringBuilder();
                        if (!UtilKt.arrayIsEmpty(prodInfo.getMakeWays())) {
                            String moneyString;
                            for (ProdAddInfo prodAddInfo : prodInfo.getMakeWays()) {
                                if (prodAddInfo.getPrice() > 0) {
                                    moneyString = "(+" + prodAddInfo.getPrice() + ")";
                                    mwString.append(prodAddInfo.getName());
                                    mwString.append(moneyString);
                                } else {
                                    mwString.append(prodAddInfo.getName());
                                }
                                mwString.append("、");
                            }
                        }
                        if (!UtilKt.arrayIsEmpty(prodInfo.getTastes())) {
                            String moneyString;
                            for (ProdAddInfo prodAddInfo : prodInfo.getTastes()) {
                                if (prodAddInfo.getPrice() > 0) {
                                    moneyString = "(+" + prodAddInfo.getPrice() + ")";
                                    mwString.append(prodAddInfo.getName());
                                    mwString.append(moneyString);
                                } else {
                                    mwString.append(prodAddInfo.getName());
                                }
                                mwString.append("、");
                            }
                        }
                        // Removes the separator left after the last entry so the line does not end
                        // with 、.
                        if (mwString.length() > 0 && mwString.charAt(mwString.length() - 1) == '、') {
                            mwString.deleteCharAt(mwString.length() - 1);
                        }
                        mPrinter.printLine(mwString.toString());
                        mPrinter.printLineFeed();
                    }
                    //套餐子菜品及其制作方式
                    if (prodInfo.isBundle() && !UtilKt.arrayIsEmpty(prodInfo.getBundleProdList())) {
                        for (ProdInfo bundleProd : prodInfo.getBundleProdList()) {
                            String bundleProdNameStr = bundleProd.getName();
                            String bundleCountStr = "" + bundleProd.getCount();
                            mPrinter.printLine("  " + bundleProdNameStr + giftStr, "", bundleCountStr, "",
                                    2, 1, 1, 1, 1, 3, 3, 3);
                            mPrinter.printLineFeed();
                            if (!UtilKt.arrayIsEmpty(bundleProd.getMakeWays()) || !UtilKt.arrayIsEmpty(bundleProd.getTastes())) {
                                StringBuilder mwString = new StringBuilder();
                                if (!UtilKt.arrayIsEmpty(bundleProd.getMakeWays())) {
                                    String moneyString;
                                    for (ProdAddInfo prodAddInfo : bundleProd.getMakeWays()) {
                                        if (prodAddInfo.getPrice() > 0) {
                                            moneyString = "(+" + prodAddInfo.getPrice() + ")";
                                            mwString.append(prodAddInfo.getName());
                                            mwString.append(moneyString);
                                        } else {
                                            mwString.append(prodAddInfo.getName());
                                        }
                                        mwString.append("、");
                                    }
                                }
                                if (!UtilKt.arrayIsEmpty(bundleProd.getTastes())) {
                                    String moneyString;
                                    for (ProdAddInfo prodAddInfo : bundleProd.getTastes()) {
                                        if (prodAddInfo.getPrice() > 0) {
                                            moneyString = "(+" + prodAddInfo.getPrice() + ")";
                                            mwString.append(prodAddInfo.getName());
                                            mwString.append(moneyString);
                                        } else {
                                            mwString.append(prodAddInfo.getName());
                                        }
                                        mwString.append("、");
                                    }
                                }
                                if (mwString.length() > 0 && mwString.charAt(mwString.length() - 1) == '、') {
                                    mwString.deleteCharAt(mwString.length() - 1);
                                }
                                mPrinter.printLine(mwString.toString());
                                mPrinter.printLineFeed();
                            }
                        }
                    }
                }
            }
            // The totals print the model's stored values, not a sum of the item subtotals printed
            // above.
            mPrinter.printDottedLine();
            mPrinter.printLineFeed();
            mPrinter.printLine("消费金额： " + printModel.getOriginTotal());
            mPrinter.printLineFeed();
            mPrinter.printLine("优惠金额： " + printModel.getDiscountTotal());
            mPrinter.printLineFeed();
            mPrinter.printLine("实付金额： " + printModel.getTotal());
            mPrinter.printLineFeed();
            mPrinter.printLine("配送费：   " + printModel.getTransferFee());
            mPrinter.printLineFeed();
            mPrinter.printDottedLine();
            mPrinter.printLineFeed();
            // The shop details come from the user's store info captured in createTransferModel.
            mPrinter.printLine("店铺地址： " + printModel.getShopAddress());
            mPrinter.printLineFeed();
            mPrinter.printLine("店铺电话： " + printModel.getShopPhone());
            mPrinter.printLineFeed();
            mPrinter.printLineFeed();
            mPrinter.printLineFeed();
            mPrinter.printLineFeed();
            // Blank feeds leave room after the shop phone before the partial cut that ends each
            // copy.
            mPrinter.printLineFeed();
            //切纸
            mPrinter.feedPaperCutPartial();
        }
        //打印
        mPrinter.flush();
    }


}
