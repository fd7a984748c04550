/*
 * Turns sold items into label models for a Bluetooth label printer, and sends one model at a time
 * to that printer. Four static builders read the configured copy count from DbHelper. Each builder
 * expands every label-printing product or bundle component into one LabelPrintModel per unit per
 * copy, then stamps each model with a total-and-position sequence string. The builders differ in
 * their input: uploaded bill lines, stored cart rows, payment-screen rows, or a stored takeout
 * order. printLabel is reached through the lazily created singleton; it finds the configured
 * printer address in BLEManager's device list, opens an RFCOMM socket and writes the model's
 * bytes.
 */
package com.gm.grasp.pos.print.controller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.db.DbHelper;
import com.gm.grasp.pos.db.entity.DbPrintNumber;
import com.gm.grasp.pos.db.entity.DbProdBundleDetail;
import com.gm.grasp.pos.db.entity.DbProdBundleProduct;
import com.gm.grasp.pos.db.entity.DbProduct;
import com.gm.grasp.pos.db.entity.DbSCBundleProduct;
import com.gm.grasp.pos.db.entity.DbSCProduct;
import com.gm.grasp.pos.db.entity.DbTakeOut;
import com.gm.grasp.pos.db.entity.DbTakeOutDishMap;
import com.gm.grasp.pos.manager.BLEManager;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.manager.PosConstants;
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo;
import com.gm.grasp.pos.net.http.entity.WeChatOrderInfo;
import com.gm.grasp.pos.net.http.param.UploadBillParam;
import com.gm.grasp.pos.print.model.LabelPrintModel;
import com.gm.grasp.pos.ui.pay.paydata.PayScBundleProduct;
import com.gm.grasp.pos.ui.pay.paydata.PayScProduct;
import com.gm.grasp.pos.utils.UtilKt;
import com.gm.grasp.pos.utils.common.DateTimeUtil;
import com.gm.grasp.pos.utils.viewutil.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state except the singleton reference, and every builder is static, so the builders can
 * be called without getInstance.
 */
public class LabelPrintController {

    /**
     * Stays null until the first getInstance call creates the only instance.
     */
    private static LabelPrintController instance;

    /**
     * Private so that instances come only through getInstance.
     */
    private LabelPrintController() {
    }

    /**
     * Tests for null once without the class lock and again inside it, so two threads racing on
     * first use do not both construct an instance.
     */
    public static LabelPrintController getInstance() {
        if (instance == null) {
            synchronized (LabelPrintController.class) {
                if (instance == null) {
                    instance = new LabelPrintController();
                }
            }
        }
        return instance;
    }

    /**
     * Builds labels from bill lines prepared for upload. Unlike the other builders it does not
     * return early when the copy setting is missing or not positive; instead the guarded block is
     * skipped and an empty list comes back. Discount here means the line price is below its
     * original price, for example 15 against 18.
     */
    public static List<LabelPrintModel> createPsLabelPrintModelList(int width, int height, String storeName,
                                                                    String cardNo, String time,
                                                                    List<UploadBillParam.BillProductInfo> result) {
        List<LabelPrintModel> labelPrintModels = new ArrayList<>();
        // The tag holds the number of copies printed per unit: a tag of 2 with quantity 3 gives 6
        // labels.
        DbPrintNumber copyNumber = DbHelper.INSTANCE.loadDbPrintNumber();
        if (copyNumber != null && copyNumber.getTag() > 0) {
            // A bundle line with component details is expanded into its components. A bundle line
            // without details falls through to the plain-product branch and is labelled as a
            // single item.
            for (UploadBillParam.BillProductInfo scProductInfo : result) {
                /*套餐*/
                if (scProductInfo.isBundle() && !UtilKt.arrayIsEmpty(scProductInfo.getBundleProductDetails())) {
                    for (UploadBillParam.BillProductInfo bundleProduct : scProductInfo.getBundleProductDetails()) {
                        // Each component decides for itself whether it gets a label; the parent
                        // bundle's own print flag is not consulted on this path.
                        if (bundleProduct.isPrintLabel()) {
                            // The loop runs component quantity times copies, so a component of
                            // quantity 2 with a copy count of 3 yields 6 identical labels.
                            for (int i = 0; i < (bundleProduct.getQty() * copyNumber.getTag()); i++) {
                                // Discount, gift and refund marks come from the parent bundle
                                // line, while price and name come from the component.
                                boolean discount = scProductInfo.getPrice() < scProductInfo.getOriginalPrice();
                                labelPrintModels.add(createLabelPrintModel(width, height, storeName,
                                                                           bundleProduct.getPrice(), cardNo, time,
                                                                           bundleProduct.getProductName(), discount,
                                                                           scProductInfo.isPresen(),
                                                                           scProductInfo.isRefund()));
                            }
                        }
                    }
                } else {
                    if (scProductInfo.isPrintLabel()) {
                        for (int i = 0; i < (scProductInfo.getQty() * copyNumber.getTag()); i++) {
                            boolean discount = scProductInfo.getPrice() < scProductInfo.getOriginalPrice();
                            // The standard name is appended in parentheses, so a product Latte
                            // with standard Large prints as Latte(Large).
                            String productName = scProductInfo.getProductName() + "(" + scProductInfo.getStandardName()
                                    + ")";
                            labelPrintModels.add(
                                    createLabelPrintModel(width, height, storeName, scProductInfo.getPrice(), cardNo,
                                                          time, productName, discount, scProductInfo.isPresen(),
                                                          scProductInfo.isRefund()));
                        }
                    }
                }
            }
        }
        // Numbering runs only after every product is expanded, because the total count must be
        // known first; with 3 labels the strings read 3-1, 3-2 and 3-3.
        for (int i = 0; i < labelPrintModels.size(); i++) {
            LabelPrintModel labelPrintModel = labelPrintModels.get(i);
            labelPrintModel.setSeqNum(labelPrintModels.size() + "-" + (i + 1));
        }
        return labelPrintModels;
    }

    /**
     * 创建标签打印小票列表数据
     */
    public static List<LabelPrintModel> createLabelPrintModelList(int width, int height, String storeName, String cardNo,
                                                                  String time, List<DbSCProduct> products) {
        // Builds labels from cart rows, passed in as products.
        List<LabelPrintModel> labelPrintModels = new ArrayList<>();
        DbPrintNumber copyNumber = DbHelper.INSTANCE.loadDbPrintNumber();
        // Returns an empty list at once when copies are unset or not positive, so no cart row is
        // read.
        if (copyNumber == null || copyNumber.getTag() <= 0) {
            return labelPrintModels;
        }
        // A bundle row with components is expanded into them; a bundle row without components
        // falls to the single-product branch.
        for (DbSCProduct scProductInfo : products) {
            /*套餐*/
            if (scProductInfo.getIsBundle() && !UtilKt.arrayIsEmpty(scProductInfo.getBundleProducts())) {
                for (DbSCBundleProduct bundleProduct : scProductInfo.getBundleProducts()) {
                    if (bundleProduct.getIsPrintLabel()) {
                        // Component quantity times copies sets the count; for example, quantity 1
                        // with 2 copies gives 2 labels for that component.
                        for (int i = 0; i < (bundleProduct.getQty() * copyNumber.getTag()); i++) {
                            boolean discount;
                            // A discount rate below 1, for example 0.9, marks the label as
                            // discounted outright. Otherwise the label is discounted only when the
                            // price in use equals the member price and is under retail, for
                            // example member 18, use 18, retail 20.
                            if (scProductInfo.getUseDiscount() < 1) {
                                discount = true;
                            } else if (scProductInfo.getVipPrice() == scProductInfo.getUsePrice() && scProductInfo.getUsePrice() < scProductInfo.getRetailPrice()) {
                                discount = true;
                            } else {
                                discount = false;
                            }
                            // The price is the component's bundle price, while the discount, gift
                            // and refund flags all come from the parent row.
                            labelPrintModels.add(
                                    createLabelPrintModel(width, height, storeName, bundleProduct.getBundlePrice(),
                                                          cardNo, time, bundleProduct.getName(), discount,
                                                          scProductInfo.getIsGift(), scProductInfo.getIsRefund()));
                        }
                    }
                }
            } else {
                if (scProductInfo.getIsPrintLabel()) {
                    // The discount test is repeated for each copy, but it depends only on the row,
                    // so every copy of a row gets the same flag.
                    for (int i = 0; i < (scProductInfo.getQty() * copyNumber.getTag()); i++) {
                        String productName =
                                scProductInfo.getName() + "(" + scProductInfo.getStandardName() + ")";
                        boolean discount;
                        if (scProductInfo.getUseDiscount() < 1) {
                            discount = true;
                        } else if (scProductInfo.getVipPrice() == scProductInfo.getUsePrice() && scProductInfo.getUsePrice() < scProductInfo.getRetailPrice()) {
                            discount = true;
                        } else {
                            discount = false;
                        }
                        // The label shows the price actually used for the row, not the retail
                        // price.
                        labelPrintModels.add(
                                createLabelPrintModel(width, height, storeName, scProductInfo.getUsePrice(), cardNo,
                                                      time, productName, discount, scProductInfo.getIsGift(),
                                                      scProductInfo.getIsRefund()));
                    }
                }
            }
        }
        // The sequence strings are set exactly as in the bill builder: with 2 labels they are 2-1
        // and 2-2.
        for (int i = 0; i < labelPrintModels.size(); i++) {
            LabelPrintModel labelPrintModel = labelPrintModels.get(i);
            labelPrintModel.setSeqNum(labelPrintModels.size() + "-" + (i + 1));
        }
        return labelPrintModels;
    }

    /**
     * Builds labels from payment-screen rows. It expands rows the same way as the cart builder,
     * but the accessors are named isBundle, isGift, isRefund and getPrintLabel. Copy count,
     * discount test and numbering all match.
     */
    public static List<LabelPrintModel> createPayLabelPrintModelList(int width, int height, String storeName,
                                                                     String cardNo, String time,
                                                                     List<PayScProduct> products) {
        List<LabelPrintModel> labelPrintModels = new ArrayList<>();
        DbPrintNumber copyNumber = DbHelper.INSTANCE.loadDbPrintNumber();
        // When there is no copy setting or it is zero, the payment rows are never read and no
        // labels result.
        if (copyNumber == null || copyNumber.getTag() <= 0) {
            return labelPrintModels;
        }
        for (PayScProduct scProductInfo : products) {
            /*套餐*/
            if (scProductInfo.isBundle() && !UtilKt.arrayIsEmpty(scProductInfo.getBundleProducts())) {
                for (PayScBundleProduct bundleProduct : scProductInfo.getBundleProducts()) {
                    // Only the component's own print flag counts here; the parent row's flag is
                    // used on the single-product path.
                    if (bundleProduct.getPrintLabel()) {
                        for (int i = 0; i < (bundleProduct.getQty() * copyNumber.getTag()); i++) {
                            boolean discount;
                            if (scProductInfo.getUseDiscount() < 1) {
                                discount = true;
                            } else if (scProductInfo.getVipPrice() == scProductInfo.getUsePrice() && scProductInfo.getUsePrice() < scProductInfo.getRetailPrice()) {
                                discount = true;
                            } else {
                                discount = false;
                            }
                            labelPrintModels.add(
                                    createLabelPrintModel(width, height, storeName, bundleProduct.getBundlePrice(),
                                                          cardNo, time, bundleProduct.getName(), discount,
                                                          scProductInfo.isGift(), scProductInfo.isRefund()));
                        }
                    }
                }
            } else {
                // Rows that are not bundles, and bundles without components, print only when the
                // row itself is flagged.
                if (scProductInfo.isPrintLabel()) {
                    for (int i = 0; i < (scProductInfo.getQty() * copyNumber.getTag()); i++) {
                        String productName =
                                scProductInfo.getName() + "(" + scProductInfo.getStandardName() + ")";
                        boolean discount;
                        if (scProductInfo.getUseDiscount() < 1) {
                            discount = true;
                        } else if (scProductInfo.getVipPrice() == scProductInfo.getUsePrice() && scProductInfo.getUsePrice() < scProductInfo.getRetailPrice()) {
                            discount = true;
                        } else {
                            discount = false;
                        }
                        // The price shown is the row's use price, and the discount flag is the one
                        // computed just above from the same row.
                        labelPrintModels.add(
                                createLabelPrintModel(width, height, storeName, scProductInfo.getUsePrice(), cardNo,
                                                      time, productName, discount, scProductInfo.isGift(),
                                                      scProductInfo.isRefund()));
                    }
                }
            }
        }
        // The total in each sequence string is the size of the finished list, for example 4-1
        // through 4-4.
        for (int i = 0; i < labelPrintModels.size(); i++) {
            LabelPrintModel labelPrintModel = labelPrintModels.get(i);
            labelPrintModel.setSeqNum(labelPrintModels.size() + "-" + (i + 1));
        }
        return labelPrintModels;
    }


    /**
     * Copies every argument onto a new model and leaves the sequence string unset; the list
     * builders fill that in once the whole list exists.
     */
    public static LabelPrintModel createLabelPrintModel(int width, int height, String storeName, double price,
                                                        String cardNo, String time, String productName,
                                                        boolean discount, boolean isGift, boolean isRefund) {
        LabelPrintModel labelPrintModel = new LabelPrintModel();
        labelPrintModel.setWidth(width);
        labelPrintModel.setHeight(height);
        labelPrintModel.setStoreName(storeName);
        labelPrintModel.setPrice(price);
        labelPrintModel.setCardNum(cardNo);
        labelPrintModel.setTime(time);
        labelPrintModel.setProductName(productName);
        labelPrintModel.setDiscount(discount);
        labelPrintModel.setGift(isGift);
        labelPrintModel.setRefund(isRefund);
        return labelPrintModel;
    }

    /**
     * Builds labels for a stored takeout order. The order's product details are a JSON string
     * whose shape depends on the platform. Eleme and Meituan share one item type, and any other
     * platform is read as WeChat order lines. Unlike the other builders, this one takes the store
     * name from DataManager and stamps each label with the moment it is built.
     */
    public static List<LabelPrintModel> createTakeOutLabelPrintModel(int width, int height, DbTakeOut dbTakeOut) {
        List<LabelPrintModel> labelPrintModels = new ArrayList<>();
        DbPrintNumber copyNumber = DbHelper.INSTANCE.loadDbPrintNumber();
        if (copyNumber == null || copyNumber.getTag() <= 0) {
            return labelPrintModels;
        }
        // Both delivery platforms go through a dish map that links the platform's dish to a local
        // product. Items with no mapping, or whose local product is missing, produce no labels.
        if (dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER()) || dbTakeOut.getPlatform()
                .equals(PosConstants.TakeOutType.Companion.getMEITUAN_ORDER())) {
            Gson gson = new Gson();
            // Gson returns null for a null or empty JSON string, and the null check below then
            // turns that into an empty result.
            List<ElemeOrderInfo.ProductDetailItemsBean> productDetailItemsBeans =
                    gson.fromJson(dbTakeOut.getProductDetails(),
                                  new TypeToken<List<ElemeOrderInfo.ProductDetailItemsBean>>() {
                                  }.getType());
            if (productDetailItemsBeans != null && productDetailItemsBeans.size() > 0) {
                for (int i = 0; i < productDetailItemsBeans.size(); i++) {
                    ElemeOrderInfo.ProductDetailItemsBean productDetailItemsBean = productDetailItemsBeans.get(i);
                    DbTakeOutDishMap dishMap = null;
                    // Eleme items are matched by the pair of food ids, with vfoodId turned into a
                    // string by concatenation. Meituan items are matched by SKU id.
                    if (dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {
                        dishMap = DbHelper.INSTANCE.getElemeDishMapByDishId(productDetailItemsBean.getVfoodId() + "",
                                                                            productDetailItemsBean.getFoodId(),
                                                                            dbTakeOut.getPlatform());
                    } else {
                        dishMap = DbHelper.INSTANCE.getMeituanDishMapByDishId(productDetailItemsBean.getSkuId(),
                                                                              dbTakeOut.getPlatform());
                    }
                    if (dishMap != null) {
                        DbProduct dbProduct = DbHelper.INSTANCE.getProductById(dishMap.getProductId());
                        if (dbProduct != null) {
                            // For a mapped bundle, the local product's bundle definition decides
                            // which components print, not the items in the order.
                            if (dbProduct.getIsBundle()) {
                                if (!UtilKt.arrayIsEmpty(dbProduct.getBundleDetails())) {
                                    for (DbProdBundleDetail dbBundleDetail : dbProduct.getBundleDetails()) {
                                        if (!UtilKt.arrayIsEmpty(dbBundleDetail.getBundleProductList())) {
                                            // Each component is looked up again as a local
                                            // product, so the component's own print flag is what
                                            // counts.
                                            for (DbProdBundleProduct dbSCBundleProduct : dbBundleDetail.getBundleProductList()) {
                                                DbProduct product =
                                                        DbHelper.INSTANCE.getProductById(dbSCBundleProduct.getProductId());
                                                if (product != null && product.getIsPrintLabel()) {
                                                    // Components get only the copy count, not multiplied
                                                    // by the ordered quantity. Ordering two of a bundle
                                                    // with 2 copies therefore prints 2 labels for each
                                                    // flagged component.
                                                    for (int j = 0; j < copyNumber.getTag(); j++) {
                                                        LabelPrintModel labelPrintModel = new LabelPrintModel();
                                                        labelPrintModel.setWidth(width);
                                                        labelPrintModel.setHeight(height);
                                                        labelPrintModel.setStoreName(DataManager.INSTANCE.getStore()
                                                                                             .getStoreName());
                                                        // The price is the whole order item's price, so
                                                        // every component label of one bundle shows the same
                                                        // amount.
                                                        labelPrintModel.setPrice(productDetailItemsBean.getPrice());
                                                        labelPrintModel.setCardNum(dbTakeOut.getCardNo());
                                                        labelPrintModel.setTime(
                                                                DateTimeUtil.getFormatMillisecondDateTime(new Date()));
                                                        // Eleme labels use the item name as given, while
                                                        // Meituan labels add the chosen specs.
                                                        if (dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {
                                                            labelPrintModel.setProductName(
                                                                    productDetailItemsBean.getName());
                                                        } else {
                                                            Gson gson2 = new Gson();
                                                            // Meituan spec values are joined with no separator,
                                                            // so specs Large and Iced give Name(LargeIced); a
                                                            // null parse gives Name().
                                                            List<ElemeOrderInfo.Specs> specs = gson2.fromJson(
                                                                    productDetailItemsBean.getNewSpecs(),
                                                                    new TypeToken<List<ElemeOrderInfo.Specs>>() {
                                                                    }.getType());
                                                            StringBuilder stringBuilder = new StringBuilder();
                                                            for (ElemeOrderInfo.Specs spec : specs != null ? specs : new ArrayList<ElemeOrderInfo.Specs>()) {
                                                                stringBuilder.append(spec.getValue());
                                                            }
                                                            labelPrintModel.setProductName(
                                                                    productDetailItemsBean.getName() + "(" + stringBuilder + ")");
                                                        }
                                                        labelPrintModels.add(labelPrintModel);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (dbProduct.getIsPrintLabel()) {
                                    // Plain items print copies times ordered quantity, so quantity
                                    // 2 with 2 copies gives 4 labels.
                                    for (int j = 0; j < (copyNumber.getTag() * productDetailItemsBean.getQuantity());
                                         j++) {
                                        LabelPrintModel labelPrintModel = new LabelPrintModel();
                                        labelPrintModel.setWidth(width);
                                        labelPrintModel.setHeight(height);
                                        labelPrintModel.setStoreName(DataManager.INSTANCE.getStore().getStoreName());
                                        labelPrintModel.setPrice(productDetailItemsBean.getPrice());
                                        labelPrintModel.setCardNum(dbTakeOut.getCardNo());
                                        // The time is taken fresh for every label, so labels in
                                        // one batch can differ by a few milliseconds.
                                        labelPrintModel.setTime(DateTimeUtil.getFormatMillisecondDateTime(new Date()));
                                        if (dbTakeOut.getPlatform().equals(PosConstants.TakeOutType.Companion.getELEME_ORDER())) {
                                            labelPrintModel.setProductName(productDetailItemsBean.getName());
                                        } else {
                                            Gson gson2 = new Gson();
                                            List<ElemeOrderInfo.Specs> specs = gson2.fromJson(
                                                    productDetailItemsBean.getNewSpecs(),
                                                    new TypeToken<List<ElemeOrderInfo.Specs>>() {
                                                    }.getType());
                                            StringBuilder stringBuilder = new StringBuilder();
                                            for (ElemeOrderInfo.Specs spec : specs != null ? specs : new ArrayList<ElemeOrderInfo.Specs>()) {
                                                stringBuilder.append(spec.getValue());
                                            }
                                            labelPrintModel.setProductName(
                                                    productDetailItemsBean.getName() + "(" + stringBuilder + ")");
                                        }
                                        labelPrintModels.add(labelPrintModel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Gson gson = new Gson();
            // Any platform other than Eleme or Meituan is parsed as WeChat order lines. These
            // carry the product id and quantity directly, so no dish map is needed.
            List<WeChatOrderInfo.BillEntityBean.OrderDetailBean> orderDetailBeans =
                    gson.fromJson(dbTakeOut.getProductDetails(),
                                  new TypeToken<List<WeChatOrderInfo.BillEntityBean.OrderDetailBean>>() {
                                  }.getType());
            if (orderDetailBeans != null && orderDetailBeans.size() > 0) {
                for (int k = 0; k < orderDetailBeans.size(); k++) {
                    WeChatOrderInfo.BillEntityBean.OrderDetailBean orderDetailBean = orderDetailBeans.get(k);
                    // Lines whose product is no longer stored locally are skipped entirely.
                    DbProduct dbProduct1 = DbHelper.INSTANCE.getProductById(orderDetailBean.getProductId());
                    if (dbProduct1 != null) {
                        // Bundle components come from the order's own retail detail, each with its
                        // own quantity, unlike the delivery path, which uses the local bundle
                        // definition.
                        if (orderDetailBean.isIsBundle()) {
                            for (int m = 0; m < orderDetailBean.getBundleRetailOrderDetail().size(); m++) {
                                WeChatOrderInfo.BillEntityBean.OrderDetailBean.BundleRetailOrderDetailBean dbProdBundleDetailBean =
                                        orderDetailBean.getBundleRetailOrderDetail().get(m);
                                DbProduct product =
                                        DbHelper.INSTANCE.getProductById(dbProdBundleDetailBean.getProductId());
                                if (product != null && product.getIsPrintLabel()) {
                                    // The count is copies times the component's quantity in the
                                    // order; for example, 2 copies of a component with quantity 1
                                    // give 2 labels.
                                    for (int j = 0; j < (copyNumber.getTag() * dbProdBundleDetailBean.getQty()); j++) {
                                        LabelPrintModel labelPrintModel = new LabelPrintModel();
                                        labelPrintModel.setWidth(width);
                                        labelPrintModel.setHeight(height);
                                        labelPrintModel.setStoreName(DataManager.INSTANCE.getStore().getStoreName());
                                        // Each component label carries the component's own price
                                        // from the order detail.
                                        labelPrintModel.setPrice(dbProdBundleDetailBean.getPrice());
                                        labelPrintModel.setCardNum(dbTakeOut.getCardNo());
                                        // The discount flag is set only when the parent line has a
                                        // positive discount amount; otherwise the model keeps its
                                        // default flag.
                                        if (orderDetailBean.getDiscountPrice() > 0) {
                                            labelPrintModel.setDiscount(true);
                                        }
                                        labelPrintModel.setTime(
                                                DateTimeUtil.getFormatMillisecondDateTime(new Date()));
                                        // The name joins the local product's name with the
                                        // standard name from the order detail.
                                        labelPrintModel.setProductName(
                                                product.getName() + "(" + dbProdBundleDetailBean.getStandardName() + ")");
                                        labelPrintModels.add(labelPrintModel);
                                    }
                                }
                            }
                        } else {
                            if (dbProduct1.getIsPrintLabel()) {
                                // Plain WeChat lines print copies times line quantity, priced from
                                // the line itself.
                                for (int i = 0; i < (copyNumber.getTag() * orderDetailBean.getQty()); i++) {
                                    LabelPrintModel labelPrintModel = new LabelPrintModel();
                                    labelPrintModel.setWidth(width);
                                    labelPrintModel.setHeight(height);
                                    labelPrintModel.setStoreName(DataManager.INSTANCE.getStore().getStoreName());
                                    labelPrintModel.setPrice(orderDetailBean.getPrice());
                                    labelPrintModel.setCardNum(dbTakeOut.getCardNo());
                                    labelPrintModel.setTime(DateTimeUtil.getFormatMillisecondDateTime(new Date()));
                                    if (orderDetailBean.getDiscountPrice() > 0) {
                                        labelPrintModel.setDiscount(true);
                                    }
                                    labelPrintModel.setProductName(
                                            dbProduct1.getName() + "(" + orderDetailBean.getStandardName() + ")");
                                    labelPrintModels.add(labelPrintModel);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Numbering runs over all platforms' labels together once the list is complete.
        for (int i = 0; i < labelPrintModels.size(); i++) {
            LabelPrintModel labelPrintModel = labelPrintModels.get(i);
            labelPrintModel.setSeqNum(labelPrintModels.size() + "-" + (i + 1));
        }
        return labelPrintModels;
    }

    /**
     * Sends one label to the Bluetooth printer whose address is stored in the print configuration,
     * and does nothing when no address is configured. BluetoothSocket.connect blocks until it
     * succeeds or fails, so this call can take noticeable time.
     */
    public void printLabel(LabelPrintModel labelPrintModel) {
        if (DataManager.INSTANCE.getPrintConfigData() == null
                || TextUtils.isEmpty(DataManager.INSTANCE.getPrintConfigData().getLabelAddress())) {
            return;
        }
        String address = DataManager.INSTANCE.getPrintConfigData().getLabelAddress();
        // This branch only shows a toast and does not return, so the device lookup below still
        // runs.
        if (!BLEManager.isBluetoothSupported()) {
            T.showLongToast(PosApp.Companion.getApp(), "设备不支持蓝牙");
        }
        BluetoothDevice bluetoothDevice = null;
        //获取打印机设备
        BLEManager bleManager = new BLEManager();
        // A new BLEManager is made on every call, and Bluetooth is switched on if it is off before
        // the device list is read.
        if (!bleManager.isOpen()) {
            bleManager.openBLE();
        }
        // Devices are matched by exact address string, and the first match ends the search.
        List<BluetoothDevice> deviceList = bleManager.getDeviceList();
        if (deviceList != null && !deviceList.isEmpty()) {
            for (BluetoothDevice device : deviceList) {
                if (device.getAddress().equals(address)) {
                    bluetoothDevice = device;
                    break;
                }
            }
        }
        OutputStream os = null;
        BluetoothSocket bluetoothSocket = null;
        try {
            // Uses the insecure RFCOMM variant with BLEManager's service UUID, which opens an
            // unauthenticated link to the printer.
            bluetoothSocket =
                    bluetoothDevice.createInsecureRfcommSocketToServiceRecord(BLEManager.MY_UUID);
            bluetoothSocket.connect();
            os = bluetoothSocket.getOutputStream();
            // The whole label goes out in one write and is flushed before the finally block closes
            // the stream.
            os.write(labelPrintModel.toByteArray());
            os.flush();
        } catch (Exception exception) {
            exception.printStackTrace();
            T.showLongToast(PosApp.Companion.getApp(), "标签打印失败");
        } finally {
            // The stream is closed before the socket, and each close has its own catch, so a
            // failure closing one still lets the other close.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
