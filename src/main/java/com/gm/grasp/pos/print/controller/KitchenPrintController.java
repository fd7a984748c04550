/*
 * Builds kitchen ticket models from a department's products and prints them on kitchen printers.
 * Four static factories turn a DepartmentPrintModel and a DbPrintSettingDetail into
 * KitchenPrintModel lists. The "total" variants put every product on one ticket. The "once"
 * variants emit one ticket per dish and split each bundle into one ticket per component. The
 * take-out variants differ mainly in taking the serial number from the DbTakeOut and in setting no
 * remark. createProdInfo and createBundleProdInfo turn products into ProdInfo lines with make-way
 * and taste add-ons; the singleton's printKitchen then resolves the model's printer id and lays
 * the ticket out through doPrintKitchen.
 */
package com.gm.grasp.pos.print.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.db.DbHelper;
import com.gm.grasp.pos.db.entity.DbPrintSettingDetail;
import com.gm.grasp.pos.db.entity.DbPrinter;
import com.gm.grasp.pos.db.entity.DbTakeOut;
import com.gm.grasp.pos.manager.BillManager;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.manager.PosConstants;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.config.PrinterProvider;
import com.gm.grasp.pos.print.model.DepartmentPrintModel;
import com.gm.grasp.pos.print.model.KitchenPrintModel;
import com.gm.grasp.pos.print.model.PrintDbScProduct;
import com.gm.grasp.pos.print.model.ProdAddInfo;
import com.gm.grasp.pos.print.model.ProdInfo;
import com.gm.grasp.pos.utils.UtilKt;
import com.gm.grasp.pos.utils.common.CalculateUtil;
import com.gm.grasp.pos.utils.common.DateTimeUtil;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.utils.viewutil.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The factories are static and need no instance; only printKitchen is an instance method, because
 * it needs the shared main-thread handler for toasts.
 */
public class KitchenPrintController {
    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * to a partly constructed controller.
     */
    private static volatile KitchenPrintController instance;
    /**
     * Bound to the main looper so failure toasts are posted to the UI thread, which lets
     * printKitchen itself run on a worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private KitchenPrintController() {

    }

    /**
     * Lazy singleton: the unsynchronized first check keeps later calls lock-free, and the second
     * check inside the lock stops two racing threads from each creating an instance.
     */
    public static KitchenPrintController getInstance() {
        if (instance == null) {
            synchronized (KitchenPrintController.class) {
                if (instance == null) {
                    instance = new KitchenPrintController();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the in-store "total" ticket, a list holding exactly one model that carries every
     * product of the department, or null when the department has no products, so callers must
     * check for null before iterating.
     */
    public static List<KitchenPrintModel> createKitTotalPrintModel(boolean isPassOrder, boolean isRefund,
                                                                   String cardNum, String billNum,
                                                                   DepartmentPrintModel departmentPrintModel,
                                                                   DbPrintSettingDetail detail, String remark) {

        String time = DateTimeUtil.getFormatMillisecondDateTime(new Date());
        int printCount;
        long printId;
        // The pass (serving) ticket and the make ticket have separate copy counts and separate
        // store printer ids in the setting detail. This flag picks which pair is used, so the same
        // products can be routed to two different printers.
        if (isPassOrder) {
            printCount = detail.getPassOrderPrintNumber();
            printId = detail.getPassOrderStorePrintId();
        } else {
            printCount = detail.getMakeOrderPrintNumber();
            printId = detail.getMakeOrderStorePrintId();
        }
        // This check comes after detail has been read, so detail must be non-null even when there
        // is nothing to print.
        if (UtilKt.arrayIsEmpty(departmentPrintModel.getProducts())) {
            return null;
        }
        List<KitchenPrintModel> list = new ArrayList<>();

        KitchenPrintModel kitchenTotalPrintModel = new KitchenPrintModel();
        kitchenTotalPrintModel.setPassOrder(isPassOrder);
        // The kit-total flag only changes which failure toast printKitchen shows; the layout in
        // doPrintKitchen is the same for both kinds of model.
        kitchenTotalPrintModel.setKitTotal(true);
        kitchenTotalPrintModel.setRefund(isRefund);
        kitchenTotalPrintModel.setPrinterId(printId);
        kitchenTotalPrintModel.setCardNum(cardNum);
        kitchenTotalPrintModel.setBillNum(billNum);
        // The in-store serial number is a number held by DataManager and is turned into text by
        // concatenating with an empty string.
        kitchenTotalPrintModel.setSerialNumber(DataManager.INSTANCE.getSerialNumber() + "");
        kitchenTotalPrintModel.setUserName(DataManager.INSTANCE.getUser().getName());
        kitchenTotalPrintModel.setTime(time);
        // An empty code here means no QR block is printed, unless printKitchen later fills the
        // code in because the resolved printer has QR printing enabled.
        kitchenTotalPrintModel.setBmQRCode("");
        kitchenTotalPrintModel.setRemark(remark);
        kitchenTotalPrintModel.setPrintCount(printCount);

        // The list is attached before it is filled; the loop adds to that same list object, so the
        // model sees every product.
        List<ProdInfo> prodInfoList = new ArrayList<>();
        kitchenTotalPrintModel.setProdList(prodInfoList);
        for (PrintDbScProduct product : departmentPrintModel.getProducts()) {
            ProdInfo prodInfo = createProdInfo(product);
            prodInfoList.add(prodInfo);
        }
        list.add(kitchenTotalPrintModel);
        return list;
    }

    /**
     * Take-out counterpart of createKitTotalPrintModel: it returns one total model or null. The
     * serial number comes from the take-out order instead of DataManager, and no remark is set, so
     * doPrintKitchen prints a remark line only if the model already carries a non-empty one.
     */
    public static List<KitchenPrintModel> createTakeOutKitTotalPrintModel(boolean isPassOrder, boolean isRefund,
                                                                   String cardNum, String billNum,
                                                                   DepartmentPrintModel departmentPrintModel,
                                                                   DbPrintSettingDetail detail, DbTakeOut takeOut) {

        String time = DateTimeUtil.getFormatMillisecondDateTime(new Date());
        int printCount;
        long printId;
        // Same pass/make choice as the in-store total: the pass flag selects which copy count and
        // printer id come from the setting detail.
        if (isPassOrder) {
            printCount = detail.getPassOrderPrintNumber();
            printId = detail.getPassOrderStorePrintId();
        } else {
            printCount = detail.getMakeOrderPrintNumber();
            printId = detail.getMakeOrderStorePrintId();
        }
        // Returns null for a department with no products; detail is still dereferenced above, so
        // it must be non-null.
        if (UtilKt.arrayIsEmpty(departmentPrintModel.getProducts())) {
            return null;
        }
        List<KitchenPrintModel> list = new ArrayList<>();

        KitchenPrintModel kitchenTotalPrintModel = new KitchenPrintModel();
        kitchenTotalPrintModel.setPassOrder(isPassOrder);
        kitchenTotalPrintModel.setKitTotal(true);
        kitchenTotalPrintModel.setRefund(isRefund);
        kitchenTotalPrintModel.setPrinterId(printId);
        kitchenTotalPrintModel.setCardNum(cardNum);
        kitchenTotalPrintModel.setBillNum(billNum);
        // Uses the take-out order's own serial number, already a string, so tickets carry the
        // number the take-out order was given.
        kitchenTotalPrintModel.setSerialNumber(takeOut.getSerialNumber());
        kitchenTotalPrintModel.setUserName(DataManager.INSTANCE.getUser().getName());
        kitchenTotalPrintModel.setTime(time);
        kitchenTotalPrintModel.setBmQRCode("");
        kitchenTotalPrintModel.setPrintCount(printCount);

        List<ProdInfo> prodInfoList = new ArrayList<>();
        kitchenTotalPrintModel.setProdList(prodInfoList);
        for (PrintDbScProduct product : departmentPrintModel.getProducts()) {
            ProdInfo prodInfo = createProdInfo(product);
            prodInfoList.add(prodInfo);
        }
        list.add(kitchenTotalPrintModel);
        return list;
    }

    /**
     * Builds one ticket per dish for an in-store order. A plain product yields one model, and a
     * bundle yields one model per component, each built with createBundleProdInfo. For example,
     * two plain dishes plus a bundle of three components give five models. A bundle with no
     * components adds nothing, so the result can be an empty list; it is null only when the
     * department has no products.
     */
    public static List<KitchenPrintModel> createKitOncePrintModel(boolean isPassOrder, boolean isRefund,
                                                                  String cardNum, String billNum, String bmQRCode,
                                                                  DepartmentPrintModel departmentPrintModel,
                                                                  DbPrintSettingDetail detail, String remark) {

        int printCount;
        long printId;
        if (isPassOrder) {
            printCount = detail.getPassOrderPrintNumber();
            printId = detail.getPassOrderStorePrintId();
        } else {
            printCount = detail.getMakeOrderPrintNumber();
            printId = detail.getMakeOrderStorePrintId();
        }
        // The null return is reserved for a department with no products; the check follows the
        // detail reads, so detail must be non-null.
        if (UtilKt.arrayIsEmpty(departmentPrintModel.getProducts())) {
            return null;
        }
        List<KitchenPrintModel> list = new ArrayList<>();
        // One timestamp is taken for the whole batch, so every per-dish ticket from this call
        // shows the same time. It is also the time the model was built, not the time it is
        // printed.
        String time = DateTimeUtil.getFormatMillisecondDateTime(new Date());
        // Fields common to all tickets go on this template, which is cloned per dish; each clone
        // then gets its own fresh product list and its own copy count.
        KitchenPrintModel baseModel = new KitchenPrintModel();
        baseModel.setPassOrder(isPassOrder);
        baseModel.setKitTotal(false);
        baseModel.setRefund(isRefund);
        baseModel.setPrinterId(printId);
        baseModel.setCardNum(cardNum);
        baseModel.setBillNum(billNum);
        baseModel.setSerialNumber(DataManager.INSTANCE.getSerialNumber() + "");
        baseModel.setUserName(DataManager.INSTANCE.getUser().getName());
        baseModel.setTime(time);
        baseModel.setBmQRCode(bmQRCode);
        baseModel.setRemark(remark);

        for (PrintDbScProduct product : departmentPrintModel.getProducts()) {
            // A bundle is never printed as a header here; the kitchen only sees its components,
            // each on its own ticket.
            if (product.isBundle()) {
                if (!UtilKt.arrayIsEmpty(product.getDbSCBundleProducts())) {
                    for (PrintDbScProduct.PrintDbSCBundleProduct bundleProduct : product.getDbSCBundleProducts()) {
                        // The component's bundle quantity, not the parent's count, becomes the
                        // printed count, and gift and refund status are inherited from the parent
                        // bundle.
                        ProdInfo bundleProdInfo = createBundleProdInfo(bundleProduct.getBundleQty(),
                                product.isGift(), bundleProduct, product.isRefund());
                        // The discount mark follows the parent bundle's discount rate. For
                        // example, a rate of 0.9 marks every component ticket with the discount
                        // label, while a rate of 1 leaves it off.
                        if (product.getUseDiscount() < 1) {
                            bundleProdInfo.setDiscount(true);
                        }
                        bundleProdInfo.setRefund(product.isRefund());
                        // Cloning the template copies the shared header fields. A new list is then
                        // assigned, so each ticket holds exactly one ProdInfo.
                        KitchenPrintModel model = baseModel.clone();
                        List<ProdInfo> prodInfoList = new ArrayList<>();
                        prodInfoList.add(bundleProdInfo);
                        model.setProdList(prodInfoList);
                        model.setPrintCount(printCount);
                        list.add(model);
                    }
                }
            } else {
                // A non-bundle product goes through createProdInfo, which also builds its make-way
                // and taste add-ons.
                ProdInfo prodInfo = createProdInfo(product);
                KitchenPrintModel model = baseModel.clone();
                List<ProdInfo> prodInfoList = new ArrayList<>();
                prodInfoList.add(prodInfo);
                model.setProdList(prodInfoList);
                model.setPrintCount(printCount);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Take-out counterpart of createKitOncePrintModel: one ticket per plain dish and one per
     * bundle component, with the serial number taken from the DbTakeOut and no remark set. Note
     * that the parameter order puts takeOut before detail, unlike the take-out total factory.
     */
    public static List<KitchenPrintModel> createTakeOutKitOncePrintModel(boolean isPassOrder, boolean isRefund,
                                                                  String cardNum, String billNum, String bmQRCode,
                                                                  DepartmentPrintModel departmentPrintModel,
                                                                  DbTakeOut takeOut, DbPrintSettingDetail detail) {

        int printCount;
        long printId;
        if (isPassOrder) {
            printCount = detail.getPassOrderPrintNumber();
            printId = detail.getPassOrderStorePrintId();
        } else {
            printCount = detail.getMakeOrderPrintNumber();
            printId = detail.getMakeOrderStorePrintId();
        }
        // As in the in-store version, null means there are no products at all, while an empty list
        // can still result when every product is a bundle without components.
        if (UtilKt.arrayIsEmpty(departmentPrintModel.getProducts())) {
            return null;
        }
        List<KitchenPrintModel> list = new ArrayList<>();
        String time = DateTimeUtil.getFormatMillisecondDateTime(new Date());
        KitchenPrintModel baseModel = new KitchenPrintModel();
        baseModel.setPassOrder(isPassOrder);
        baseModel.setKitTotal(false);
        baseModel.setRefund(isRefund);
        baseModel.setPrinterId(printId);
        baseModel.setCardNum(cardNum);
        baseModel.setBillNum(billNum);
        // The take-out order supplies the serial number printed on each per-dish ticket.
        baseModel.setSerialNumber(takeOut.getSerialNumber());
        baseModel.setUserName(DataManager.INSTANCE.getUser().getName());
        baseModel.setTime(time);
        baseModel.setBmQRCode(bmQRCode);

        for (PrintDbScProduct product : departmentPrintModel.getProducts()) {
            if (product.isBundle()) {
                if (!UtilKt.arrayIsEmpty(product.getDbSCBundleProducts())) {
                    for (PrintDbScProduct.PrintDbSCBundleProduct bundleProduct : product.getDbSCBundleProducts()) {
                        // createBundleProdInfo already copies the parent's refund flag, so the
                        // component's refund mark matches the in-store path even though it is not
                        // set again here.
                        ProdInfo bundleProdInfo = createBundleProdInfo(bundleProduct.getBundleQty(),
                                product.isGift(), bundleProduct, product.isRefund());
                        // The component is marked as discounted when the parent bundle's discount
                        // rate is below 1.
                        if (product.getUseDiscount() < 1) {
                            bundleProdInfo.setDiscount(true);
                        }
                        // Each clone receives its own one-item product list and its own copy
                        // count, so the tickets stay independent of each other.
                        KitchenPrintModel model = baseModel.clone();
                        List<ProdInfo> prodInfoList = new ArrayList<>();
                        prodInfoList.add(bundleProdInfo);
                        model.setProdList(prodInfoList);
                        model.setPrintCount(printCount);
                        list.add(model);
                    }
                }
            } else {
                // Plain take-out dishes are converted exactly as in-store ones.
                ProdInfo prodInfo = createProdInfo(product);
                KitchenPrintModel model = baseModel.clone();
                List<ProdInfo> prodInfoList = new ArrayList<>();
                prodInfoList.add(prodInfo);
                model.setProdList(prodInfoList);
                model.setPrintCount(printCount);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Converts one product into a printable ProdInfo line, including its make ways, tastes and,
     * for a bundle, one nested ProdInfo per component. It is used by the total factories for every
     * product and by the once factories for non-bundle products.
     */
    private static ProdInfo createProdInfo(PrintDbScProduct product) {
        ProdInfo prodInfo = new ProdInfo();
        prodInfo.setBundle(product.isBundle());
        prodInfo.setCount(product.getCount());
        prodInfo.setGift(product.isGift());
        prodInfo.setRefund(product.isRefund());
        prodInfo.setName(product.getName());
        prodInfo.setStandardName(product.getStandardName());
        // The price shown is the price actually used on the bill, not the retail price.
        prodInfo.setPrice(product.getUsePrice());
        // The discount mark is set in two cases. The first is a discount rate below 1, such as
        // 0.8. The second is a rate of 1 where the used price equals the VIP price and is below
        // retail: usePrice 20, vipPrice 20 and retailPrice 25 mark the line, whereas usePrice 25
        // with retailPrice 25 does not.
        if (product.getUseDiscount() < 1) {
            prodInfo.setDiscount(true);
        } else {
            if (product.getUsePrice() == product.getVipPrice()
                    && product.getRetailPrice() > product.getUsePrice()) {
                prodInfo.setDiscount(true);
            }
        }
        // Line total is used price times count, rounded by NumFormatUtil; for example, 12.5 × 3
        // gives 37.5.
        prodInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(CalculateUtil.mul(product.getUsePrice(),
                product.getCount())));
        // The make-way list is attached only when there is at least one make way, so a product
        // without make ways keeps whatever list ProdInfo starts with.
        if (!UtilKt.arrayIsEmpty(product.getMakeWays())) {
            List<ProdAddInfo> makeWayList = new ArrayList<>();
            prodInfo.setMakeWays(makeWayList);
            for (PrintDbScProduct.PrintDbSCProdMakeWay makeWay : product.getMakeWays()) {
                //加料
                ProdAddInfo addInfo = new ProdAddInfo();
                addInfo.setName(makeWay.getMakeWayName());
                addInfo.setCount(product.getCount());
                // The add-on price shown is the make way's discount fee; the total depends on the
                // extra-charge type checked next.
                addInfo.setPrice(makeWay.getDiscountFee());
                // Extra-charge rules: NO charges nothing, FIXED charges the fee once per line, and
                // NUM charges the fee per unit. For example, with a fee of 2 and a count of 3,
                // FIXED gives 2 and NUM gives 6. Any other type is treated as no charge.
                if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getNO()) {
                    addInfo.setTotalAmount(0);
                } else if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getFIXED()) {
                    addInfo.setTotalAmount(makeWay.getDiscountFee());
                } else if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getNUM()) {
                    addInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(
                            CalculateUtil.mul(makeWay.getDiscountFee(), product.getCount())));
                } else {
                    addInfo.setTotalAmount(0);
                }
                makeWayList.add(addInfo);
            }
        }

        // Tastes follow the same extra-charge rules as make ways, again scaled by the product's
        // count when the type is per unit.
        if (!UtilKt.arrayIsEmpty(product.getTastes())) {
            List<ProdAddInfo> tasteList = new ArrayList<>();
            prodInfo.setTastes(tasteList);
            for (PrintDbScProduct.PrintDbSCProdTaste taste : product.getTastes()) {
                //加料
                ProdAddInfo addInfo = new ProdAddInfo();
                addInfo.setName(taste.getTasteName());
                addInfo.setCount(product.getCount());
                // A taste's discount fee is its per-unit add-on price, and doPrintKitchen shows it
                // in parentheses when it is above zero.
                addInfo.setPrice(taste.getDiscountFee());
                if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getNO()) {
                    addInfo.setTotalAmount(0);
                } else if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getFIXED()) {
                    addInfo.setTotalAmount(taste.getDiscountFee());
                } else if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getNUM()) {
                    addInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(
                            CalculateUtil.mul(taste.getDiscountFee(), product.getCount())));
                } else {
                    addInfo.setTotalAmount(0);
                }
                tasteList.add(addInfo);
            }
        }

        //如果是套餐，那么配置每个套餐商品
        if (product.isBundle()) {
            //如果是套餐
            List<ProdInfo> bundleProdList = new ArrayList<>();
            // A bundle always gets a component list, even an empty one, because it is attached
            // before the emptiness check.
            prodInfo.setBundleProdList(bundleProdList);
            if (!UtilKt.arrayIsEmpty(product.getDbSCBundleProducts())) {
                for (PrintDbScProduct.PrintDbSCBundleProduct bundleProduct :
                        product.getDbSCBundleProducts()) {
                    ProdInfo prodInfo2 = new ProdInfo();
                    bundleProdList.add(prodInfo2);
                    prodInfo2.setBundle(false);
                    // The component's printed count is its bundle quantity, while its total below
                    // is bundle price times the parent bundle's count.
                    prodInfo2.setCount(bundleProduct.getBundleQty());
                    // Components inherit gift status from the parent bundle; their own refund and
                    // discount flags are not set here.
                    prodInfo2.setGift(product.isGift());
                    prodInfo2.setName(bundleProduct.getName());
                    prodInfo2.setStandardName(bundleProduct.getStandardName());
                    prodInfo2.setPrice(bundleProduct.getBundlePrice());
                    // For example, a component with bundle price 5 in a bundle ordered twice gets
                    // a total of 10, whatever its bundle quantity.
                    prodInfo2.setTotalAmount(NumFormatUtil.Companion.numberRound(
                            CalculateUtil.mul(bundleProduct.getBundlePrice(),
                                    product.getCount())));
                    if (!UtilKt.arrayIsEmpty(bundleProduct.getMakeWays())) {
                        List<ProdAddInfo> makeWayList = new ArrayList<>();
                        prodInfo2.setMakeWays(makeWayList);
                        for (PrintDbScProduct.PrintDbSCProdMakeWay makeWay : bundleProduct.getMakeWays()) {
                            //加料
                            ProdAddInfo addInfo = new ProdAddInfo();
                            addInfo.setName(makeWay.getMakeWayName());
                            // Component add-on counts and per-unit totals scale with the parent
                            // bundle's count, not with the component's bundle quantity.
                            addInfo.setCount(product.getCount());
                            addInfo.setPrice(makeWay.getDiscountFee());
                            if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getNO()) {
                                addInfo.setTotalAmount(0);
                            } else if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getFIXED()) {
                                addInfo.setTotalAmount(makeWay.getDiscountFee());
                            } else if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getNUM()) {
                                // With fee 1.5 and a parent count of 2, a per-unit make way on a
                                // component totals 3.
                                addInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(CalculateUtil.mul(makeWay.getDiscountFee(),
                                        product.getCount())));
                            } else {
                                addInfo.setTotalAmount(0);
                            }
                            makeWayList.add(addInfo);
                        }
                    }

                    if (!UtilKt.arrayIsEmpty(bundleProduct.getTastes())) {
                        List<ProdAddInfo> tasteList = new ArrayList<>();
                        prodInfo2.setTastes(tasteList);
                        for (PrintDbScProduct.PrintDbSCProdTaste taste : bundleProduct.getTastes()) {
                            //加料
                            ProdAddInfo addInfo = new ProdAddInfo();
                            addInfo.setName(taste.getTasteName());
                            // As with make ways, a component's taste count is taken from the
                            // parent bundle's count.
                            addInfo.setCount(product.getCount());
                            addInfo.setPrice(taste.getDiscountFee());
                            if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getNO()) {
                                addInfo.setTotalAmount(0);
                            } else if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getFIXED()) {
                                addInfo.setTotalAmount(taste.getDiscountFee());
                            } else if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getNUM()) {
                                // Per-unit taste totals on a component scale with the parent count
                                // in the same way.
                                addInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(CalculateUtil.mul(taste.getDiscountFee(),
                                        product.getCount())));
                            } else {
                                addInfo.setTotalAmount(0);
                            }
                            tasteList.add(addInfo);
                        }
                    }
                }
            }
        }
        return prodInfo;
    }

    /**
     * Builds a standalone ProdInfo for one bundle component so the once factories can print it as
     * its own ticket. Every quantity, including add-on counts and per-unit add-on totals, uses
     * bundleCount. Gift and refund status are passed in from the parent bundle.
     */
    private static ProdInfo createBundleProdInfo(double bundleCount, boolean isGift,
                                                 PrintDbScProduct.PrintDbSCBundleProduct product, boolean isRefund) {
        ProdInfo prodInfo = new ProdInfo();
        prodInfo.setBundle(false);
        prodInfo.setCount(bundleCount);
        prodInfo.setGift(isGift);
        prodInfo.setName(product.getName());
        // The standard name is set to empty so that doPrintKitchen prints the component name
        // without a parenthesised standard.
        prodInfo.setStandardName("");
        prodInfo.setRefund(isRefund);
        prodInfo.setPrice(product.getBundlePrice());
        // Total is bundle price times the component's quantity; for example, a bundle price of 4
        // with quantity 2 gives 8.
        prodInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(
                CalculateUtil.mul(product.getBundlePrice(), bundleCount)));

        if (!UtilKt.arrayIsEmpty(product.getMakeWays())) {
            List<ProdAddInfo> makeWayList = new ArrayList<>();
            prodInfo.setMakeWays(makeWayList);
            for (PrintDbScProduct.PrintDbSCProdMakeWay makeWay : product.getMakeWays()) {
                //加料
                ProdAddInfo addInfo = new ProdAddInfo();
                addInfo.setName(makeWay.getMakeWayName());
                addInfo.setCount(bundleCount);
                addInfo.setPrice(makeWay.getDiscountFee());
                // The same NO, FIXED and NUM charging rules as in createProdInfo apply, with
                // bundleCount as the multiplier for per-unit fees.
                if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getNO()) {
                    addInfo.setTotalAmount(0);
                } else if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getFIXED()) {
                    addInfo.setTotalAmount(makeWay.getDiscountFee());
                } else if (makeWay.getExtraType() == PosConstants.AddPriceType.Companion.getNUM()) {
                    addInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(CalculateUtil.mul(makeWay.getDiscountFee(),
                            bundleCount)));
                } else {
                    addInfo.setTotalAmount(0);
                }
                makeWayList.add(addInfo);
            }
        }

        if (!UtilKt.arrayIsEmpty(product.getTastes())) {
            List<ProdAddInfo> tasteList = new ArrayList<>();
            prodInfo.setTastes(tasteList);
            for (PrintDbScProduct.PrintDbSCProdTaste taste : product.getTastes()) {
                //加料
                ProdAddInfo addInfo = new ProdAddInfo();
                addInfo.setName(taste.getTasteName());
                addInfo.setCount(bundleCount);
                addInfo.setPrice(taste.getDiscountFee());
                // Taste charges follow the same three rules; an unrecognised type counts as no
                // charge.
                if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getNO()) {
                    addInfo.setTotalAmount(0);
                } else if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getFIXED()) {
                    addInfo.setTotalAmount(taste.getDiscountFee());
                } else if (taste.getExtraType() == PosConstants.AddPriceType.Companion.getNUM()) {
                    addInfo.setTotalAmount(NumFormatUtil.Companion.numberRound(CalculateUtil.mul(taste.getDiscountFee(),
                            bundleCount)));
                } else {
                    addInfo.setTotalAmount(0);
                }
                tasteList.add(addInfo);
            }
        }
        return prodInfo;
    }

    /**
     * Prints one model on the printer whose id it carries. The printer is looked up in the
     * database first. A missing database printer shows a toast at once, while a missing Printer
     * connection and a failed print are each reported through the main-thread handler. This method
     * may mutate the model by filling in its QR code.
     */
    public void printKitchen(KitchenPrintModel kitchenTotalPrintModel) {
        DbPrinter printer = DbHelper.INSTANCE.loadDbPrinterById(kitchenTotalPrintModel.getPrinterId());
        if (printer != null) {
            // When the configured printer has QR printing enabled, the model's code is replaced
            // with one built from the bill number, even for total tickets created with an empty
            // code.
            if (printer.getPrintQrCode()) {
                kitchenTotalPrintModel.setBmQRCode(BillManager.INSTANCE.createBillCodeString(2,
                        kitchenTotalPrintModel.getBillNum()));
            }
            // PrinterProvider turns the stored printer settings into a Printer connection; a null
            // result means no usable kitchen printer, which is reported with a setup toast.
            Printer p = PrinterProvider.getKitchenPrinter(printer);
            if (p != null) {
                try {
                    // The flush comes after all content is queued, so nothing reaches the device
                    // if layout throws part-way.
                    doPrintKitchen(p, kitchenTotalPrintModel);
                    p.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from layout or flush is swallowed after logging. The toast
                    // distinguishes a failed total ticket from a failed per-dish ticket and
                    // prefixes the latter with its printer id.
                    handler.post(() -> {
                        T.showShortToast(PosApp.Companion.getApp(),
                                kitchenTotalPrintModel.isKitTotal() ? "打印厨打总单失败" :
                                        kitchenTotalPrintModel.getPrinterId() + "打印一菜一单失败");
                    });
                }
            } else {
                handler.post(() -> {
                    T.showShortToast(PosApp.Companion.getApp(),
                            kitchenTotalPrintModel.isKitTotal() ? "请设置厨打总单打印机" : "请设置一菜一单打印机");
                });
            }
            // Closing runs on every path where a printer record was found, after both a successful
            // and a failed print, and any error while closing is only logged.
            try {
                p.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This branch shows the toast directly rather than through the handler.
            T.showShortToast(PosApp.Companion.getApp(), "请配置厨房打印机");
        }
    }

    /**
     * Lays out the ticket printCount times, each copy ending with a partial paper cut. A count of
     * 0, or an empty product list, prints nothing. The printer is reset once before the copies
     * start, so text size and style are set explicitly inside each copy.
     */
    private void doPrintKitchen(Printer p, KitchenPrintModel kitchenTotalPrintModel) throws Exception {
        if (p != null) {
            if (!UtilKt.arrayIsEmpty(kitchenTotalPrintModel.getProdList())) {
                p.reset();
                for (int i = 0; i < kitchenTotalPrintModel.getPrintCount(); i++) {
                    p.printLineFeed();
                    p.setTextSize(2);
                    p.setTextStyle(2);
                    // The title depends on two flags. Pass with refund prints "refund pass
                    // ticket", pass alone prints "pass ticket", make with refund prints "refund
                    // make ticket", and make alone prints "make ticket".
                    String title = kitchenTotalPrintModel.isPassOrder()
                            ? kitchenTotalPrintModel.isRefund() ? "退菜传菜单" : "传菜单"
                            : kitchenTotalPrintModel.isRefund() ? "退菜制作单" : "制作单";
                    p.printCenterLine(title);
                    p.setTextStyle(1);
                    p.printLineFeed();
                    p.printLineFeed();
                    // The card number is centred and printed while the enlarged text size is still
                    // active, ahead of the normal-size bill number, serial and cashier lines.
                    p.printCenterLine("牌号：" + kitchenTotalPrintModel.getCardNum());
                    p.printLineFeed();
                    p.printLineFeed();
                    p.setTextSize(1);
                    //单号
                    p.printLine("单号： " + kitchenTotalPrintModel.getBillNum());
                    p.printLineFeed();
                    //流水号
                    p.setTextSize(1);
                    p.printLine("流水号： " + kitchenTotalPrintModel.getSerialNumber());
                    p.printLineFeed();
                    //操作人员以及时间
                    p.printLine("收银： " + kitchenTotalPrintModel.getUserName() + "  " + kitchenTotalPrintModel.getTime());
                    p.printLineFeed();

                    // The remark line appears only for a non-null, non-empty remark; take-out
                    // models never set one.
                    if (kitchenTotalPrintModel.getRemark() != null && !kitchenTotalPrintModel.getRemark().isEmpty()) {
                        p.printLine("备注： " + kitchenTotalPrintModel.getRemark());
                        p.printLineFeed();
                    }

                    p.printDottedLine();
                    p.printLineFeed();
                    // The two-argument printLine prints the header as a left text and a right
                    // text: "dish" on the left and "quantity" on the right.
                    p.printLine(new StringBuilder()
                                    .append("  ")
                                    .append("菜品").toString(),

                            new StringBuilder()
                                    .append("数量")
                                    .append("  ").toString()
                    );

                    p.printLineFeed();
                    p.printDottedLine();
                    p.printLineFeed();
                    // Numbering runs across the whole ticket, starting at 1 for each copy because
                    // index is reset inside the copy loop.
                    int index = 0;
                    for (ProdInfo prodInfo : kitchenTotalPrintModel.getProdList()) {
                        double count;
                        // On a refund ticket every quantity is negated. Counts are doubles, so a
                        // count of 2 prints as "-2.0" on a refund and "2.0" otherwise.
                        if (!kitchenTotalPrintModel.isRefund()) {
                            count = prodInfo.getCount();
                        } else {
                            count = -prodInfo.getCount();
                        }

                        if (!prodInfo.isBundle()) {
                            p.printLineFeed();

                            p.setTextSize(2);

                            String name = prodInfo.getName();
                            String standardName = prodInfo.getStandardName();

                            // Only one label is shown, with refund taking precedence over gift and
                            // gift over discount; a refunded gift therefore shows only the refund
                            // mark.
                            String discount = prodInfo.isDiscount() ? "【折】" : "";
                            String gift = prodInfo.isGift() ? "【赠】" : discount;
                            String refund = prodInfo.isRefund() ? "【退】" : gift;

                            // The standard name must be non-null here. When it is present, it is
                            // appended in parentheses and an extra line feed follows, which the
                            // branch without a standard name does not add.
                            if (!standardName.equals("")) {
                                p.printLine(String.valueOf(++index) + "." + name + "(" + standardName + ")" + refund,
                                        count + "");
                                p.printLineFeed();

                            } else {
                                p.printLine(String.valueOf(++index) + "." + name + refund,
                                        count + "");
                            }

                            p.setTextSize(1);
                            // Add-on lines are printed at normal size after the enlarged dish
                            // line.
                            if (!UtilKt.arrayIsEmpty(prodInfo.getMakeWays())) {
                                p.printLineFeed();

                                StringBuilder builder = new StringBuilder();
                                if (!UtilKt.arrayIsEmpty(prodInfo.getMakeWays())) {
                                    builder.append(new StringBuilder()
                                            .append("  "
                                            ).append("  ").append("做法：").toString());
                                    for (ProdAddInfo addInfo : prodInfo.getMakeWays()) {
                                        builder.append(addInfo.getName());
                                        if (addInfo.getPrice() > 0) {
                                            // A priced add-on shows its fee, such as "(+2.0)",
                                            // while free ones show only the name.
                                            builder.append("(+" + (addInfo.getPrice()) + ")");
                                        }
                                        builder.append("、");
                                    }
                                }
                                // Each add-on is followed by an enumeration comma, so the last one
                                // is dropped; for example, "Spicy、Less oil、" becomes "Spicy、Less
                                // oil".
                                if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '、') {
                                    builder.deleteCharAt(builder.length() - 1);
                                }
                                p.printLine(builder.toString());
                                p.printLineFeed();
                            }

                            // The taste line has no leading line feed, unlike the make-way line,
                            // so it sits right under the make ways or the dish.
                            if (!UtilKt.arrayIsEmpty(prodInfo.getTastes())) {
                                StringBuilder builder = new StringBuilder();
                                if (!UtilKt.arrayIsEmpty(prodInfo.getTastes())) {
                                    builder.append(new StringBuilder()
                                            .append("  ").append("  ")
                                            .append("口味：").toString());
                                    for (ProdAddInfo addInfo : prodInfo.getTastes()) {
                                        builder.append(addInfo.getName());
                                        if (addInfo.getPrice() > 0) {
                                            builder.append("(+" + (addInfo.getPrice()) + ")");
                                        }
                                        builder.append("、");
                                    }
                                }
                                if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '、') {
                                    builder.deleteCharAt(builder.length() - 1);
                                }
                                p.printLine(builder.toString());
                                p.printLineFeed();
                            }
                        } else {
                            //如果是套餐
                            if (!UtilKt.arrayIsEmpty(prodInfo.getBundleProdList())) {
                                String discount = prodInfo.isDiscount() ? "【折】" : "";
                                String gift = prodInfo.isGift() ? "【赠】" : discount;
                                String refund = prodInfo.isRefund() ? "【退】" : gift;
                                p.printLineFeed();
                                p.setTextSize(2);
                                p.printLine(
                                        String.valueOf(++index) + "." + prodInfo.getName() + refund,
                                        count + " "
                                );

                                p.printLineFeed();

                                for (ProdInfo prodInfo2 : prodInfo.getBundleProdList()) {
                                    p.printLineFeed();
                                    p.setTextSize(2);
                                    // Components reuse the parent's label and are indented with
                                    // two spaces; their count is never negated, even on a refund
                                    // ticket.
                                    p.printLine("  " + prodInfo2.getName() + refund,
                                            prodInfo2.getCount() + " "
                                    );

                                    p.printLineFeed();
                                    p.setTextSize(1);
                                    // Component make ways and tastes are formatted exactly like
                                    // those of plain dishes, with fees shown only when above zero.
                                    if (!UtilKt.arrayIsEmpty(prodInfo2.getMakeWays())) {
                                        p.printLineFeed();

                                        StringBuilder builder = new StringBuilder();
                                        if (!UtilKt.arrayIsEmpty(prodInfo2.getMakeWays())) {
                                            builder.append(new StringBuilder()
                                                    .append("  "
                                                    ).append("  ").append("做法：").toString());
                                            for (ProdAddInfo addInfo : prodInfo2.getMakeWays()) {
                                                builder.append(addInfo.getName());
                                                if (addInfo.getPrice() > 0) {
                                                    builder.append("(+" + (addInfo.getPrice()) + ")");
                                                }
                                                builder.append("、");
                                            }
                                        }
                                        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '、') {
                                            builder.deleteCharAt(builder.length() - 1);
                                        }
                                        p.printLine(builder.toString());
                                        p.printLineFeed();
                                    }

                                    if (!UtilKt.arrayIsEmpty(prodInfo2.getTastes())) {
                                        StringBuilder builder = new StringBuilder();
                                        builder.append(new StringBuilder()
                                                .append("  ").append("  ")
                                                .append("口味：").toString());
                                        for (ProdAddInfo addInfo : prodInfo2.getTastes()) {
                                            builder.append(addInfo.getName());
                                            if (addInfo.getPrice() > 0) {
                                                builder.append("(+" + (addInfo.getPrice()) + ")");
                                            }
                                            builder.append("、");
                                        }
                                        // The trailing enumeration comma is removed here as well,
                                        // so the last taste has no separator after it.
                                        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '、') {
                                            builder.deleteCharAt(builder.length() - 1);
                                        }

                                        p.printLine(builder.toString());
                                        p.printLineFeed();
                                    }
                                }
                            }
                        }
                    }

                    p.printLineFeed();

                    // The QR block with its "make code" caption is printed only when the model has
                    // a non-empty code, which printKitchen may have just filled in from the
                    // printer setting.
                    if (!TextUtils.isEmpty(kitchenTotalPrintModel.getBmQRCode())) {
                        p.printDottedLine();
                        p.printLineFeed();
                        p.printLineFeed();
                        p.setTextSize(1);
                        p.printLine("制作码");
                        p.printQrCode(kitchenTotalPrintModel.getBmQRCode());
                    }

                    p.printLineFeed();
                    p.printLineFeed();
                    // Each copy is cut off on its own, so printCount copies come out as separate
                    // slips.
                    p.feedPaperCutPartial();
                }
            }
        }
    }
}
