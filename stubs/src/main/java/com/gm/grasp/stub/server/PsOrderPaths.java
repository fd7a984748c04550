// Stand-in for the store's PC host: the fast-food storage orders (挂单) of the ps mode, their dish changes, kitchen
// tickets, pledges and saved bills (the PC host's AndroidBusinessServiceContract paths).
package com.gm.grasp.stub.server;

import com.gm.grasp.stub.server.StoreServer.Failure;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * "StorageOrders" holds the stored orders (PcServerOrderInfoParam: OrderGUID, BillNumber, BillInfo with its
 * BillProductInfo rows keyed by ProductGUID and the BillPayInfo made so far); "Bills" the bills saved at checkout;
 * "OrderRemarks" the remarks posted for bills not stored yet.
 * A default order is handed out with a new GUID and bill number and is kept only once the app stores it.
 * Kitchen tickets go as text to the store's network printers ("Printers" Ip/Port).
 */
class PsOrderPaths {

    private static final String BUSINESS = "/AndroidBusinessServiceContract/web/";
    private static final int STATE_DECIDE = 3;
    private static final int REFUND_DISH = 1;

    private static int billCount;

    static void register(StoreServer server) {
        StoreData data = server.data();

        // GetDefaultStorageOrder -> a new empty order of the main POS
        server.get(req -> {
            JsonObject order = new JsonObject();
            String billNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + mainPosCode(data) + (++billCount);
            order.addProperty("OrderGUID", UUID.randomUUID().toString());
            order.addProperty("OrderId", "");
            order.addProperty("BillNumber", billNumber);
            order.addProperty("StoreId", String.valueOf(data.storeId()));
            order.addProperty("IsCanPay", 0);
            order.addProperty("ReserveProductPrice", 0.0);
            JsonObject bill = new JsonObject();
            bill.addProperty("StoreId", data.storeId());
            bill.addProperty("BillNumber", billNumber);
            bill.add("BillProductInfo", new JsonArray());
            bill.add("BillPayInfo", new JsonArray());
            order.add("BillInfo", bill);
            return order;
        }, BUSINESS + "GetDefaultStorageOrder");

        // SetStorageOrder: PcServerOrderInfoParam; stores (or replaces) the order, its rows become fixed (定菜)
        server.post(req -> {
            JsonObject order = req.body().getAsJsonObject().deepCopy();
            String guid = text(order, "OrderGUID");
            JsonObject bill = obj(order, "BillInfo");
            if (guid.isEmpty() || bill == null) {
                throw new Failure("订单信息错误");
            }
            if (rows(bill).size() == 0) {
                throw new Failure("订单没有商品");
            }
            for (JsonElement row : rows(bill)) {
                row.getAsJsonObject().addProperty("ProductState", STATE_DECIDE);
            }
            total(bill);
            if (!order.has("ReserveProductPrice") || order.get("ReserveProductPrice").isJsonNull()) {
                order.addProperty("ReserveProductPrice", 0.0);
            }
            JsonObject stored = data.find("StorageOrders", "OrderGUID", guid);
            if (stored != null) {
                data.list("StorageOrders").remove(stored);
            }
            data.list("StorageOrders").add(order);
            return null;
        }, BUSINESS + "SetStorageOrder");

        // GetStorageOrder?storeId -> the stored orders
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            return data.list("StorageOrders");
        }, BUSINESS + "GetStorageOrder");

        // GetStorageOrderByGUID?orderGuid&storeId -> the order
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            return order(data, req.query("orderGuid"));
        }, BUSINESS + "GetStorageOrderByGUID");

        // DeleteStorageOrder?orderGuid
        server.get(req -> {
            data.list("StorageOrders").remove(order(data, req.query("orderGuid")));
            return null;
        }, BUSINESS + "DeleteStorageOrder");

        // KitchenPrintByBillInfo: UploadBillParam; the host prints the bill's rows at the kitchen printers
        server.post(req -> {
            JsonObject bill = req.body().getAsJsonObject();
            if (rows(bill).size() == 0) {
                throw new Failure("没有需要厨打的商品");
            }
            printKitchen(data, "厨打单", bill, rows(bill));
            return null;
        }, BUSINESS + "KitchenPrintByBillInfo");

        // AddDish4Fast: PcServerOrderInfoParam with the new rows only; they join the stored order and are printed
        server.post(req -> {
            JsonObject param = req.body().getAsJsonObject();
            JsonObject order = order(data, text(param, "OrderGUID"));
            JsonArray added = rows(obj(param, "BillInfo"));
            if (added.size() == 0) {
                throw new Failure("没有新增的商品");
            }
            JsonObject bill = obj(order, "BillInfo");
            for (JsonElement row : added) {
                JsonObject copy = row.getAsJsonObject().deepCopy();
                copy.addProperty("ProductState", STATE_DECIDE);
                rows(bill).add(copy);
            }
            total(bill);
            printKitchen(data, "加菜单", bill, added);
            return null;
        }, BUSINESS + "AddDish4Fast");

        // ProductChangeAndPrint4Fast: PcServerOrderInfoParam with the changed (refunded) rows; a refund ticket is printed
        server.post(req -> {
            JsonObject param = req.body().getAsJsonObject();
            JsonObject order = order(data, text(param, "OrderGUID"));
            JsonObject bill = obj(order, "BillInfo");
            JsonArray changed = rows(obj(param, "BillInfo"));
            JsonArray refunded = new JsonArray();
            for (JsonElement row : changed) {
                put(bill, row.getAsJsonObject());
                if (bool(row.getAsJsonObject(), "IsRefund")) {
                    refunded.add(row);
                }
            }
            total(bill);
            if (refunded.size() > 0) {
                printKitchen(data, "退菜单", bill, refunded);
            }
            return null;
        }, BUSINESS + "ProductChangeAndPrint4Fast");

        // ProductChange4Fast: DishChangeParam {Type, OrderGUID, MemberCardId, BillProducts}; rows replace those of the
        // same GUID or join the order; a refunded row of quantity -1 leaves it
        server.post(req -> {
            JsonObject order = order(data, req.str("OrderGUID"));
            JsonObject bill = obj(order, "BillInfo");
            JsonElement products = req.param("BillProducts");
            if (products == null || products.getAsJsonArray().size() == 0) {
                throw new Failure("没有变更的商品");
            }
            for (JsonElement row : products.getAsJsonArray()) {
                JsonObject product = row.getAsJsonObject();
                if (req.lng("Type") == REFUND_DISH && number(product, "Qty") < 0) {
                    JsonObject old = row(bill, text(product, "ProductGUID"));
                    if (old == null) {
                        throw new Failure(5002, "商品不存在");
                    }
                    rows(bill).remove(old);
                } else {
                    put(bill, product);
                }
            }
            JsonElement member = req.param("MemberCardId");
            if (member != null) {
                bill.add("MemberCardId", member);
            }
            total(bill);
            return null;
        }, BUSINESS + "ProductChange4Fast");

        // GetOrderRemark?billnumber -> OrderRrmark {Billnumber, Remark}: the remark of the stored order, or the one kept
        // for a bill not stored yet
        server.get(req -> {
            JsonObject order = data.find("StorageOrders", "BillNumber", req.query("billnumber"));
            JsonObject kept = data.find("OrderRemarks", "Billnumber", req.query("billnumber"));
            JsonObject remark = new JsonObject();
            remark.addProperty("Billnumber", req.query("billnumber"));
            remark.addProperty("Remark", order != null ? text(obj(order, "BillInfo"), "Remark") : kept == null ? "" : text(kept, "Remark"));
            return remark;
        }, BUSINESS + "GetOrderRemark");

        // AddOrderRemark: OrderRrmark {Billnumber, Remark, CreatTime}; the remark goes on the stored order's bill, or is
        // kept under the bill number of an order not stored yet (which brings it with SetStorageOrder)
        server.post(req -> {
            JsonObject order = data.find("StorageOrders", "BillNumber", req.str("Billnumber"));
            if (order != null) {
                obj(order, "BillInfo").addProperty("Remark", req.str("Remark"));
            } else {
                data.list("OrderRemarks").remove(data.find("OrderRemarks", "Billnumber", req.str("Billnumber")));
                data.list("OrderRemarks").add(req.body().deepCopy());
            }
            return null;
        }, BUSINESS + "AddOrderRemark");

        // GetPledgeByBillnumber?billnumber -> the pledge (押金) kept for the bill, "0" without one
        server.get(req -> {
            String billNumber = req.query("billnumber");
            if (billNumber == null || billNumber.isEmpty()) {
                throw new Failure("缺少参数 billnumber");
            }
            if (data.find("Bills", "BillNumber", billNumber) != null) {
                throw new Failure("该单据已结账");
            }
            JsonObject order = data.find("StorageOrders", "BillNumber", billNumber);
            return order == null || !order.has("Pledge") ? "0" : order.get("Pledge").getAsString();
        }, BUSINESS + "GetPledgeByBillnumber");

        // AddPayInfoByBillNumber: PcServerOrderInfoParam {BillNumber, BillInfo.BillPayInfo}; the payments made so far
        server.post(req -> {
            JsonObject order = data.find("StorageOrders", "BillNumber", req.str("BillNumber"));
            if (order == null) {
                throw new Failure("订单不存在");
            }
            JsonObject param = obj(req.body().getAsJsonObject(), "BillInfo");
            JsonElement pays = param == null ? null : param.get("BillPayInfo");
            obj(order, "BillInfo").add("BillPayInfo", pays == null || pays.isJsonNull() ? new JsonArray() : pays.deepCopy());
            return null;
        }, BUSINESS + "AddPayInfoByBillNumber");

        // SaveBillInfo: UploadBillParam; the bill is kept, its storage order leaves the list and its tables are freed
        server.post(req -> {
            JsonObject bill = req.body().getAsJsonObject().deepCopy();
            String billNumber = text(bill, "BillNumber");
            if (billNumber.isEmpty() || rows(bill).size() == 0) {
                throw new Failure("单据信息错误");
            }
            if (data.find("Bills", "BillNumber", billNumber) != null) {
                throw new Failure("该单据已结账");
            }
            data.list("Bills").add(bill);
            TableMovePaths.closeTables(data, bill);
            JsonObject order = data.find("StorageOrders", "BillNumber", billNumber);
            if (order != null) {
                data.list("StorageOrders").remove(order);
            }
            return null;
        }, BUSINESS + "SaveBillInfo");

        // the pay screen's member, points and credit paths on the PC host answer as the cloud ones (PayPaths)
        server.same("POST", "/Business/MemberPay", BUSINESS + "MemberPay");
        server.same("POST", "/Business/RefundByRetailCheckOutId", BUSINESS + "MemberPayRefund");
        server.same("POST", "/Business/RefundByCreditCheckOutId", BUSINESS + "RefundByCreditCheckOutId");
        server.same("POST", "/MembershipPoint/GetMembershipPointRole", "/AndroidMembershipPointServiceContract/web/GetMembershipPointRole");
        server.same("GET", "/Credit/GetCreditUser", "/AndroidCreditServiceContract/web/GetCreditUser");
    }

    private static String mainPosCode(StoreData data) {
        JsonObject pos = data.find("Poses", "IsMain", true);
        return (pos != null ? pos : data.list("Poses").get(0).getAsJsonObject()).get("PosCode").getAsString();
    }

    private static JsonObject order(StoreData data, String guid) {
        JsonObject order = guid == null ? null : data.find("StorageOrders", "OrderGUID", guid);
        if (order == null) {
            throw new Failure("订单不存在");
        }
        return order;
    }

    static JsonArray rows(JsonObject bill) {
        JsonElement rows = bill == null ? null : bill.get("BillProductInfo");
        if (rows == null || !rows.isJsonArray()) {
            rows = new JsonArray();
            if (bill != null) {
                bill.add("BillProductInfo", rows);
            }
        }
        return rows.getAsJsonArray();
    }

    static JsonObject row(JsonObject bill, String guid) {
        for (JsonElement row : rows(bill)) {
            if (text(row.getAsJsonObject(), "ProductGUID").equals(guid)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** Replaces the row of the same ProductGUID, or adds the row after the others. */
    static void put(JsonObject bill, JsonObject product) {
        JsonObject copy = product.deepCopy();
        JsonArray rows = rows(bill);
        JsonObject old = row(bill, text(product, "ProductGUID"));
        if (old != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == old) {
                    rows.set(i, copy);
                }
            }
        } else {
            rows.add(copy);
        }
    }

    /** OriginalTotal, Total and DiscountTotal of the bill from its rows; gifts and refunds are not charged. */
    static void total(JsonObject bill) {
        double original = 0;
        double total = 0;
        for (JsonElement element : rows(bill)) {
            JsonObject row = element.getAsJsonObject();
            if (bool(row, "IsRefund")) {
                continue;
            }
            original += number(row, "OriginalPrice") * number(row, "Qty") + number(row, "AdditionalTotal")
                    + number(row, "DiscountAdditionalTotal");
            if (!bool(row, "IsPresen")) {
                total += number(row, "Total") + number(row, "AdditionalTotal");
            }
        }
        bill.addProperty("OriginalTotal", round(original));
        bill.addProperty("Total", round(total));
        bill.addProperty("DiscountTotal", round(original - total));
    }

    static void printKitchen(StoreData data, String title, JsonObject bill, JsonArray rows) {
        StringBuilder ticket = new StringBuilder();
        ticket.append(title).append('\n');
        ticket.append("单号: ").append(text(bill, "BillNumber")).append('\n');
        if (!text(bill, "CardNo").isEmpty()) {
            ticket.append("牌号: ").append(text(bill, "CardNo")).append('\n');
        }
        ticket.append("--------------------------------\n");
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            ticket.append(text(row, "ProductName"));
            if (!text(row, "StandardName").isEmpty()) {
                ticket.append('(').append(text(row, "StandardName")).append(')');
            }
            ticket.append("  x").append(BigDecimal.valueOf(Math.abs(number(row, "Qty"))).stripTrailingZeros().toPlainString());
            if (bool(row, "IsPresen")) {
                ticket.append(" [赠]");
            }
            ticket.append('\n');
            for (String key : new String[]{"MakeWayInfo", "TasteInfo"}) {
                JsonElement extras = row.get(key);
                if (extras != null && extras.isJsonArray()) {
                    for (JsonElement extra : extras.getAsJsonArray()) {
                        ticket.append("  ").append(text(extra.getAsJsonObject(),
                                key.equals("MakeWayInfo") ? "MakeWayName" : "TasteName")).append('\n');
                    }
                }
            }
        }
        ticket.append("\n\n\n");
        byte[] bytes = ticket.toString().getBytes(Charset.forName("GBK"));
        for (JsonElement element : data.list("Printers")) {
            JsonObject printer = element.getAsJsonObject();
            if (!printer.has("Ip") || bool(printer, "Closed")) {
                continue;
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(printer.get("Ip").getAsString(), printer.get("Port").getAsInt()), 3000);
                OutputStream out = socket.getOutputStream();
                out.write(new byte[]{0x1B, '@'});
                out.write(bytes);
                out.write(new byte[]{0x1D, 'V', 1});
                out.flush();
            } catch (IOException e) {
                throw new Failure("厨房打印机连接失败: " + printer.get("Name").getAsString());
            }
        }
    }

    static JsonObject obj(JsonObject parent, String key) {
        JsonElement value = parent == null ? null : parent.get(key);
        return value == null || !value.isJsonObject() ? null : value.getAsJsonObject();
    }

    static String text(JsonObject parent, String key) {
        JsonElement value = parent.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static double number(JsonObject parent, String key) {
        JsonElement value = parent.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    static boolean bool(JsonObject parent, String key) {
        JsonElement value = parent.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
