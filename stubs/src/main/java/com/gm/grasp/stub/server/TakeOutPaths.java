// Stand-in for the store's server: take-out and WeChat pick-up orders (/PickUp, /TakeOut, /CheckOut and the
// /Business paths of take-out), the orders it places and pushes, and the sold-out counts it pushes to the PC host link;
// and for the Eleme / Meituan take-out platforms' API on their own host (/api/Waimai).
package com.gm.grasp.stub.server;

import com.gm.grasp.stub.server.StoreServer.Failure;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Orders live in "TakeOutOrders", each in the shape the app reads (WeChatOrderInfo, or ElemeOrderInfo /
 * MeiTuanOrderInfo) plus "OrderId" and "Platform"; pushed messages and their acknowledgements in "PushMessages".
 * Non-app paths under /Stub/ let a person place an order, push a message or set a sold-out count while the app runs.
 */
class TakeOutPaths {

    /** The platform state each method of the platforms' API (/api/Waimai) gives an order. */
    private static final Map<String, String> PLATFORM_STATES = Map.of("order.confirm", "valid", "order.cancel", "invalid",
            "order.agreeRefund", "refunded", "order.disagreeRefund", "valid", "delivering.self", "delivering",
            "delivered.self", "delivered");

    static void register(StoreServer server) {
        StoreData data = server.data();

        // WeChat pick-up (platform weixin) and delivery (weixin-takeout) orders
        server.post(req -> order(data, req.str("OrderId")), "/PickUp/GetPickUpNewOrder");
        server.post(req -> {
            JsonObject order = byBill(data, req.lng("BillId"));
            order.addProperty("BillState", 1);
            order.addProperty("SerialNumber", req.str("SerialNumber"));
            return null;
        }, "/PickUp/CallBackWeChatBill");
        server.get(req -> {
            byBill(data, req.queryLong("billId")).addProperty("TransferState", req.queryLong("state"));
            return null;
        }, "/CheckOut/UpdateWxTakeoutTransferState");
        server.post(req -> {
            byBill(data, req.lng("BillId")).addProperty("PickUpState", req.lng("PickUpState"));
            return null;
        }, "/Business/UpdatePickUpState");
        server.post(req -> {
            JsonObject order = null;
            for (JsonElement e : data.list("TakeOutOrders")) {
                JsonObject bill = e.getAsJsonObject().getAsJsonObject("BillEntity");
                if (bill != null && bill.get("BillNumber").getAsString().equals(req.query("billNumber"))) {
                    order = e.getAsJsonObject();
                }
            }
            if (order == null) {
                throw new Failure("账单不存在");
            }
            order.addProperty("Refunded", true);
            return null;
        }, "/Business/RefundById");

        // Eleme / Meituan orders
        server.post(req -> {
            JsonArray list = new JsonArray();
            list.add(order(data, req.str("OrderId")));
            return list;
        }, "/TakeOut/GetTakeoutNewOrder");
        server.post(req -> {
            order(data, req.str("OrderId")).addProperty("State", req.lng("State"));
            return null;
        }, "/TakeOut/UpdateOrderState");
        server.post(req -> {
            JsonObject order = order(data, req.str("OrderId"));
            data.checkStore(req.lng("StoreId"));
            String billNumber = "TO" + order.get("OrderId").getAsString();
            order.addProperty("State", 11);
            order.addProperty("BillNumber", billNumber);
            return billNumber;
        }, "/TakeOut/Balance");
        server.post(req -> null, "/TakeOut/UpdateTakeoutCustomerPhone");
        // the platforms' own API, on their host (StoreServer.startTakeOutHost)
        server.post(req -> waimai(data, req), "/api/Waimai");

        // the POS acknowledges each pushed message
        server.get(req -> {
            JsonObject message = data.find("PushMessages", "MsgIdentification", req.query("msgIdentification"));
            if (message == null) {
                throw new Failure("消息不存在");
            }
            message.addProperty("State", req.queryLong("msgState"));
            server.takeOutPush().acknowledged(req.query("msgIdentification"));
            return null;
        }, "/Business/UpdateMessageState");

        // not the app's: what a person gives the server while the app runs
        server.post(req -> place(server, req.str("Platform"), req.lng("ProductId"), req.param("Qty") == null ? 1 : req.lng("Qty")),
                "/Stub/TakeOut");
        server.post(req -> push(server, (int) req.lng("Command"), req.str("Platform"), req.param("Data").toString()), "/Stub/Push");
        server.post(req -> {
            setStock(server, req.lng("ProductId"), req.lng("StandardId"), req.param("Count").getAsDouble());
            return null;
        }, "/Stub/Stock");
    }

    private static JsonObject order(StoreData data, String orderId) {
        JsonObject order = data.find("TakeOutOrders", "OrderId", orderId);
        if (order == null) {
            throw new Failure("订单不存在");
        }
        return order;
    }

    /**
     * A request signed with the store's AppKey and AppSecret, its Token the shop's AuthSecret on that platform, acts
     * on the order its Message names; the answer is not enveloped: {IsSuccess, Code, Message}, or for order.getPhone
     * the list of Meituan orders' real phone numbers.
     */
    private static StoreServer.Raw waimai(StoreData data, StoreServer.Request req) {
        String platform = req.str("DestinationPlatform");
        String method = req.str("Method");
        String text = config(data, "AppKey") + "DestinationPlatform" + platform + "Message" + req.str("Message") + "Method"
                + method + "TimeStamp" + req.lng("TimeStamp") + "Token" + req.str("Token") + config(data, "AppSecret");
        boolean token = false;
        for (JsonElement user : data.list("Users")) {
            for (JsonElement shop : user.getAsJsonObject().getAsJsonArray("TakeoutShopInfo")) {
                token |= shop.getAsJsonObject().get("Platform").getAsString().equals(platform)
                        && shop.getAsJsonObject().get("AuthSecret").getAsString().equals(req.str("Token"));
            }
        }
        JsonObject message = JsonParser.parseString(req.str("Message")).getAsJsonObject();
        JsonObject order = message.has("OrderId") ? data.find("TakeOutOrders", "OrderId", message.get("OrderId").getAsString()) : null;
        JsonObject answer = new JsonObject();
        if (!StoreServer.md5(text).equals(req.str("Sign")) || !token) {
            answer.addProperty("Code", "SIGN_ERROR");
            answer.addProperty("Message", "签名错误");
        } else if (method.equals("order.getPhone")) {
            JsonArray phones = new JsonArray();
            for (JsonElement each : data.filter("TakeOutOrders", "Platform", "meituan")) {
                JsonObject phone = new JsonObject();
                phone.addProperty("OrderId", each.getAsJsonObject().get("OrderId").getAsString());
                phone.addProperty("PhoneNumber", each.getAsJsonObject().get("RealPhone").getAsString());
                phones.add(phone);
            }
            return new StoreServer.Raw(StoreServer.JSON, phones.toString());
        } else if (order == null || !PLATFORM_STATES.containsKey(method)) {
            answer.addProperty("Code", "ORDER_NOT_EXIST");
            answer.addProperty("Message", "订单不存在");
        } else {
            order.addProperty("PlatformState", PLATFORM_STATES.get(method));
            answer.addProperty("Code", "ok");
        }
        answer.addProperty("IsSuccess", answer.get("Code").getAsString().equals("ok"));
        return new StoreServer.Raw(StoreServer.JSON, answer.toString());
    }

    private static String config(StoreData data, String text) {
        return data.find("SystemConfig", "Text", text).get("Value").getAsString();
    }

    private static JsonObject byBill(StoreData data, long billId) {
        JsonObject order = data.find("TakeOutOrders", "Id", billId);
        if (order == null) {
            throw new Failure("账单不存在");
        }
        return order;
    }

    /** Places an order of [qty] of the product's first standard on the platform and pushes it (command 200). */
    static String place(StoreServer server, String platform, long productId, double qty) {
        StoreData data = server.data();
        JsonObject product = data.find("Products", "Id", productId);
        if (product == null) {
            throw new Failure("商品不存在");
        }
        JsonObject standard = product.getAsJsonArray("StandardList").get(0).getAsJsonObject();
        double price = standard.get("RetailPrice").getAsDouble();
        int n = data.list("TakeOutOrders").size() + 1;
        String orderId = "T" + (1000 + n);
        JsonObject order = new JsonObject();
        order.addProperty("OrderId", orderId);
        order.addProperty("Platform", platform);
        boolean weChat = platform.startsWith("weixin");
        if (weChat) {
            boolean delivery = platform.equals("weixin-takeout");
            order.addProperty("Id", 90000 + n);
            order.addProperty("Name", "微信顾客");
            order.addProperty("PhoneNumber", "13800000000");
            order.addProperty("BillState", 0);
            order.addProperty("PickUpState", 0);
            order.addProperty("TakeOutFee", delivery ? 3.0 : 0);
            order.addProperty("TransferState", 0);
            order.addProperty("TransferType", delivery ? 2 : 1);
            order.addProperty("TransferTime", "");
            order.addProperty("Address", "测试路2号");
            order.addProperty("DoorNumber", "101");
            order.addProperty("LinkMan", "王先生");
            order.addProperty("Phone", "13800000000");
            order.addProperty("Remark", "");
            JsonObject bill = new JsonObject();
            bill.addProperty("Id", 90000 + n);
            bill.addProperty("BillNumber", "WX" + (90000 + n));
            bill.addProperty("CardNo", String.valueOf(n));
            bill.addProperty("DiningMode", 1);
            bill.addProperty("Total", price * qty);
            bill.addProperty("OriginalTotal", price * qty);
            JsonObject line = new JsonObject();
            line.addProperty("Id", n);
            line.addProperty("BillId", 90000 + n);
            line.addProperty("RowId", 1);
            line.addProperty("ProductId", productId);
            line.addProperty("StandardId", standard.get("Id").getAsLong());
            line.addProperty("StandardName", standard.get("ProductStandardName").getAsString());
            line.addProperty("Qty", qty);
            line.addProperty("OriginalPrice", price);
            line.addProperty("Price", price);
            line.addProperty("Total", price * qty);
            line.addProperty("ProductMemo", "");
            line.addProperty("IsBundle", false);
            line.add("BundleRetailOrderDetail", new JsonArray());
            line.add("MakeWayList", new JsonArray());
            line.add("TasteList", new JsonArray());
            JsonArray lines = new JsonArray();
            lines.add(line);
            bill.add("OrderDetail", lines);
            order.add("BillEntity", bill);
        } else {
            order.addProperty("OrderID", orderId);
            order.addProperty("ShopId", String.valueOf(data.storeId()));
            order.addProperty("State", 1);
            order.addProperty("DaySn", n);
            order.addProperty("CustomerName", "外卖顾客");
            order.addProperty("CustomerPhone", "[\"13900000000\"]");
            // the number behind the privacy number the order shows, which Meituan hands out on order.getPhone
            order.addProperty("RealPhone", "1391234" + (5000 + n));
            order.addProperty("ConsigneePhones", "[\"13900000000\"]");
            order.addProperty("DeliveryPoiAddress", "测试路3号");
            order.addProperty("DeliverTime", "");
            order.addProperty("DeliverFee", 5.0);
            order.addProperty("TotalPrice", price * qty + 5);
            order.addProperty("OriginalPrice", price * qty + 5);
            order.addProperty("ActivityTotal", 0);
            order.addProperty("Remark", "");
            order.addProperty("DeliveryTypeCode", "0");
            JsonObject item = new JsonObject();
            item.addProperty("Name", product.get("Name").getAsString());
            item.addProperty("Quantity", qty);
            item.addProperty("Price", price);
            item.addProperty("Total", price * qty);
            // the platform's own ids of the dish, which the store mapped to the product (TakeoutDishMaps)
            JsonObject dish = null;
            for (JsonElement map : data.filter("TakeoutDishMaps", "Platform", platform)) {
                if (map.getAsJsonObject().get("ProductId").getAsLong() == productId) {
                    dish = map.getAsJsonObject();
                }
            }
            if (dish == null) {
                throw new Failure("商品不在外卖平台上");
            }
            item.addProperty("VfoodId", dish.get("DishId").getAsLong());
            item.addProperty("FoodId", dish.get("DishSkuId").getAsString());
            item.addProperty("SkuId", dish.get("DishSkuId").getAsString());
            item.addProperty("NewSpecs", "[]");
            item.addProperty("Attributes", "[]");
            JsonArray items = new JsonArray();
            items.add(item);
            order.add("ProductDetailItems", items);
        }
        data.list("TakeOutOrders").add(order);
        JsonObject message = new JsonObject();
        message.addProperty("ShopId", String.valueOf(data.storeId()));
        message.addProperty("Platform", platform);
        message.addProperty("OrderId", orderId);
        push(server, 200, weChat ? platform : "takeout", message.toString());
        return orderId;
    }

    /** Pushes one take-out message; it is kept in "PushMessages" until the POS acknowledges it. */
    static String push(StoreServer server, int command, String platform, String data) {
        JsonArray messages = server.data().list("PushMessages");
        String msgId = "M" + (messages.size() + 1);
        JsonObject message = new JsonObject();
        message.addProperty("MsgIdentification", msgId);
        message.addProperty("Command", command);
        message.addProperty("State", 1);
        messages.add(message);
        return server.takeOutPush().push(command, platform, data, msgId);
    }

    /** Sets a sold-out count ("ProductStocks") and pushes it to the PC host link (command 501). */
    static void setStock(StoreServer server, long productId, long standardId, double count) {
        StoreData data = server.data();
        JsonObject stock = null;
        for (JsonElement entry : data.filter("ProductStocks", "ProductId", productId)) {
            if (entry.getAsJsonObject().get("StandardId").getAsLong() == standardId) {
                stock = entry.getAsJsonObject();
            }
        }
        if (stock == null) {
            stock = new JsonObject();
            stock.addProperty("StockId", data.list("ProductStocks").size() + 1);
            stock.addProperty("ProductId", productId);
            stock.addProperty("ProductName", data.find("Products", "Id", productId).get("Name").getAsString());
            stock.addProperty("StandardId", standardId);
            data.list("ProductStocks").add(stock);
        }
        stock.addProperty("Count", count);
        JsonObject bean = new JsonObject();
        bean.addProperty("StoreId", data.storeId());
        bean.addProperty("ProductId", productId);
        bean.addProperty("StandardId", standardId);
        bean.addProperty("Count", count);
        JsonArray beans = new JsonArray();
        beans.add(bean);
        server.estimatePush().push(501, "pc-service", beans.toString(), "S" + productId + "-" + standardId);
    }
}
