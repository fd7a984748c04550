/*
 * Prints refund tickets for a bill on kitchen printers, on a background thread. printRefundKitchen
 * builds one RefundKitPrintModel per print setting, keyed by department id, and buildPrintProduct
 * routes each bill item into those models. A bundle is split into one clone per department its
 * details belong to. For each setting detail, make-order and pass-order tickets are printed either
 * as one total ticket per department (type 1) or as one ticket per dish (type 2). Every ticket is
 * laid out and sent by doPrintRefundKitchen, which resolves the printer from the store print id
 * and repeats the layout for the configured number of copies.
 */
package com.gm.grasp.pos.print.controller;

import android.util.Log;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.db.DbHelper;
import com.gm.grasp.pos.db.entity.DbPrintSetting;
import com.gm.grasp.pos.db.entity.DbPrintSettingDetail;
import com.gm.grasp.pos.db.entity.DbProduct;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.net.http.entity.Bill;
import com.gm.grasp.pos.print.Printer;
import com.gm.grasp.pos.print.config.PrinterProvider;
import com.gm.grasp.pos.print.model.RefundKitPrintModel;
import com.gm.grasp.pos.utils.UtilKt;
import com.gm.grasp.pos.utils.common.NumFormatUtil;
import com.gm.grasp.pos.utils.viewutil.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stateless apart from the singleton reference, so one instance serves all callers; each call to
 * printRefundKitchen works only on its own local data.
 */
public class RefundKitchenPrintController {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static RefundKitchenPrintController instance = null;

    /**
     * Double-checked locking: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static RefundKitchenPrintController getInstance() {
        if (instance == null) {
            synchronized (RefundKitchenPrintController.class) {
                if (instance == null) {
                    instance = new RefundKitchenPrintController();
                }
            }
        }
        return instance;
    }

    private RefundKitchenPrintController() {
    }

    /**
     * Returns at once; loading, grouping and printing all happen on an executor thread, so the
     * caller gets no result or error. time is printed beside the current user's name on every
     * ticket, and bill supplies the card number, bill number and items.
     */
    public void printRefundKitchen(final String time, final Bill bill) {
        // A new pool is created on each call, so refunds printed close together run on separate
        // threads and do not share an executor.
        final ExecutorService singleThreadExecutor = Executors.newCachedThreadPool();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // With no print settings nothing is grouped or printed; the toast and return end
                // the task.
                List<DbPrintSetting> dbPrintSettingList = DbHelper.INSTANCE.loadDbPrinterSetList();
                if (UtilKt.arrayIsEmpty(dbPrintSettingList)) {
                    T.showShortToast(PosApp.Companion.getApp(), "未配置厨打打印设置");
                    return;

                }
                // One model per setting, keyed by department id. If two settings share a
                // department id, the later put replaces the earlier model, so only the last of
                // them prints.
                HashMap<Long, RefundKitPrintModel> printKitchenModelMap = new HashMap<>();
                for (DbPrintSetting setting : dbPrintSettingList) {
                    RefundKitPrintModel refundKitPrintModel = new RefundKitPrintModel();
                    refundKitPrintModel.setDepartmentId(setting.getDepartmentId());
                    refundKitPrintModel.setCardNum(bill.getCardNo());
                    refundKitPrintModel.setBillNum(bill.getBillNumber());
                    refundKitPrintModel.setTime(time);
                    refundKitPrintModel.setPrintSetting(setting);
                    refundKitPrintModel.setBillInfoItems(new ArrayList<Bill.BillInfoItems>());
                    // Each model starts with an empty item list, so a department with no refunded
                    // items is skipped by the size() > 0 tests below.
                    printKitchenModelMap.put(setting.getDepartmentId(), refundKitPrintModel);
                }
                // A bill with no items leaves every list empty and therefore prints nothing.
                if (!UtilKt.arrayIsEmpty(bill.getBillInfoItems())) {
                    for (Bill.BillInfoItems infoItems : bill.getBillInfoItems()) {
                        HashMap<Long, Bill.BillInfoItems> itemsHashMap = buildPrintProduct(infoItems);
                        for (Long departmentId : itemsHashMap.keySet()) {
                            // Items whose department has no print setting are dropped here and
                            // appear on no ticket.
                            if (printKitchenModelMap.containsKey(departmentId)) {
                                printKitchenModelMap.get(departmentId).getBillInfoItems().add(itemsHashMap.get(departmentId));
                            }
                        }
                    }
                }

                for (Long temp : printKitchenModelMap.keySet()) {
                    // The (long) cast unboxes the key and autoboxing turns it back into a Long, so
                    // the lookup finds the same entry.
                    RefundKitPrintModel printKitchenModel = printKitchenModelMap.get((long) temp);
                    // One setting can hold several details, and each detail can route to its own
                    // printers, so a department may print several tickets.
                    if (!UtilKt.arrayIsEmpty(printKitchenModel.getPrintSetting().getPrintSettingDetails())) {
                        for (DbPrintSettingDetail itemDetail : printKitchenModel.getPrintSetting()
                                .getPrintSettingDetails()) {
                            /* 进行厨单部分的打印 */
                            if (itemDetail.getIsPrintMakeOrder() && printKitchenModel.getBillInfoItems().size() > 0) {
                                // Type 1 prints all of the department's items on one ticket and
                                // type 2 prints one ticket per dish; any other value prints no
                                // make-order ticket.
                                switch (itemDetail.getMakeOrderPrintType()) {
                                    case 1: {
                                        printKitTotal(printKitchenModel, false, itemDetail);
                                        break;
                                    }
                                    case 2: {
                                        printKitOnce(printKitchenModel, false, itemDetail);
                                        break;
                                    }
                                }
                            }

                            // Checked apart from the make-order flag, so one detail can print both
                            // a make-order and a pass-order ticket for the same items, using the
                            // same type rule.
                            if (itemDetail.getIsPrintPassOrder() && printKitchenModel.getBillInfoItems().size() > 0) {
                                switch (itemDetail.getPassOrderPrintType()) {
                                    case 1: {
                                        printKitTotal(printKitchenModel, true, itemDetail);
                                        break;
                                    }
                                    case 2: {
                                        printKitOnce(printKitchenModel, true, itemDetail);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps department id to the item to print for it. Example: a bundle with details A (dept 1), B
     * (dept 2) and C (dept 1) yields {1: clone with [A, C], 2: clone with [B]}. A non-bundle item,
     * or a bundle with no details, yields one entry that holds the original item object under its
     * own product's department. Any exception, such as a failed product lookup, is caught, and the
     * entries built so far are returned.
     */
    private HashMap<Long, Bill.BillInfoItems> buildPrintProduct(Bill.BillInfoItems item) {
        // 存储要打印的菜品
        HashMap<Long, Bill.BillInfoItems> hashMap = new HashMap<>();
        try {
            // 如果是套餐则遍历子项。套餐明细按部门对子项分组
            if (item.isBundle() && !UtilKt.arrayIsEmpty(item.getBundleDetail())) {
                // Details keep their bill order within each department's list, because each detail
                // is appended in the order it is met.
                HashMap<Long, ArrayList<Bill.BillInfoItems.BundleDetail>> bundleListMap = new HashMap<>();// 套餐明细按部门对子项分组存储
                for (Bill.BillInfoItems.BundleDetail bundleDetail : item.getBundleDetail()) {
                    DbProduct product = DbHelper.INSTANCE.getProductById(bundleDetail.getProductId());
                    // The first detail of a department creates its list; later ones add to it.
                    if (!bundleListMap.containsKey(product.getDepartmentId())) {
                        bundleListMap.put(product.getDepartmentId(), new ArrayList<Bill.BillInfoItems.BundleDetail>());
                    }
                    bundleListMap.get(product.getDepartmentId()).add(bundleDetail);
                }
                for (Long departmentId : bundleListMap.keySet()) {
                    // Each department gets its own clone, so giving each one a separate detail
                    // list keeps the departments' tickets apart.
                    Bill.BillInfoItems temp = item.clone();
                    // The bundle's own make ways and tastes are cleared on every clone; only the
                    // per-detail make ways and tastes are printed for bundles.
                    temp.setMakeWayList(new ArrayList<Bill.BillInfoItems.MakeWay>());
                    temp.setTasteList(new ArrayList<Bill.BillInfoItems.Taste>());
                    temp.setBundleDetail(bundleListMap.get(departmentId));
                    hashMap.put(departmentId, temp);
                }
            } else {
                // The department comes from the stored product, not from the bill item.
                DbProduct product = DbHelper.INSTANCE.getProductById(item.getProductId());
                hashMap.put(product.getDepartmentId(), item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Picks the make-order printer id and copy count, or the pass-order ones when isPassOrder is
     * true, and prints the department's whole item list as one ticket. A failure is logged and
     * toasted here, so the remaining details and departments still print.
     */
    private void printKitTotal(final RefundKitPrintModel printKitchenModel, final Boolean isPassOrder, DbPrintSettingDetail dbPrintSettingDetail) {
        try {
            long kitchenPrint = dbPrintSettingDetail.getMakeOrderStorePrintId();
            int printNumber = dbPrintSettingDetail.getMakeOrderPrintNumber();
            if (isPassOrder) {
                kitchenPrint = dbPrintSettingDetail.getPassOrderStorePrintId();
                printNumber = dbPrintSettingDetail.getPassOrderPrintNumber();
            }
            doPrintRefundKitchen(true, isPassOrder, kitchenPrint, printNumber, printKitchenModel.getCardNum(), printKitchenModel.getBillNum(), printKitchenModel.getTime(), printKitchenModel.getBillInfoItems());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RefundKitchenPrint", "退款厨打总单打印出错");
            T.showLongToast(PosApp.Companion.getApp(), "退款厨打总单打印失败");
        }
    }


    /**
     * Prints one ticket per dish. A non-bundle item goes out as it is. A bundle goes out as one
     * ticket per detail, each carrying a new non-bundle item built from that detail's qty, name,
     * standard, make ways and tastes; the bundle's own name and qty are not printed.
     */
    private void printKitOnce(final RefundKitPrintModel printKitchenModel, final Boolean isPassOrder, DbPrintSettingDetail dbPrintSettingDetail) {
        for (Bill.BillInfoItems printProductItem : printKitchenModel.getBillInfoItems()) {
            ArrayList<Bill.BillInfoItems> kitchenOne = new ArrayList<>();
            // Only items flagged as bundles reach this branch; their detail list must be present,
            // since the loop below reads it directly.
            if (printProductItem.isBundle()) {
                for (Bill.BillInfoItems.BundleDetail bundleDetailItem : printProductItem.getBundleDetail()) {
                    // The same list is reused for each detail; the previous ticket has already
                    // been printed synchronously, so clearing it leaves exactly one item per
                    // ticket.
                    kitchenOne.clear();
                    Bill.BillInfoItems billInfoItems = new Bill.BillInfoItems();
                    // Marking the synthesized item as non-bundle makes doPrintRefundKitchen use
                    // its single-dish layout with size-2 name and size-1 attribute lines.
                    billInfoItems.setBundle(false);
                    billInfoItems.setQty(bundleDetailItem.getQty());
                    billInfoItems.setProductName(bundleDetailItem.getProductName());
                    billInfoItems.setStandardName(bundleDetailItem.getStandardName());
                    billInfoItems.setMakeWayList(bundleDetailItem.getMakeWayList());
                    billInfoItems.setTasteList(bundleDetailItem.getTasteList());
                    kitchenOne.add(billInfoItems);
                    executePrintKitOnce(printKitchenModel, isPassOrder, kitchenOne, dbPrintSettingDetail);
                }
            } else {
                // A single-item list is used so that the shared layout routine can print one dish.
                kitchenOne.add(printProductItem);
                executePrintKitOnce(printKitchenModel, isPassOrder, kitchenOne, dbPrintSettingDetail);
            }
        }

    }

    /**
     * Uses the same make-order or pass-order choice of printer id and copy count as printKitTotal,
     * but passes isTotal false, which selects the per-dish header.
     */
    private void executePrintKitOnce(RefundKitPrintModel printKitchenModel, Boolean isPassOrder, ArrayList<Bill.BillInfoItems> printProductItems, DbPrintSettingDetail dbPrintSettingDetail) {
        try {
            long kitchenPrint = dbPrintSettingDetail.getMakeOrderStorePrintId();
            int printNumber = dbPrintSettingDetail.getMakeOrderPrintNumber();
            if (isPassOrder) {
                kitchenPrint = dbPrintSettingDetail.getPassOrderStorePrintId();
                printNumber = dbPrintSettingDetail.getPassOrderPrintNumber();
            }
            doPrintRefundKitchen(false, isPassOrder, kitchenPrint, printNumber, printKitchenModel.getCardNum(), printKitchenModel.getBillNum(), printKitchenModel.getTime(), printProductItems);
        } catch (Exception e) {
            e.printStackTrace();
            // The message names the first item; each list built by printKitOnce holds exactly one
            // item.
            T.showLongToast(PosApp.Companion.getApp(), "一菜一单打印" + printProductItems.get(0).getProductName() + "失败");
        }
    }




    /**
     * Throws to its caller on any printing error. A null printer or an empty item list prints
     * nothing. Each copy repeats the full layout: header, card number, bill number, user and time,
     * column titles, the numbered items, then four line feeds and a partial cut.
     */
    private void doPrintRefundKitchen(Boolean isTotal, Boolean isPassOrder, Long storePrintId, int printNumber, String cardNum, String billNumber, String passTime, List<Bill.BillInfoItems> printProductItems) throws Exception {
        // The store print id is resolved to a stored printer, and from that to a Printer object; a
        // null result means no ticket is printed.
        Printer printer = PrinterProvider.getKitchenPrinter(DbHelper.INSTANCE.loadDbPrinterById(storePrintId));
        if (printer != null) {
            if (printProductItems == null || printProductItems.isEmpty()) {
                return;
            }

            try {
            // Reset once before all copies, so every copy starts from the same printer state.
            printer.reset();
            /* 打印份数 */
            for (int i = 0; i < printNumber; i++) {
                // printNumber of zero or less runs no copy, but the printer is still flushed and
                // closed below.
                printer.printLineFeed();
                printer.setTextSize(2);
                printer.setTextStyle(2);

                // A pass-order ticket gets the same header whether it is total or per-dish; only
                // make-order tickets differ between the total and single headers.
                if (isTotal) {
                    if (isPassOrder) {
                        printer.printCenterLine("退款传菜单");
                    } else {
                        printer.printCenterLine("退款厨打总单");
                    }
                } else {
                    if (isPassOrder) {
                        printer.printCenterLine("退款传菜单");
                    } else {
                        printer.printCenterLine("退款厨打单");
                    }
                }

                printer.setTextStyle(1);
                printer.printLineFeed();
                printer.printLineFeed();
                // Card number is right-aligned in the double-size text still set from the header.
                printer.printRightLine("牌号：" + cardNum);
                printer.printLineFeed();

                printer.setTextSize(1);
                printer.printLine("单号：" + " " + billNumber);
                printer.printLineFeed();
                // The refunding user is read from DataManager at print time, not from the bill.
                printer.printLine("退单：" + " " + DataManager.INSTANCE.getUser().getName() + "  " + passTime);
                printer.printLineFeed();

                printer.printDottedLine();
                printer.printLineFeed();

                String title;
                // The switch has only a default branch, so title is always the product column
                // label.
                switch (4) {
                    default: {
                        title = "菜品";
                        break;
                    }
                }
                // The two-argument printLine puts the product title on the left and the quantity
                // title on the right, matching the item rows below.
                printer.printLine("  " + title, "数量" + "  ");
                printer.printLineFeed();

                printer.printDottedLine();
                printer.printLineFeed();

                if (!UtilKt.arrayIsEmpty(printProductItems)) {
                    // Declared inside the copy loop, so numbering restarts at 1 on every copy.
                    int seriesNumber = 0;
                    for (Bill.BillInfoItems printProductItem : printProductItems) {
                        double qty = printProductItem.getQty();
                        // A non-bundle row shows its name with the standard in brackets; a bundle
                        // row shows only its name, followed by its detail rows.
                        if (!printProductItem.isBundle()) {
                            printer.setTextSize(2);
                            seriesNumber += 1;
                            // Quantities are printed negated to mark a refund, from the raw
                            // double: qty 2.0 prints as "-2.0 ".
                            printer.printLine(seriesNumber + "." + printProductItem.getProductName() + "(" + printProductItem.getStandardName() + ")", "-" + qty + " ");
                            printer.printLineFeed();

                            printer.setTextSize(1);
                            // The switch always takes case 0. Example: make ways A (price 0) and B
                            // (price 2.0) print as "  做法：A、B(+2.0)"; a zero or negative price adds
                            // nothing.
                            if (!UtilKt.arrayIsEmpty(printProductItem.getMakeWayList())) {
                                StringBuilder makeWayNames = new StringBuilder();
                                String typeName = "";
                                switch (0) {
                                    case 0: {
                                        typeName = "  " + "做法：";
                                        break;
                                    }
                                }
                                makeWayNames.append(typeName);

                                if (!UtilKt.arrayIsEmpty(printProductItem.getMakeWayList())) {
                                    for (Bill.BillInfoItems.MakeWay makeWay : printProductItem.getMakeWayList()) {
                                        makeWayNames.append(makeWay.getMakeWayName());
                                        if (makeWay.getMakeWayPrice() > 0) {
                                            makeWayNames.append("(+" + makeWay.getMakeWayPrice() + ")");
                                        }
                                        makeWayNames.append("、");
                                    }
                                }

                                // Every name is followed by a separator, so the last one is
                                // removed; the prefix never ends with the separator, so it is left
                                // intact.
                                if (makeWayNames.length() > 0 && makeWayNames.charAt(makeWayNames.length() - 1) == '、') {
                                    makeWayNames.deleteCharAt(makeWayNames.length() - 1);
                                }
                                printer.printLine(makeWayNames.toString());
                                printer.printLineFeed();
                            }
                            if (!UtilKt.arrayIsEmpty(printProductItem.getTasteList())) {
                                StringBuilder tastNames = new StringBuilder();
                                String typeName = "";
                                switch (0) {
                                    case 0: {
                                        typeName = "  " + "口味：";
                                        break;
                                    }
                                }
                                tastNames.append(typeName);
                                if (!UtilKt.arrayIsEmpty(printProductItem.getTasteList())) {
                                    for (Bill.BillInfoItems.Taste taste : printProductItem.getTasteList()) {
                                        tastNames.append(taste.getTasteName());
                                        if (taste.getTastePrice() > 0) {
                                            tastNames.append("(+" + taste.getTastePrice() + ")");
                                        }
                                        tastNames.append("、");
                                    }
                                }
                                if (tastNames.length() > 0 && tastNames.charAt(tastNames.length() - 1) == '、') {
                                    tastNames.deleteCharAt(tastNames.length() - 1);
                                }
                                printer.printLine(tastNames.toString());
                                printer.printLineFeed();
                            }
                        } else {
                            // A bundle with no details prints no row and does not take a sequence
                            // number.
                            if (!UtilKt.arrayIsEmpty(printProductItem.getBundleDetail())) {
                                printer.printLineFeed();
                                printer.setTextSize(2);
                                seriesNumber += 1;
                                // The bundle row itself has no standard name; the quantities of
                                // its details are printed under it.
                                printer.printLine(seriesNumber + "." + printProductItem.getProductName(), "-" + qty + " ");
                                printer.printLineFeed();
                                for (Bill.BillInfoItems.BundleDetail bundleDetail : printProductItem.getBundleDetail()) {
                                    printer.printLineFeed();
                                    printer.setTextSize(2);
                                    // Detail quantities pass through NumFormatUtil.numberRound,
                                    // unlike top-level quantities, and are shown negated as well.
                                    printer.printLine("  " + bundleDetail.getProductName() + "(" + bundleDetail.getStandardName() + ")", "-" + NumFormatUtil.Companion.numberRound(bundleDetail.getQty()) + " ");
                                    printer.printLineFeed();

                                    printer.setTextSize(1);
                                    if (!UtilKt.arrayIsEmpty(bundleDetail.getMakeWayList())) {
                                        StringBuilder makeWayNames = new StringBuilder();
                                        String typeName = "";
                                        switch (0) {
                                            case 0: {
                                                // Detail make ways and tastes get two extra leading
                                                // spaces, so they sit under the indented detail row;
                                                // otherwise they are built like the top-level lists.
                                                typeName = "  " + "  " + "做法：";
                                                break;
                                            }
                                        }
                                        makeWayNames.append(typeName);

                                        if (!UtilKt.arrayIsEmpty(bundleDetail.getMakeWayList())) {
                                            for (Bill.BillInfoItems.MakeWay makeWay : bundleDetail.getMakeWayList()) {
                                                makeWayNames.append(makeWay.getMakeWayName());
                                                if (makeWay.getMakeWayPrice() > 0) {
                                                    makeWayNames.append("(+" + makeWay.getMakeWayPrice() + ")");
                                                }
                                                makeWayNames.append("、");
                                            }
                                        }

                                        if (makeWayNames.length() > 0 && makeWayNames.charAt(makeWayNames.length() - 1) == '、') {
                                            makeWayNames.deleteCharAt(makeWayNames.length() - 1);
                                        }
                                        printer.printLine(makeWayNames.toString());
                                        printer.printLineFeed();
                                    }
                                    if (!UtilKt.arrayIsEmpty(bundleDetail.getTasteList())) {
                                        StringBuilder tastNames = new StringBuilder();
                                        String typeName = "";
                                        switch (0) {
                                            case 0: {
                                                typeName = "  " + "  " + "口味：";
                                                break;
                                            }
                                        }
                                        tastNames.append(typeName);
                                        for (Bill.BillInfoItems.Taste taste : bundleDetail.getTasteList()) {
                                            tastNames.append(taste.getTasteName());
                                            if (taste.getTastePrice() > 0) {
                                                tastNames.append("(+" + taste.getTastePrice() + ")");
                                            }
                                            tastNames.append("、");
                                        }
                                        if (tastNames.length() > 0 && tastNames.charAt(tastNames.length() - 1) == '、') {
                                            tastNames.deleteCharAt(tastNames.length() - 1);
                                        }
                                        printer.printLine(tastNames.toString());
                                        printer.printLineFeed();
                                    }
                                }
                            }
                        }

                    }
                }

                // Four blank lines move the last row past the cutter before the cut.
                printer.printLineFeed();
                printer.printLineFeed();
                printer.printLineFeed();
                printer.printLineFeed();
                // A partial cut after each copy, so multiple copies come out as separate tickets.
                printer.feedPaperCutPartial();
            }
            // Flushed and closed once after all copies; an exception before this point skips the
            // flush, still closes the printer, and reaches the caller's catch.
            printer.flush();
            } finally {
                // Runs whether printing succeeded or threw; the early return for an empty item
                // list happens before this try and does not pass through it.
                printer.close();
            }
        }
    }

}
