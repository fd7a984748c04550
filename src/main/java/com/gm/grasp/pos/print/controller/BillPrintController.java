/*
 * Builds receipt data models from in-store sales or stored take-out orders and prints them on the
 * bill printer. createBillPrintModel and createTakeOutBillPrintModel turn each product into a
 * ProdInfo and group the entries by category. Each group's map key is its category name followed
 * by the group's summed amount in parentheses. Store, cashier, member and total fields are then
 * filled on a BillPrintModel. doPrintBill asks PrinterProvider for a printer asynchronously and,
 * once one is handed back, writes the configured number of copies, flushes and closes it. Print
 * failures show up as toasts posted to the main thread through the shared Handler.
 */
package com.gm.grasp.pos.print.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.algorithm.PaySpecialAlgorithm;
import com.gm.grasp.pos.db.DbHelper;
import com.gm.grasp.pos.db.entity.DbPayWay;
import com.gm.grasp.pos.db.entity.DbPrintNumber;
import com.gm.grasp.pos.db.entity.DbProduct;
import com.gm.grasp.pos.db.entity.DbTakeOut;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.manager.PosConstants;
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo;
import com.gm.grasp.pos.net.http.entity.Vip;
import com.gm.grasp.pos.net.http.entity.WeChatOrderInfo;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.PrinterListener;
import com.gm.grasp.pos.print.config.PrinterProvider;
import com.gm.grasp.pos.print.model.BillPrintModel;
import com.gm.grasp.pos.print.model.ProdAddInfo;
import com.gm.grasp.pos.print.model.ProdInfo;
import com.gm.grasp.pos.print.printer.NormalPrinter;
import com.gm.grasp.pos.ui.pay.paydata.PayScBundleProduct;
import com.gm.grasp.pos.ui.pay.paydata.PayScProduct;
import com.gm.grasp.pos.ui.pay.paydata.PayScProductMakeWay;
import com.gm.grasp.pos.ui.pay.paydata.PayScProductTaste;
import com.gm.grasp.pos.utils.UtilKt;
import com.gm.grasp.pos.utils.common.CalculateUtil;
import com.gm.grasp.pos.utils.common.DateTimeUtil;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.utils.viewutil.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton. The model builders are static and keep no state; only the printing path
 * needs an instance, and it uses the instance only for its Handler.
 */
public class BillPrintController {

    /**
     * Created lazily by getInstance on first use and returned on every later call.
     */
    private static BillPrintController instance;
    /**
     * Bound to the main looper. Posting through it moves toast and log work onto the main thread,
     * whatever thread a printer callback runs on.
     */
    private Handler handler;

    private BillPrintController() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked creation. The outer check skips the lock once the instance exists. The inner
     * check, made while holding the class lock, stops two threads that both saw null from each
     * building their own instance.
     */
    public static BillPrintController getInstance() {
        if (instance == null) {
            synchronized (BillPrintController.class) {
                if (instance == null) {
                    instance = new BillPrintController();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a null or empty product list, so callers must check the result before
     * printing. vip must be non-null, because its balances and name are read without a check. The
     * dining mode is not set here, so the receipt shows a dining line only if the model's default
     * value matches one of the three modes the printer checks.
     */
    public static BillPrintModel createBillPrintModel(Boolean isRefund, String billNumber,
                                                      String cardNum, Vip vip,
                                                      Double payTotalAmount,
                                                      Double retailTotalAmount,
                                                      String qrCode,
                                                      List<PayScProduct> prodList,
                                                      String remark,
                                                      HashMap<String, String> couponMap) {
        if (prodList == null || prodList.isEmpty()) {
            return null;
        }

        // Groups entries by their category name. The same product sold on two lines stays as two
        // separate entries in its category's list.
        HashMap<String, List<ProdInfo>> prodInfos = new HashMap<>();
        //分类
        for (PayScProduct prod : prodList) {
            ProdInfo prodInfo = createProdInfo(prod);
            if (prodInfos.containsKey(prodInfo.getCategoryName())) {
                prodInfos.get(prodInfo.getCategoryName()).add(prodInfo);
            } else {
                List<ProdInfo> value = new ArrayList<>();
                value.add(prodInfo);
                prodInfos.put(prodInfo.getCategoryName(), value);
            }
        }

        //计算总价钱
        HashMap<String, List<ProdInfo>> prodInfoList = new HashMap<>();
        // Second pass: rebuilds the map so that each key also carries its category's summed line
        // totals.
        Iterator<String> it = prodInfos.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            List<ProdInfo> prodInfos1 = prodInfos.get(key);
            double sum = 0;
            for (ProdInfo info : prodInfos1) {
                sum = CalculateUtil.add(sum, info.getTotalAmount());
            }
            // The key is the category name plus the concatenated double sum. For example, category
            // Drinks with line totals 12.5 and 8 becomes "Drinks(20.5)", and whole sums print as
            // e.g. "(20.0)". An empty category name gives "(20.5)", which the printer recognises
            // by its leading parenthesis and prints without a header. Category order on paper
            // follows HashMap iteration order.
            prodInfoList.put(key + "(" + sum + ")", prodInfos.get(key));
        }

        BillPrintModel billPrintModel = new BillPrintModel();
        // The print time is taken when the model is built, not when the printer actually runs.
        billPrintModel.setTime(DateTimeUtil.getFormatMillisecondDateTime(new Date()));
        billPrintModel.setRetailTotalAmount(retailTotalAmount);
        billPrintModel.setPayTotalAmount(payTotalAmount);
        // The discount is plain double subtraction, e.g. retail 50 and paid 42.5 give 7.5.
        billPrintModel.setPerTotalAmount(retailTotalAmount - payTotalAmount);
        billPrintModel.setProdListMap(prodInfoList);
        billPrintModel.setQrCode(qrCode);
        billPrintModel.setRefund(isRefund);
        billPrintModel.setStoreName(DataManager.INSTANCE.getStore().getStoreName());
        billPrintModel.setUserName(DataManager.INSTANCE.getUser().getName());
        // The member balance shown is the stored-money balance plus the gift balance, e.g. 100 +
        // 20 prints as 120.
        billPrintModel.setVipBalance(vip.getMoneyBalance() + vip.getGiveBalance());
        billPrintModel.setVipIntegration(vip.getPointBalance());
        billPrintModel.setVipName(vip.getName());
        billPrintModel.setBillNum(billNumber);
        billPrintModel.setCardNum(cardNum);
        // Marks an in-store sale. The take-out builder sets this flag to true instead.
        billPrintModel.setTakeOut(false);
        billPrintModel.setCouponMap(couponMap);
        billPrintModel.setRemark(remark);
        return billPrintModel;

    }

    /**
     * Returns null for a null order. Otherwise it builds a model from the order's stored JSON
     * product details and totals. It sets no member fields, coupons or QR code, so those receipt
     * sections stay out unless the model defaults fill them.
     */
    public static BillPrintModel createTakeOutBillPrintModel(DbTakeOut dbTakeOut) {
        if (dbTakeOut == null) {
            return null;
        }
        HashMap<String, List<ProdInfo>> linkedHashMap = createTakeOutProdInfo(dbTakeOut);

        BillPrintModel billPrintModel = new BillPrintModel();
        billPrintModel.setCardNum(dbTakeOut.getCardNo());
        billPrintModel.setStoreName(DataManager.INSTANCE.getStore().getStoreName());
        billPrintModel.setUserName(DataManager.INSTANCE.getUser().getName());
        // Eleme orders get a bill number made on the spot by concatenating a timestamp, the
        // store's POS code and the order's card number. Every other platform reuses the bill
        // number stored on the order.
        if (dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {
            String time = DateTimeUtil.getTimestamp1();
            billPrintModel.setBillNum(time + DataManager.INSTANCE.getStore().getPosCode() + dbTakeOut.getCardNo());
        } else {
            billPrintModel.setBillNum(dbTakeOut.getBillNumber());
        }
        billPrintModel.setTime(DateTimeUtil.getFormatMillisecondDateTime(new Date()));
        billPrintModel.setRetailTotalAmount(dbTakeOut.getOriginTotal());
        billPrintModel.setPayTotalAmount(dbTakeOut.getTotal());
        // The discount is the original total minus the paid total through CalculateUtil, e.g. 58 -
        // 50 gives 8.
        billPrintModel.setPerTotalAmount(CalculateUtil.sub(dbTakeOut.getOriginTotal(), dbTakeOut.getTotal()));
        billPrintModel.setRefund(false);
        billPrintModel.setProdListMap(linkedHashMap);
        // The dining mode picks which dine-in, delivery or self-pickup line the printer writes.
        billPrintModel.setDiningMode(dbTakeOut.getDiningMode());
        billPrintModel.setTakeOut(true);
        billPrintModel.setRemark(dbTakeOut.getRemark());
        return billPrintModel;
    }

    /**
     * Parses the order's productDetails JSON into category-grouped ProdInfo lists. The JSON shape
     * and the way the category sums are built depend on the platform. Keys follow the same
     * "name(sum)" form used for in-store sales, so the printer handles both paths alike.
     */
    private static HashMap<String, List<ProdInfo>> createTakeOutProdInfo(DbTakeOut dbTakeOut) {
        String billEntityStr = dbTakeOut.getProductDetails();
        HashMap<String, List<ProdInfo>> prodInfos = new HashMap<>();
        HashMap<String, List<ProdInfo>> linkedHashMap = new HashMap<>();

        // Any platform that is neither Eleme nor Meituan is parsed as a WeChat order detail list.
        if (!dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())
                && !dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {
            //微信订单
            List<WeChatOrderInfo.BillEntityBean.OrderDetailBean> orderDetailBeans = new Gson()
                    .fromJson(billEntityStr,
                            new TypeToken<List<WeChatOrderInfo.BillEntityBean.OrderDetailBean>>() {
                            }.getType());
            // A null parse result or an empty list skips grouping, and the method then returns an
            // empty map.
            if (orderDetailBeans != null && orderDetailBeans.size() > 0) {
                ProdInfo prodInfo;
                WeChatOrderInfo.BillEntityBean.OrderDetailBean orderDetailBean;
                for (int i = 0; i < orderDetailBeans.size(); i++) {
                    orderDetailBean = orderDetailBeans.get(i);
                    // Names and categories come from the local product table. An order line whose
                    // product ID is not found there is left off the receipt entirely.
                    DbProduct dbProduct = DbHelper.INSTANCE.getProductById(orderDetailBean.getProductId());
                    if (dbProduct == null) {
                        continue;
                    }
                    prodInfo = new ProdInfo();
                    prodInfo.setName(dbProduct.getName());
                    prodInfo.setStandardName(orderDetailBean.getStandardName());
                    prodInfo.setCount(orderDetailBean.getQty());
                    prodInfo.setPrice(orderDetailBean.getPrice());
                    prodInfo.setTotalAmount(orderDetailBean.getTotal());
                    prodInfo.setBundle(orderDetailBean.isIsBundle());
                    // The discount flag is only ever switched on here, when the line carries a
                    // positive discount price.
                    if (orderDetailBean.getDiscountPrice() > 0) {
                        prodInfo.setDiscount(true);
                    }
                    prodInfo.setCategoryName(dbProduct.getProductCategoryName());
                    prodInfo.setGift(orderDetailBean.isIsPresen());
                    // Make-way add-ons copy their name, price and total straight from the order.
                    // Each count is the order line's quantity.
                    if (!UtilKt.arrayIsEmpty(orderDetailBean.getMakeWayList())) {
                        List<ProdAddInfo> MakeWays = new ArrayList<>();
                        prodInfo.setMakeWays(MakeWays);
                        for (WeChatOrderInfo.BillEntityBean.OrderDetailBean.MakeWayListBean makeWayListBean :
                                orderDetailBean.getMakeWayList()) {
                            ProdAddInfo prodAddInfo = new ProdAddInfo();
                            prodAddInfo.setName(makeWayListBean.getMakeWayName());
                            prodAddInfo.setCount(orderDetailBean.getQty());
                            prodAddInfo.setPrice(makeWayListBean.getMakeWayPrice());
                            prodAddInfo.setTotalAmount(makeWayListBean.getMakeWayTotal());
                            MakeWays.add(prodAddInfo);
                        }
                    }
                    // Tastes are copied the same way, with the order line's quantity as their
                    // count.
                    if (!UtilKt.arrayIsEmpty(orderDetailBean.getTasteList())) {
                        List<ProdAddInfo> tastes = new ArrayList<>();
                        prodInfo.setTastes(tastes);
                        for (WeChatOrderInfo.BillEntityBean.OrderDetailBean.TasteListBean tasteListBean :
                                orderDetailBean.getTasteList()) {
                            ProdAddInfo prodAddInfo = new ProdAddInfo();
                            prodAddInfo.setName(tasteListBean.getTasteName());
                            prodAddInfo.setCount(orderDetailBean.getQty());
                            prodAddInfo.setPrice(tasteListBean.getTastePrice());
                            prodAddInfo.setTotalAmount(tasteListBean.getTasteTotal());
                            tastes.add(prodAddInfo);
                        }
                    }
                    // For bundle lines, each child item found in the local product table becomes a
                    // nested ProdInfo. Children that are missing locally are skipped, just as
                    // top-level lines are.
                    if (orderDetailBean.isIsBundle()) {
                        List<ProdInfo> bundleProdList = new ArrayList<>();
                        WeChatOrderInfo.BillEntityBean.OrderDetailBean.BundleRetailOrderDetailBean bundleRetailOrderDetailBean;
                        for (int j = 0; j < orderDetailBean.getBundleRetailOrderDetail().size(); j++) {
                            bundleRetailOrderDetailBean = orderDetailBean.getBundleRetailOrderDetail().get(j);
                            DbProduct dbProduct1 = DbHelper.INSTANCE.getProductById(bundleRetailOrderDetailBean.getProductId());
                            if (dbProduct1 == null) {
                                continue;
                            }
                            ProdInfo prod = new ProdInfo();
                            // The child's display name carries its standard name in parentheses,
                            // e.g. product Cola with standard Large becomes "Cola(Large)".
                            prod.setName(dbProduct1.getName() + "(" + bundleRetailOrderDetailBean.getStandardName() + ")");
                            prod.setStandardName(bundleRetailOrderDetailBean.getStandardName());
                            prod.setCount(bundleRetailOrderDetailBean.getQty());
                            prod.setPrice(bundleRetailOrderDetailBean.getPrice());
                            prod.setTotalAmount(bundleRetailOrderDetailBean.getTotal());
                            prod.setBundle(bundleRetailOrderDetailBean.isIsBundle());
                            prod.setGift(bundleRetailOrderDetailBean.isIsPresen());
                            if (!UtilKt.arrayIsEmpty(bundleRetailOrderDetailBean.getMakeWayList())) {
                                List<ProdAddInfo> MakeWays = new ArrayList<>();
                                prod.setMakeWays(MakeWays);
                                for (WeChatOrderInfo.BillEntityBean.OrderDetailBean.MakeWayListBean makeWayListBean :
                                        bundleRetailOrderDetailBean.getMakeWayList()) {
                                    ProdAddInfo prodAddInfo = new ProdAddInfo();
                                    prodAddInfo.setName(makeWayListBean.getMakeWayName());
                                    // This child make-way count comes from the parent order line's
                                    // quantity.
                                    prodAddInfo.setCount(orderDetailBean.getQty());
                                    prodAddInfo.setPrice(makeWayListBean.getMakeWayPrice());
                                    prodAddInfo.setTotalAmount(makeWayListBean.getMakeWayTotal());
                                    MakeWays.add(prodAddInfo);
                                }
                            }
                            if (!UtilKt.arrayIsEmpty(bundleRetailOrderDetailBean.getTasteList())) {
                                List<ProdAddInfo> tastes = new ArrayList<>();
                                prod.setTastes(tastes);
                                for (WeChatOrderInfo.BillEntityBean.OrderDetailBean.TasteListBean tasteListBean :
                                        bundleRetailOrderDetailBean.getTasteList()) {
                                    ProdAddInfo prodAddInfo = new ProdAddInfo();
                                    prodAddInfo.setName(tasteListBean.getTasteName());
                                    // This child taste count comes from the bundle item's own
                                    // quantity.
                                    prodAddInfo.setCount(bundleRetailOrderDetailBean.getQty());
                                    prodAddInfo.setPrice(tasteListBean.getTastePrice());
                                    prodAddInfo.setTotalAmount(tasteListBean.getTasteTotal());
                                    tastes.add(prodAddInfo);
                                }
                            }
                            bundleProdList.add(prod);

                        }
                        prodInfo.setBundleProdList(bundleProdList);
                    }
                    // Groups by category, appending to an existing list or starting a new one.
                    if (prodInfos.containsKey(prodInfo.getCategoryName())) {
                        List<ProdInfo> value = prodInfos.get(prodInfo.getCategoryName());
                        value.add(prodInfo);
                    } else {
                        List<ProdInfo> value = new ArrayList<>();
                        value.add(prodInfo);
                        prodInfos.put(prodInfo.getCategoryName(), value);
                    }
                }
            }


            //计算总价钱
            Iterator<String> categoryIt = prodInfos.keySet().iterator();
            // For WeChat orders a category's sum also includes add-on totals. For example, a line
            // total of 20 with a make-way of 2 and a taste of 1 adds 23 to the sum. The key is
            // then written as "name(sum)".
            while (categoryIt.hasNext()) {
                String key = categoryIt.next();
                List<ProdInfo> prodInfos1 = prodInfos.get(key);
                double sum = 0;
                for (ProdInfo info : prodInfos1) {
                    sum = CalculateUtil.add(sum, info.getTotalAmount());
                    if (!UtilKt.arrayIsEmpty(info.getMakeWays())) {
                        for(ProdAddInfo addInfo : info.getMakeWays()){
                            sum = CalculateUtil.add(sum, addInfo.getTotalAmount());
                        }
                    }
                    if (!UtilKt.arrayIsEmpty(info.getTastes())) {
                        for(ProdAddInfo addInfo : info.getTastes()){
                            sum = CalculateUtil.add(sum, addInfo.getTotalAmount());
                        }
                    }
                }
                linkedHashMap.put(key + "(" + sum + ")", prodInfos.get(key));
            }
        } else {
            //美团或者饿了么订单
            List<ElemeOrderInfo.ProductDetailItemsBean> orderDetailBeans = new Gson()
                    .fromJson(billEntityStr,
                            new TypeToken<List<ElemeOrderInfo.ProductDetailItemsBean>>() {
                            }.getType());
            // Eleme and Meituan orders share one item shape, with name, quantity, price, total and
            // group name read directly from the item. No local product lookup is made, so every
            // parsed item is kept.
            if (orderDetailBeans != null && orderDetailBeans.size() > 0) {
                ProdInfo prodInfo;
                ElemeOrderInfo.ProductDetailItemsBean productDetailItemsBean;
                for (int i = 0; i < orderDetailBeans.size(); i++) {
                    productDetailItemsBean = orderDetailBeans.get(i);
                    prodInfo = new ProdInfo();
                    prodInfo.setName(productDetailItemsBean.getName());
                    prodInfo.setCount(productDetailItemsBean.getQuantity());
                    // Eleme items get an empty standard name, so the printer writes the name
                    // without a parenthesised standard.
                    if (dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {
                        //饿了么
                        prodInfo.setStandardName("");
                    } else {
                        //美团
                        List<ElemeOrderInfo.Specs> specsList = new Gson().
                                fromJson(productDetailItemsBean.getNewSpecs(), new TypeToken<List<ElemeOrderInfo.Specs>
                                        >() {
                                }.getType());
                        // Meituan spec values from the newSpecs JSON are joined with no separator,
                        // e.g. "Large" and "Hot" give "LargeHot".
                        StringBuilder standardName = new StringBuilder();
                        for (ElemeOrderInfo.Specs specs : specsList) {
                            standardName.append(specs.getValue());
                        }
                        prodInfo.setStandardName(standardName.toString());
                    }
                    // Meituan attributes become make-way entries that carry only a name. No count,
                    // price or total is set on them.
                    if (dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {
                        List<ElemeOrderInfo.Specs> specsList = new Gson().
                                fromJson(productDetailItemsBean.getAttributes(), new TypeToken<List<ElemeOrderInfo.Specs>
                                        >() {
                                }.getType());
                        List<ProdAddInfo> prodAddInfoList = new ArrayList<>();
                        for (ElemeOrderInfo.Specs specs : specsList) {
                            ProdAddInfo prodAddInfo = new ProdAddInfo();
                            prodAddInfo.setName(specs.getValue());
                            prodAddInfoList.add(prodAddInfo);
                        }
                        prodInfo.setMakeWays(prodAddInfoList);
                    }
                    prodInfo.setPrice(productDetailItemsBean.getPrice());
                    prodInfo.setTotalAmount(productDetailItemsBean.getTotal());
                    prodInfo.setBundle(false);
                    // A null group name becomes an empty category. Its key then starts with "(",
                    // so the receipt prints those items without a category header.
                    if (productDetailItemsBean.getGroupName() == null) {
                        prodInfo.setCategoryName("");
                    } else {
                        prodInfo.setCategoryName(productDetailItemsBean.getGroupName());
                    }
                    // Platform items are never treated as bundles or gifts.
                    prodInfo.setGift(false);
                    if (prodInfos.containsKey(prodInfo.getCategoryName())) {
                        List<ProdInfo> value = prodInfos.get(prodInfo.getCategoryName());
                        value.add(prodInfo);
                    } else {
                        List<ProdInfo> value = new ArrayList<>();
                        value.add(prodInfo);
                        prodInfos.put(prodInfo.getCategoryName(), value);
                    }
                }
            }

            //计算总价钱
            Iterator<String> categoryIt = prodInfos.keySet().iterator();
            while (categoryIt.hasNext()) {
                String key = categoryIt.next();
                List<ProdInfo> prodInfos1 = prodInfos.get(key);
                double sum = 0;
                // For Eleme and Meituan the category sum counts only item totals, with no add-ons.
                for (ProdInfo info : prodInfos1) {
                    sum = CalculateUtil.add(sum, info.getTotalAmount());
                }
                linkedHashMap.put(key + "(" + sum + ")", prodInfos.get(key));
            }
        }
        return linkedHashMap;
    }

    /**
     * Converts one in-store cart line into a ProdInfo. It works out the line's add-on total, its
     * discount flag and its rounded line total. Gift and refund lines are zeroed. Make-way, taste
     * and bundle-child entries are copied in as well, and each add-on gets its own total from its
     * extra-price type.
     */
    private static ProdInfo createProdInfo(PayScProduct prod) {
        ProdInfo prodInfo = new ProdInfo();
        prodInfo.setBundle(prod.isBundle());
        prodInfo.setCount(prod.getQty());
        prodInfo.setGift(prod.isGift());
        prodInfo.setRefund(prod.isRefund());
        prodInfo.setName(prod.getName());
        prodInfo.setStandardName(prod.getStandardName());
        prodInfo.setPrice(prod.getUsePrice());
        // For a bundle, the add-on total is the sum over its children, each worked out with that
        // child's quantity. Any make-ways or tastes on the bundle line itself are left out of this
        // total. For any other line it comes from the line's own make-ways and tastes with the
        // line's quantity.
        if (prod.isBundle()) {
            List<PayScBundleProduct> bundleProducts = prod.getBundleProducts();
            double addTotalPrice = 0.0;
            for (PayScBundleProduct bundleProduct : bundleProducts) {
                addTotalPrice += PaySpecialAlgorithm.INSTANCE.calAddTotalPrice(bundleProduct.getMakeWays(),
                        bundleProduct.getTastes(),
                        bundleProduct.getQty(), false);
            }
            prodInfo.setAdditionTotal(addTotalPrice);
        } else {
            prodInfo.setAdditionTotal(PaySpecialAlgorithm.INSTANCE.calAddTotalPrice(prod.getMakeWays(),
                    prod.getTastes(), prod.getQty(), false));
        }
        prodInfo.setCategoryName(prod.getCategoryName());
        // A line is flagged as discounted when its discount rate is below 1 (e.g. 0.9). It is also
        // flagged when the price used equals the member price and that price is below retail, e.g.
        // used 18, member 18, retail 20.
        if (prod.getUseDiscount() < 1) {
            prodInfo.setDiscount(true);
        } else if (prod.getUsePrice() == prod.getVipPrice() && prod.getRetailPrice() > prod.getUsePrice()) {
            prodInfo.setDiscount(true);
        }
        // Gift and refund lines are worth 0. Otherwise the total is usePrice × qty rounded, plus
        // the add-on total, e.g. 12 × 2 + 3 = 27.
        if (prod.isGift() || prod.isRefund()) {
            prodInfo.setTotalAmount(0);
        } else {
            prodInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(CalculateUtil.mul(prod.getUsePrice(),
                    prod.getQty()) + prodInfo.getAdditionTotal()));
        }
        if (!UtilKt.arrayIsEmpty(prod.getMakeWays())) {
            List<ProdAddInfo> MakeWays = new ArrayList<>();
            prodInfo.setMakeWays(MakeWays);
            for (PayScProductMakeWay makeWay : prod.getMakeWays()) {
                ProdAddInfo prodAddInfo = new ProdAddInfo();
                prodAddInfo.setName(makeWay.getMakeWayName());
                prodAddInfo.setCount(prod.getQty());
                // The listed price is the add-on's discounted fee. The total below depends on the
                // extra-price type.
                prodAddInfo.setPrice(makeWay.getDiscountFee());
                if (prod.isRefund() || prod.isGift()) {
                    prodAddInfo.setTotalAmount(0);
                } else {
                    double total = 0;
                    // A NO type, or any type not matched here, adds 0. FIXED adds the fee once.
                    // NUM multiplies the fee by the line quantity and rounds it. For example, a
                    // fee of 2 on a quantity of 3 gives 2 for FIXED and 6 for NUM.
                    if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getNO()) {
                    } else if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getFIXED()) {
                        total = makeWay.getDiscountFee();
                    } else if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getNUM()) {
                        // 乘以商品数量
                        total = NumFormatUtil.Companion.numberRound(CalculateUtil.mul(makeWay.getDiscountFee(),
                                prod.getQty()));
                    }
                    prodAddInfo.setTotalAmount(total);
                }
                MakeWays.add(prodAddInfo);
            }
        }

        if (!UtilKt.arrayIsEmpty(prod.getTastes())) {
            List<ProdAddInfo> tastes = new ArrayList<>();
            prodInfo.setTastes(tastes);
            for (PayScProductTaste taste : prod.getTastes()) {
                ProdAddInfo prodAddInfo = new ProdAddInfo();
                prodAddInfo.setName(taste.getTasteName());
                prodAddInfo.setCount(prod.getQty());
                prodAddInfo.setPrice(taste.getDiscountFee());
                if (prod.isRefund() || prod.isGift()) {
                    prodAddInfo.setTotalAmount(0);
                } else {
                    double total = 0;
                    // Tastes follow the same extra-price rules as make-ways: 0 for NO or an
                    // unmatched type, the fee once for FIXED, and fee × quantity rounded for NUM.
                    if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getNO()) {
                    } else if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getFIXED()) {
                        total = taste.getDiscountFee();
                    } else if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getNUM()) {
                        // 乘以商品数量
                        total = NumFormatUtil.Companion.numberRound(CalculateUtil.mul(taste.getDiscountFee(),
                                prod.getQty()));
                    }
                    prodAddInfo.setTotalAmount(total);
                }
                tastes.add(prodAddInfo);
            }
        }
        // Every bundle gets a child list, even an empty one when it has no bundle products.
        if (prod.isBundle()) {
            List<ProdInfo> BundleProds = new ArrayList<>();
            prodInfo.setBundleProdList(BundleProds);
            if (!UtilKt.arrayIsEmpty(prod.getBundleProducts())) {
                for (PayScBundleProduct bundleProduct : prod.getBundleProducts()) {
                    ProdInfo bundleProd = new ProdInfo();
                    BundleProds.add(bundleProd);
                    bundleProd.setBundle(false);
                    bundleProd.setCount(bundleProduct.getQty());
                    // Children inherit the parent's gift flag. Their refund flag is left at the
                    // ProdInfo default.
                    bundleProd.setGift(prod.isGift());
                    bundleProd.setName(bundleProduct.getName());
                    bundleProd.setStandardName(bundleProduct.getStandardName());
                    bundleProd.setPrice(bundleProduct.getBundlePrice());
                    // The child total is its bundle price times the parent's quantity, rounded.
                    // The child's own quantity is not used here.
                    bundleProd.setTotalAmount(NumFormatUtil.Companion.numberRound(CalculateUtil.mul(bundleProduct.getBundlePrice()
                            , prod.getQty())));
                    if (!UtilKt.arrayIsEmpty(bundleProduct.getMakeWays())) {
                        List<ProdAddInfo> MakeWays = new ArrayList<>();
                        bundleProd.setMakeWays(MakeWays);
                        for (PayScProductMakeWay makeWay : bundleProduct.getMakeWays()) {
                            ProdAddInfo prodAddInfo = new ProdAddInfo();
                            prodAddInfo.setName(makeWay.getMakeWayName());
                            // Child add-on counts and NUM totals use the parent line's quantity,
                            // and they are zeroed when the parent is a refund or gift.
                            prodAddInfo.setCount(prod.getQty());
                            prodAddInfo.setPrice(makeWay.getDiscountFee());
                            if (prod.isRefund() || prod.isGift()) {
                                prodAddInfo.setTotalAmount(0);
                            } else {
                                double total = 0;
                                if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getNO()) {
                                } else if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getFIXED()) {
                                    total = makeWay.getDiscountFee();
                                } else if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getNUM()) {
                                    // 乘以商品数量
                                    total = NumFormatUtil.Companion.numberRound(CalculateUtil.mul(makeWay.getDiscountFee(),
                                            prod.getQty()));
                                }
                                prodAddInfo.setTotalAmount(total);
                            }
                            MakeWays.add(prodAddInfo);
                        }
                    }
                    if (!UtilKt.arrayIsEmpty(bundleProduct.getTastes())) {
                        List<ProdAddInfo> tastes = new ArrayList<>();
                        bundleProd.setTastes(tastes);
                        for (PayScProductTaste taste : bundleProduct.getTastes()) {
                            ProdAddInfo prodAddInfo = new ProdAddInfo();
                            prodAddInfo.setName(taste.getTasteName());
                            prodAddInfo.setCount(prod.getQty());
                            prodAddInfo.setPrice(taste.getDiscountFee());
                            if (prod.isRefund() || prod.isGift()) {
                                prodAddInfo.setTotalAmount(0);
                            } else {
                                double total = 0;
                                if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getNO()) {
                                } else if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getFIXED()) {
                                    total = taste.getDiscountFee();
                                } else if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getNUM()) {
                                    // 乘以商品数量
                                    total = NumFormatUtil.Companion.numberRound(CalculateUtil.mul(taste.getDiscountFee(),
                                            prod.getQty()));
                                }
                                prodAddInfo.setTotalAmount(total);
                            }
                            tastes.add(prodAddInfo);
                        }
                    }
                }
            }
        }
        return prodInfo;
    }


    /**
     * Returns at once; the actual printing happens in the PrinterListener callbacks once
     * PrinterProvider supplies a bill printer. The model and pay ways are captured by the
     * callback, so they must not be changed by the caller after this call.
     */
    public void doPrintBill(final BillPrintModel billPrintModel, final List<DbPayWay> dbPayWays) {
        PrinterProvider.getBillPrinterAsync(new PrinterListener() {
            @Override
            public void onStatusChange(int statusChangeCode, String statusMsg) {
                // Only a connection failure is reported, as a toast and an error log posted to the
                // main thread. Other status codes are ignored.
                if (statusChangeCode == NormalPrinter.STATUS_CONNECT_FAIL) {
                    handler.post(() -> {
                        //打印失败
                        T.showShortToast(PosApp.Companion.getApp(), "小票打印失败");
                        Log.e("BillPrintErrorCode", statusChangeCode + "");
                    });
                }
            }

            // Runs the private printing routine with the supplied printer. The second try closes
            // the printer on every path, and on the failure path the catch block has already
            // closed it once. An error thrown by that final close is only logged.
            @Override
            public void onPrinterCallback(Printer printer) {
                // Any exception while printing is logged and shown as a toast here and never
                // reaches the caller.
                try {
                    doPrintBill(printer, billPrintModel, dbPayWays);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(() -> T.showShortToast(PosApp.Companion.getApp(), "小票打印失败"));
                    try {
                        if (printer != null) {
                            printer.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    printer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrintResult(int printResultCode, String resultMsg) {
                // A failed print result is reported the same way as a connection failure. Other
                // result codes produce no message.
                if (printResultCode == NormalPrinter.RESULT_FAIL) {
                    handler.post(() -> {
                        //打印失败
                        T.showShortToast(PosApp.Companion.getApp(), "小票打印失败");
                        Log.e("BillPrintErrorCode", printResultCode + "");
                    });
                }
            }
        });
    }

    /**
     * Writes the receipt through the Printer API. A null printer or model returns silently, with
     * no toast.
     */
    private void doPrintBill(Printer printer, BillPrintModel
            billPrintModel, List<DbPayWay> dbPayWays) throws Exception {
        if (printer == null || billPrintModel == null) {
            return;
        }
        // The number of copies comes from the stored print-number settings. If no record exists or
        // the settle-order count is 0, a toast is shown and nothing is printed.
        DbPrintNumber dbPrintNumber = DbHelper.INSTANCE.loadDbPrintNumber();
        if (dbPrintNumber == null || dbPrintNumber.getSettleOrder() == 0) {
            T.showShortToast(PosApp.Companion.getApp(), "未配置小票打印数量");
            return;
        }
        // The printer is reset once before all copies. Style and size are then set explicitly
        // inside each copy.
        printer.reset();
        // Each iteration writes one complete receipt, from store name to paper cut, so two
        // configured copies produce two identical receipts.
        for (int copyIndex = 0; copyIndex < dbPrintNumber.getSettleOrder(); copyIndex++) {
            printer.printLineFeed();
            // The store name is printed centred in large, styled text. The style is then set back,
            // while the size stays large until the card-number line has been written.
            printer.setTextSize(2);
            printer.setTextStyle(2);
            printer.printCenterLine(billPrintModel.getStoreName());
            printer.setTextStyle(1);
            printer.printLineFeed();
            printer.printLineFeed();
            // The card number is right-aligned at the large text size. The size is set back to 1
            // for the lines that follow.
            printer.printRightLine("牌号： " + billPrintModel.getCardNum());
            printer.printLineFeed();
            printer.printLineFeed();
            printer.setTextSize(1);
            printer.printLine("单号： " + billPrintModel.getBillNum());
            printer.printLineFeed();
            printer.printLine("收银： " + billPrintModel.getUserName() + "  " + billPrintModel.getTime());
            printer.printLineFeed();
            // A dining-mode line is printed only when the mode matches one of the three known
            // modes. Any other value prints no line.
            if (billPrintModel.getDiningMode() == PosConstants.DiningMode.Companion.getIN()) {
                printer.printLine("就餐方式： 堂食");
                printer.printLineFeed();
            } else if (billPrintModel.getDiningMode() == PosConstants.DiningMode.Companion.getOUT()) {
                printer.printLine("就餐方式： 外卖");
                printer.printLineFeed();
            } else if (billPrintModel.getDiningMode() == PosConstants.DiningMode.Companion.getSELF_TAKE()) {
                printer.printLine("就餐方式： 自提");
                printer.printLineFeed();
            }
            // Member balance and points lines appear only when a member name is present. Both are
            // rounded for display.
            if (!TextUtils.isEmpty(billPrintModel.getVipName())) {
                printer.printLine("会员： " + billPrintModel.getVipName());
                printer.printLineFeed();
                printer.printLine("储值余额： " + NumFormatUtil.Companion.numberRound(billPrintModel.getVipBalance()));
                printer.printLineFeed();
                printer.printLine("可用积分： " + NumFormatUtil.Companion.numberRound(billPrintModel.getVipIntegration()));
                printer.printLineFeed();

            }
            // The remark line is skipped when the remark is null or empty.
            if (billPrintModel.getRemark() != null && !billPrintModel.getRemark().isEmpty()) {
                printer.printLine("备注： " + billPrintModel.getRemark());
                printer.printLineFeed();
            }

            // In the coupon map the value is printed as the coupon name and the key as its code,
            // one row per entry in HashMap order.
            if (billPrintModel.getCouponMap() != null && billPrintModel.getCouponMap().size() > 0) {
                printer.printDottedLine();
                printer.printLineFeed();
                printer.printLine("优惠券名称", "优惠券券码", 1, 2, 1, 2);
                printer.printLineFeed();
                for (String key : billPrintModel.getCouponMap().keySet()) {
                    printer.printLine(billPrintModel.getCouponMap().get(key), key, 1, 2, 1, 2);
                    printer.printLineFeed();
                }
            }

            printer.printDottedLine();
            printer.printLineFeed();
            // Column header row for item, unit price, quantity and subtotal, laid out with the
            // same column arguments as each item row.
            printer.printLine("菜品", "单价", "数量", "小计", 2, 1, 1, 1, 1, 3, 3, 3);
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            // Running total of quantities across every category, printed later on the summary
            // line.
            double sum = 0;
            Iterator<String> categoryIt = billPrintModel.getProdListMap().keySet().iterator();
            while (categoryIt.hasNext()) {
                String key = categoryIt.next();
                // A category header is printed unless the key starts with "(", which marks items
                // that have an empty category name.
                if (!key.startsWith("(")) {
                    printer.printStringDottedLine(key);
                    printer.printLineFeed();
                }
                // Item numbering starts again at 1 in every category.
                int i = 1;
                List<ProdInfo> prodInfos = billPrintModel.getProdListMap().get(key);
                for (ProdInfo prod : prodInfos) {
                    String name = prod.getName();
                    String standardName = prod.getStandardName();
                    double price = prod.getPrice();
                    double count = prod.getCount();
                    boolean isGift = prod.isGift();
                    // The printed subtotal is worked out again from price × count + addition total
                    // instead of being read from the stored total. It is 0 for refunds and gifts.
                    // It is not rounded, e.g. 12 × 2 + 3 prints as "27.0".
                    double totalAmount = prod.isRefund() || isGift ? 0 : CalculateUtil.mul(price, count) + prod.getAdditionTotal();
                    // When several flags are set, later checks overwrite earlier ones, so the
                    // refund marker beats the gift marker, which beats the discount marker.
                    String dis = "";
                    if (prod.isDiscount()) {
                        dis = "【折】";
                    }
                    if (prod.isGift()) {
                        dis = "【赠】";
                    }
                    if (prod.isRefund()) {
                        dis = "【退】";
                    }
                    String prodInfo;
                    // A non-empty standard name is shown in parentheses after the name, e.g.
                    // "1.Cola(Large)" followed by any marker.
                    if (standardName.equals("")) {
                        prodInfo = i++ + "." + name + dis;
                    } else {
                        prodInfo = i++ + "." + name + "(" + standardName + ")" + dis;
                    }
                    // The quantity total keeps fractions: 1.5 then 2 gives 3.5, and two lines of
                    // 0.5 give 1.
                    sum = CalculateUtil.add(sum, count);
                    printer.printLine(prodInfo, "" + NumFormatUtil.Companion.numberRound(price), ""
                            + NumFormatUtil.Companion.getSubNumber(count), "" + totalAmount, 2, 1, 1, 1, 1, 3, 3, 3);
                    printer.printLineFeed();
                    // Make-ways and tastes share one indented line. Names are joined with "、", and
                    // an entry with a positive total gets "(+amount)", e.g. "  (Spicy(+2.0)、Less
                    // sugar)".
                    if (!UtilKt.arrayIsEmpty(prod.getMakeWays()) || !UtilKt.arrayIsEmpty(prod.getTastes())) {
                        //Make ways 和 tastes
                        StringBuilder specs = new StringBuilder();
                        specs.append("  (");
                        if (!UtilKt.arrayIsEmpty(prod.getMakeWays())) {
                            for (ProdAddInfo makeWay : prod.getMakeWays()) {
                                if (makeWay.getTotalAmount() > 0) {
                                    specs.append(makeWay.getName()).append("(+" + makeWay.getTotalAmount() + ")");
                                } else {
                                    specs.append(makeWay.getName());
                                }
                                specs.append("、");
                            }
                        }
                        if (!UtilKt.arrayIsEmpty(prod.getTastes())) {
                            for (ProdAddInfo taste : prod.getTastes()) {
                                if (taste.getTotalAmount() > 0) {
                                    specs.append(taste.getName()).append("(+" + taste.getTotalAmount() + ")");
                                } else {
                                    specs.append(taste.getName());
                                }
                                specs.append("、");
                            }
                        }
                        // Removes the separator left after the last add-on so that the closing
                        // parenthesis follows a name directly.
                        if (specs.length() > 0 && specs.charAt(specs.length() - 1) == '、') {
                            specs.deleteCharAt(specs.length() - 1);
                        }
                        specs.append(")");
                        printer.printLine(specs.toString());
                        printer.printLineFeed();
                    }
                    // Bundle children are listed only when three things hold: the line is a
                    // bundle, the store config asks for bundle details on pay receipts, and the
                    // child list is non-empty.
                    if (prod.isBundle()
                            && DataManager.INSTANCE.getUser().getStoreConfig().isPayOrderPrintBundleDetail()
                            && !UtilKt.arrayIsEmpty(prod.getBundleProdList())) {
                        for (ProdInfo prodInfo1 : prod.getBundleProdList()) {
                            // Each child row shows an indented name carrying the parent's marker
                            // and the child's quantity. Its price and subtotal columns are left
                            // blank.
                            printer.printLine("  " + prodInfo1.getName() + dis, "", "" + NumFormatUtil.Companion.getSubNumber(prodInfo1.getCount()), "", 2, 1, 1, 1, 1, 3, 3, 3);
                            printer.printLineFeed();
                            // Child add-ons are formatted exactly like the parent's add-on line
                            // above.
                            if (!UtilKt.arrayIsEmpty(prodInfo1.getMakeWays()) || !UtilKt.arrayIsEmpty(prodInfo1.getTastes())) {
                                //Make ways 和 tastes
                                StringBuilder sp = new StringBuilder();
                                sp.append("  (");
                                if (!UtilKt.arrayIsEmpty(prodInfo1.getMakeWays())) {
                                    for (ProdAddInfo makeWay : prodInfo1.getMakeWays()) {
                                        if (makeWay.getTotalAmount() > 0) {
                                            sp.append(makeWay.getName()).append("(+" + makeWay.getTotalAmount() + ")");
                                        } else {
                                            sp.append(makeWay.getName());
                                        }
                                        sp.append("、");
                                    }
                                }
                                if (!UtilKt.arrayIsEmpty(prodInfo1.getTastes())) {
                                    for (ProdAddInfo taste : prodInfo1.getTastes()) {
                                        if (taste.getTotalAmount() > 0) {
                                            sp.append(taste.getName()).append("(+" + taste.getTotalAmount() + ")");
                                        } else {
                                            sp.append(taste.getName());
                                        }
                                        sp.append("、");
                                    }
                                }
                                if (sp.length() > 0 && sp.charAt(sp.length() - 1) == '、') {
                                    sp.deleteCharAt(sp.length() - 1);
                                }
                                sp.append(")");
                                printer.printLine(sp.toString());
                                printer.printLineFeed();
                            }
                        }
                    }
                }
            }
            printer.printDottedLine();
            printer.printLineFeed();
            // Shows the total quantity and the retail total before discounts.
            printer.printLine("   " + "合计：", NumFormatUtil.Companion.getSubNumber(sum) + "    " +
                    NumFormatUtil.Companion.numberRound(billPrintModel.getRetailTotalAmount()) + "   ");
            printer.printLineFeed();
            // The discount line is the retail total minus the paid total, worked out again here
            // and rounded.
            printer.printLine("   " + "优惠：", NumFormatUtil.Companion.numberRound(billPrintModel.getRetailTotalAmount() -
                    billPrintModel.getPayTotalAmount()) + "   ");
            printer.printLineFeed();
            printer.printDottedLine();
            printer.printLineFeed();
            // The payment section and its closing dotted line appear only when at least one
            // payment way is given.
            if (dbPayWays != null && dbPayWays.size() > 0) {
                printer.printLine("支付方式: ");
                printer.printLineFeed();
                for (DbPayWay way : dbPayWays) {
                    // For the payment way whose ID matches GUANZHANG, the stored coupon code is
                    // added in parentheses after the way's name.
                    if (way.getPaymentWayId() == PosConstants.PayConst.PayWayId.Companion.getGUANZHANG()) {
                        printer.printLine("   " + way.getPaymentWayName() + "(" + way.getCopuerCode() + ")", NumFormatUtil.Companion.numberRound(way.getPayAmount()) + "   ");
                        printer.printLineFeed();
                    } else {
                        printer.printLine("   " + way.getPaymentWayName(), NumFormatUtil.Companion.numberRound(way.getPayAmount()) + "   ");
                        printer.printLineFeed();
                    }
                }
                printer.printDottedLine();
            }
            printer.printLineFeed();
            printer.printLineFeed();
            // The receivable and received amounts are printed in large text. They come from the
            // retail and paid totals respectively.
            printer.setTextSize(2);
            printer.printLine("  应收：", NumFormatUtil.Companion.numberRound(billPrintModel.getRetailTotalAmount()) + "   ");
            printer.printLineFeed();
            printer.printLine("  实收：", NumFormatUtil.Companion.numberRound(billPrintModel.getPayTotalAmount()) + "   ");
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printCenterLine("谢谢惠顾");
            printer.printLineFeed();
            // The pickup-code label and QR code are printed only when a QR string is present. Text
            // size is set back to 1 first.
            if (!TextUtils.isEmpty(billPrintModel.getQrCode())) {
                printer.setTextSize(1);
                printer.printDottedLine();
                printer.printLineFeed();
                printer.printLineFeed();
                printer.printLine("取餐码");
                printer.printQrCode(billPrintModel.getQrCode());
            }
            //走纸后半切
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            // Every copy ends with its own partial cut, so the copies come out as separate slips.
            printer.feedPaperCutPartial();
        }
        // Flushed once after all copies have been written, not after each one.
        printer.flush();
    }
}
