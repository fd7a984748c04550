// Stand-in for the store's server: the store-inventory (A8Erp) paths of ZxService - pay ways, materials and their
// stock counts, other stores, and the inventory bills (purchase, self-purchase, return, loss, overflow, transfer, stock-take).
package com.gm.grasp.stub.server;

import com.gm.grasp.stub.server.StoreServer.Failure;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * "Materials" carry Code, MaterialName, UnitName, ProductPrice, MaterialId, MaterialCategoryId and the stock "Qty";
 * "ZxBills" keep every bill with its "Kind" (Purchase, SelfPurchase, BackPurchase, Loss, OverFlow, AllocationOut,
 * AllocationIn, StockCheck, DayInventory, PayInfo), "Passed" for purchase orders and transfers in, and "details".
 */
class A8ErpPaths {

    private static final int PAGE_SIZE = 20;

    static void register(StoreServer server) {
        StoreData data = server.data();
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonElement b : data.list("ZxBills")) {
            if (b.getAsJsonObject().get("billDate").isJsonNull()) {
                b.getAsJsonObject().addProperty("billDate", today);
            }
        }

        // BaseInfoService.getDailySettle?storeId: the business day may be closed once it has begun -> the business date
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            String date = SystemPaths.businessDate(data);
            if (date.substring(0, 10).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0) {
                throw new Failure("当天已日结，无法再次日结");
            }
            return date;
        }, "/BaseInfo/GetDailySettle");

        // ZxService.getPayWay -> List<PayWay>
        server.post(req -> data.list("PayWays"), "/A8Erp/GetPayWay");

        // getStoreInfo -> List<StoreInfo>, the other stores a transfer can go to
        server.post(req -> data.list("ZxStores"), "/A8Erp/GetStoreInfo");

        // getStockMaterial {StoreId, ProductNo[]} -> MaterialInformation, the materials whose code starts with one
        // of ProductNo (the material kinds, "7" auxiliary, "8" raw; all without ProductNo)
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonElement kinds = req.param("ProductNo");
            JsonArray materials = new JsonArray();
            for (JsonElement m : data.list("Materials")) {
                boolean wanted = kinds == null || !kinds.isJsonArray() || kinds.getAsJsonArray().size() == 0;
                for (int i = 0; !wanted && i < kinds.getAsJsonArray().size(); i++) {
                    wanted = m.getAsJsonObject().get("Code").getAsString().startsWith(kinds.getAsJsonArray().get(i).getAsString());
                }
                if (wanted) {
                    materials.add(m);
                }
            }
            return information(data, materials);
        }, "/A8Erp/GetStockMaterial");

        // getDayPlateMaterialList?StoreId -> MaterialInformation, the materials counted daily
        server.post(req -> {
            data.checkStore(req.queryLong("StoreId"));
            return information(data, data.filter("Materials", "DayPlate", true));
        }, "/A8Erp/GetDayPlateMaterialList");

        // getSelfPurchase / getCheckPurchaseReceipt / getBackPurchase {StoreId, BillDateStart, BillDateEnd, PageNo}
        server.post(req -> bills(data, req, "SelfPurchase", null), "/A8Erp/GetSelfPurchase");
        server.post(req -> bills(data, req, "Purchase", false), "/A8Erp/GetCheckPurchaseReceipt");
        server.post(req -> {
            JsonArray result = bills(data, req, "SelfPurchase", null);
            result.addAll(bills(data, req, "Purchase", true));
            return result;
        }, "/A8Erp/GetBackPurchase");

        // getCheckPurchaseReceiptDetail?billNumberId -> List<ZxBillDetail>
        server.post(req -> bill(data, req.queryLong("billNumberId")).get("details"), "/A8Erp/GetCheckPurchaseReceiptDetail");

        // getCheckPurchaseReceiptPost?billNumberId&StoreId: the purchase order is accepted and its goods stocked
        server.post(req -> {
            data.checkStore(req.queryLong("StoreId"));
            JsonObject bill = bill(data, req.queryLong("billNumberId"));
            if (bill.get("Passed").getAsBoolean()) {
                throw new Failure("单据已验收");
            }
            bill.addProperty("Passed", true);
            stored(bill);
            for (JsonElement d : bill.getAsJsonArray("details")) {
                JsonObject detail = d.getAsJsonObject();
                addStock(data, detail.get("productNo").getAsString(), detail.get("qty").getAsDouble());
            }
            return null;
        }, "/A8Erp/GetCheckPurchaseReceiptPost");

        // selfPurchaseBillSync BillSelfEntity: a self-purchase bill, its goods stocked
        postBill(server, req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject bill = newBill(data, "SelfPurchase", "ZC", req.str("CreateTime"));
            JsonObject supplier = req.str("BTypeCode") == null ? null : data.find("Suppliers", "bTypeCode", req.str("BTypeCode"));
            bill.addProperty("bTypeCode", req.str("BTypeCode"));
            bill.addProperty("bTypeName", supplier == null ? "" : supplier.get("bTypeName").getAsString());
            bill.addProperty("totalMoney", addItems(data, bill, req.param("SelfPurchaseBillItems"), 1));
            stored(bill);
            return null;
        }, "/A8Erp/SelfPurchaseBillSync");

        // backPurchaseBillSync BillBackEntity: goods go back to the supplier
        postBill(server, req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject bill = newBill(data, "BackPurchase", "TH", req.str("CreateTime"));
            bill.addProperty("bTypeCode", req.str("BTypeCode"));
            bill.addProperty("purchaseCode", req.str("purchaseCode"));
            bill.addProperty("storageNo", req.str("storageNo"));
            bill.addProperty("totalMoney", addItems(data, bill, req.param("BackPurchaseBillItems"), -1));
            // what goes back can no longer be returned from the bill it came with
            JsonObject origin = data.find("ZxBills", "billCode", req.str("purchaseCode"));
            for (JsonElement d : origin == null ? new JsonArray() : origin.getAsJsonArray("details")) {
                for (JsonElement i : req.param("BackPurchaseBillItems").getAsJsonArray()) {
                    if (d.getAsJsonObject().get("productNo").getAsString().equals(i.getAsJsonObject().get("ProductNo").getAsString())) {
                        d.getAsJsonObject().addProperty("returnableQty", d.getAsJsonObject().get("returnableQty").getAsDouble() - i.getAsJsonObject().get("Qty").getAsDouble());
                    }
                }
            }
            return null;
        }, "/A8Erp/BackPurchaseBillSync");

        // lossBillSync FrmLossEntity / overFlowBillSync OverFlowEntity
        postBill(server, req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject bill = newBill(data, "Loss", "BS", req.str("CreateTime"));
            bill.add("Remark", req.param("Remark"));
            addItems(data, bill, req.param("orderItems"), -1);
            return null;
        }, "/A8Erp/LossBillSync");
        postBill(server, req -> {
            data.checkStore(req.lng("StoreId"));
            addItems(data, newBill(data, "OverFlow", "BY", req.str("CreateTime")), req.param("orderItems"), 1);
            return null;
        }, "/A8Erp/OverFlowBillSync");

        // getBranchAllocationBill {StoreId, BillDateStart, BillDateEnd, draft, billType, PageNo}: 2 transfers out, 1 transfers in to accept
        server.post(req -> {
            if (req.lng("billType") == 2) {
                return bills(data, req, "AllocationOut", null);
            }
            return bills(data, req, "AllocationIn", false);
        }, "/A8Erp/GetBranchAllocationBill");

        // branchAllocationSync SwitchOutEntity: goods leave for OutStoreId
        postBill(server, req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject store = data.find("ZxStores", "Id", req.lng("OutStoreId"));
            if (store == null) {
                throw new Failure("调入门店不存在");
            }
            JsonObject bill = newBill(data, "AllocationOut", "DB", req.str("CreateTime"));
            bill.add("storeName", store.get("Name"));
            addItems(data, bill, req.param("BranchAllocationBillItems"), -1);
            return null;
        }, "/A8Erp/BranchAllocationSync");

        // branchAllocationPass {Storeid, billNumberId}: a transfer in is accepted and its goods stocked
        server.post(req -> {
            data.checkStore(req.lng("Storeid"));
            JsonObject bill = bill(data, req.lng("billNumberId"));
            if (!"AllocationIn".equals(bill.get("Kind").getAsString()) || bill.get("Passed").getAsBoolean()) {
                throw new Failure("单据不能验收");
            }
            bill.addProperty("Passed", true);
            for (JsonElement d : bill.getAsJsonArray("details")) {
                JsonObject detail = d.getAsJsonObject();
                addStock(data, detail.get("productNo").getAsString(), detail.get("qty").getAsDouble());
            }
            return null;
        }, "/A8Erp/BranchAllocationPass");

        // stockCheckBillSync DailyInventEntity: the counted quantities become the stock
        postBill(server, req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject bill = newBill(data, "StockCheck", "PD", req.str("CreateTime"));
            JsonArray details = bill.getAsJsonArray("details");
            for (JsonElement i : req.param("StockCheckItems").getAsJsonArray()) {
                JsonObject item = i.getAsJsonObject();
                JsonObject material = material(data, item.get("ProductNo").getAsString());
                material.addProperty("Qty", item.get("Qty").getAsDouble());
                details.add(detail(material, item.get("Qty").getAsDouble(), 0));
            }
            return null;
        }, "/A8Erp/StockCheckBillSync");

        // inersetInventory InvenEntity: the daily count -> DailyReturnInfo for the cashier's declaration
        postBill(server, req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject bill = newBill(data, "DayInventory", "RP", req.str("CreateTime"));
            double total = 0;
            for (JsonElement i : req.param("StockCheckDetailLists").getAsJsonArray()) {
                JsonObject item = i.getAsJsonObject();
                JsonObject material = data.find("Materials", "MaterialId", item.get("MaterialId").getAsLong());
                if (material == null) {
                    throw new Failure("物料不存在");
                }
                double used = item.get("StockQty").getAsDouble() - item.get("CheckQty").getAsDouble();
                total += used * item.get("ProductPrice").getAsDouble();
                material.addProperty("Qty", item.get("CheckQty").getAsDouble());
                bill.getAsJsonArray("details").add(detail(material, item.get("CheckQty").getAsDouble(), 0));
            }
            JsonObject info = new JsonObject();
            info.add("StoreCode", data.obj("Store").get("StoreCode"));
            info.addProperty("CloseStoreTime", bill.get("billDate").getAsString());
            info.addProperty("CloseStoreDate", Integer.parseInt(bill.get("billDate").getAsString().substring(0, 10).replace("-", "")));
            JsonObject creator = data.find("Users", "UserId", req.lng("Creator"));
            info.addProperty("GraspPayId", creator == null ? "" : creator.get("GraspPayID").getAsString());
            info.addProperty("Total", Math.round(total * 100) / 100.0);
            return info;
        }, "/A8Erp/InersetInventory");

        // insertBill PayInfoEntity: the cashier's declaration of the day's takings
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject bill = newBill(data, "PayInfo", "SK", req.str("CreaterTime"));
            bill.add("PayInfos", req.param("PayInfos"));
            bill.add("Creater", req.param("Creater"));
            return null;
        }, "/A8Erp/InsertBill");

        // cloudWaterFlow {redirect_uri, user_id, token, app_id} -> the URL-encoded order page
        server.post(req -> {
            if (req.str("redirect_uri") == null || req.str("user_id") == null) {
                throw new Failure("缺少参数 redirect_uri/user_id");
            }
            try {
                return URLEncoder.encode(server.getBaseUrl() + "/OrderGoods/Index?user_id=" + req.str("user_id")
                        + "&redirect_uri=" + URLEncoder.encode(req.str("redirect_uri"), "UTF-8"), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }, "/A8Erp/CloudWaterFlow");

        // the order page that CloudWaterFlow leads to: the store's materials and their stock
        server.get(req -> {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>订货</title></head><body><h3>订货 "
                    + data.obj("Store").get("StoreName").getAsString() + "</h3><table>");
            for (JsonElement m : data.list("Materials")) {
                JsonObject material = m.getAsJsonObject();
                page.append("<tr><td>").append(material.get("MaterialName").getAsString()).append("</td><td>库存 ")
                        .append(material.get("Qty").getAsDouble()).append(material.get("UnitName").getAsString()).append("</td></tr>");
            }
            return new StoreServer.Raw("text/html; charset=utf-8", page.append("</table></body></html>").toString());
        }, "/OrderGoods/Index");
    }

    /** Registers a path that stores a bill: when it is refused, the bills and the stock stay as they were. */
    private static void postBill(StoreServer server, StoreServer.Handler handler, String path) {
        StoreData data = server.data();
        server.post(req -> {
            JsonArray bills = data.list("ZxBills").deepCopy();
            JsonArray materials = data.list("Materials").deepCopy();
            try {
                return handler.handle(req);
            } catch (RuntimeException refused) {
                data.root().add("ZxBills", bills);
                data.root().add("Materials", materials);
                throw refused;
            }
        }, path);
    }

    /** A bill whose goods are stocked gets its storage number: RK and the bill code's digits (CG0003 -> RK0003). */
    private static void stored(JsonObject bill) {
        bill.addProperty("storageNo", "RK" + bill.get("billCode").getAsString().substring(2));
    }

    private static JsonObject information(StoreData data, JsonArray materials) {
        JsonObject info = new JsonObject();
        info.add("MaterialList", materials);
        // the categories of the materials answered: those whose code begins the material's code
        JsonArray categories = new JsonArray();
        for (JsonElement c : data.list("MaterialCategories")) {
            for (JsonElement m : materials) {
                if (m.getAsJsonObject().get("Code").getAsString().startsWith(c.getAsJsonObject().get("Code").getAsString())) {
                    categories.add(c);
                    break;
                }
            }
        }
        info.add("MaterialCategoryList", categories);
        info.add("MaterialUnitList", data.list("MaterialUnits"));
        return info;
    }

    /** The store's bills of one kind in the date range, newest first, one page; passed == null takes all. */
    private static JsonArray bills(StoreData data, StoreServer.Request req, String kind, Boolean passed) {
        data.checkStore(req.lng("StoreId"));
        String start = day(req.str("BillDateStart"));
        String end = day(req.str("BillDateEnd"));
        long page = req.param("PageNo") == null ? 1 : req.lng("PageNo");
        JsonArray all = new JsonArray();
        JsonArray list = data.list("ZxBills");
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject bill = list.get(i).getAsJsonObject();
            String date = day(bill.get("billDate").getAsString());
            if (kind.equals(bill.get("Kind").getAsString())
                    && (passed == null || passed == bill.get("Passed").getAsBoolean())
                    && (start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0)) {
                all.add(bill);
            }
        }
        JsonArray result = new JsonArray();
        for (int i = (int) ((page - 1) * PAGE_SIZE); i >= 0 && i < all.size() && result.size() < PAGE_SIZE; i++) {
            result.add(all.get(i));
        }
        return result;
    }

    private static String day(String text) {
        return text == null || text.length() < 10 ? null : text.substring(0, 10);
    }

    private static JsonObject bill(StoreData data, long billNumberId) {
        JsonObject bill = data.find("ZxBills", "billNumberId", billNumberId);
        if (bill == null) {
            throw new Failure("单据不存在");
        }
        return bill;
    }

    private static JsonObject newBill(StoreData data, String kind, String prefix, String createTime) {
        long id = 1;
        for (JsonElement b : data.list("ZxBills")) {
            id = Math.max(id, b.getAsJsonObject().get("billNumberId").getAsLong() + 1);
        }
        String date = createTime == null || createTime.isEmpty()
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : createTime;
        JsonObject bill = new JsonObject();
        bill.addProperty("Kind", kind);
        bill.addProperty("billNumberId", id);
        bill.addProperty("billCode", prefix + date.replaceAll("[^0-9]", "").substring(0, 8) + String.format("%04d", id));
        bill.addProperty("billDate", date);
        bill.addProperty("Passed", false);
        bill.add("details", new JsonArray());
        data.list("ZxBills").add(bill);
        return bill;
    }

    /** Adds the items {ProductNo, Qty[, Price]} as the bill's details, moves the stock by sign; the total money. */
    private static double addItems(StoreData data, JsonObject bill, JsonElement items, int sign) {
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            throw new Failure("没有物料");
        }
        double totalMoney = 0;
        double totalQty = 0;
        for (JsonElement i : items.getAsJsonArray()) {
            JsonObject item = i.getAsJsonObject();
            String code = item.get("ProductNo").getAsString();
            double qty = item.get("Qty").getAsDouble();
            if (qty <= 0) {
                throw new Failure("数量必须大于0");
            }
            double price = item.has("Price") ? item.get("Price").getAsDouble() : material(data, code).get("ProductPrice").getAsDouble();
            addStock(data, code, sign * qty);
            bill.getAsJsonArray("details").add(detail(material(data, code), qty, price));
            totalMoney += item.has("Total") ? item.get("Total").getAsDouble() : qty * price;
            totalQty += qty;
        }
        bill.addProperty("totalQty", totalQty);
        return Math.round(totalMoney * 100) / 100.0;
    }

    private static JsonObject detail(JsonObject material, double qty, double price) {
        JsonObject detail = new JsonObject();
        detail.add("productNo", material.get("Code"));
        detail.add("productName", material.get("MaterialName"));
        detail.add("unit", material.get("UnitName"));
        detail.addProperty("qty", qty);
        detail.addProperty("salePrice", price);
        detail.addProperty("saleTotal", Math.round(qty * price * 100) / 100.0);
        detail.addProperty("returnableQty", qty);
        return detail;
    }

    private static JsonObject material(StoreData data, String code) {
        JsonObject material = data.find("Materials", "Code", code);
        if (material == null) {
            throw new Failure("物料不存在: " + code);
        }
        return material;
    }

    private static void addStock(StoreData data, String code, double qty) {
        JsonObject material = material(data, code);
        material.addProperty("Qty", Math.round((material.get("Qty").getAsDouble() + qty) * 1000) / 1000.0);
    }
}
