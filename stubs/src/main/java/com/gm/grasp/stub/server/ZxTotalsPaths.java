// Stand-in for the two outside totals services of the store inventory screens: ZFT (任我行支付通 order list) and HMake
// (货易点 totals and pay list), answering in their own shapes from the pay lines of the bills the server holds.
package com.gm.grasp.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BiConsumer;

/**
 * The pay lines ("BillPayInfo") of the saved "Bills" (see PayPaths) whose payment time ("CreaterTime", unix seconds)
 * lies in the asked range: pay way 8 (Grasp pay) are ZFT orders, pay way 344710001180672 (货易点) HMake payments; a
 * refunded bill (State 1) counts as refunded, voided and unfinished bills not at all. Both check the request's sign.
 */
class ZxTotalsPaths {

    static final long GRASP = 8;
    static final long HUO_MAKE = 344710001180672L;

    static void register(StoreServer server) {
        StoreData data = server.data();

        // ZFT {business_id, store_id, create_time, end_time, sign} -> {StatusCode, Success, TotalCount, Data[order]}
        server.post(req -> {
            JsonObject answer = new JsonObject();
            JsonArray orders = new JsonArray();
            if (!sign(req, "business_id", "create_time", "end_time", "store_id")
                    || !data.obj("Store").get("StoreCode").getAsString().equals(req.str("store_id"))) {
                answer.addProperty("StatusCode", 400);
                answer.addProperty("Success", false);
                answer.addProperty("Info", "签名错误或门店不存在");
            } else {
                payLines(data, req.str("create_time"), req.str("end_time"), GRASP, (bill, pay) -> {
                    JsonObject order = new JsonObject();
                    JsonElement grasp = pay.get("GraspPay");
                    boolean hasTrade = grasp != null && grasp.isJsonObject() && grasp.getAsJsonObject().has("OutTradeNo");
                    order.addProperty("order_out_trade_no", hasTrade ? grasp.getAsJsonObject().get("OutTradeNo").getAsString() : bill.get("BillNumber").getAsString());
                    order.addProperty("order_fee", pay.get("PayAmount").getAsDouble());
                    order.addProperty("order_status", bill.get("State").getAsInt() == BillPaths.REFUND ? "2" : "1");
                    order.addProperty("create_time", new SimpleDateFormat("yyyy/M/d HH:mm:ss").format(paidAt(bill)));
                    order.addProperty("business_id", req.str("business_id"));
                    order.addProperty("Store_id", req.str("store_id"));
                    orders.add(order);
                });
                answer.addProperty("StatusCode", 200);
                answer.addProperty("Success", true);
            }
            answer.addProperty("TotalCount", orders.size());
            answer.add("Data", orders);
            return new StoreServer.Raw(StoreServer.JSON, StoreServer.GSON.toJson(answer));
        }, "/VanGo/GetOrderList");

        // HMake {shop_sn, begin_time, end_time, timestamp, sign} -> {code 0, data{total_actual_amount, total_discount_amount}}
        server.post(req -> hMake(data, req, false), "/HMake/GetTotal");
        // -> {code 0, data{list[{sn, payable_amount, discount_amount, refund_amount, actual_amount, pay_time}]}}
        server.post(req -> hMake(data, req, true), "/HMake/GetPayDetail");
    }

    private static StoreServer.Raw hMake(StoreData data, StoreServer.Request req, boolean detail) {
        JsonObject answer = new JsonObject();
        if (!sign(req, "begin_time", "end_time", "shop_sn", "timestamp")
                || !data.obj("Store").get("StoreCode").getAsString().equals(req.str("shop_sn"))) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "签名错误或门店不存在");
            return new StoreServer.Raw(StoreServer.JSON, StoreServer.GSON.toJson(answer));
        }
        JsonArray list = new JsonArray();
        double[] totals = new double[1];
        payLines(data, req.str("begin_time"), req.str("end_time"), HUO_MAKE, (bill, pay) -> {
            double amount = pay.get("PayAmount").getAsDouble();
            boolean refunded = bill.get("State").getAsInt() == BillPaths.REFUND;
            JsonObject line = new JsonObject();
            line.add("sn", bill.get("BillNumber"));
            line.addProperty("payable_amount", String.format("%.2f", amount));
            line.addProperty("discount_amount", "0.00");
            line.addProperty("refund_amount", String.format("%.2f", refunded ? amount : 0));
            line.addProperty("actual_amount", String.format("%.2f", refunded ? 0 : amount));
            line.addProperty("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(paidAt(bill)));
            list.add(line);
            totals[0] += refunded ? 0 : amount;
        });
        JsonObject result = new JsonObject();
        if (detail) {
            result.add("list", list);
        } else {
            result.addProperty("total_actual_amount", String.format("%.2f", totals[0]));
            result.addProperty("total_discount_amount", "0.00");
        }
        answer.addProperty("code", 0);
        answer.addProperty("msg", "success");
        answer.add("data", result);
        return new StoreServer.Raw(StoreServer.JSON, StoreServer.GSON.toJson(answer));
    }

    /** Each pay line of the pay way in the normal and refunded bills paid from begin to end ("yyyy-MM-dd HH:mm:ss"). */
    private static void payLines(StoreData data, String begin, String end, long payWayId, BiConsumer<JsonObject, JsonObject> action) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonElement element : data.list("Bills")) {
            JsonObject bill = element.getAsJsonObject();
            int state = bill.get("State").getAsInt();
            String time = format.format(paidAt(bill));
            if ((state != BillPaths.NORMAL && state != BillPaths.REFUND) || time.compareTo(begin) < 0 || time.compareTo(end) > 0
                    || !bill.has("BillPayInfo") || !bill.get("BillPayInfo").isJsonArray()) {
                continue;
            }
            for (JsonElement pay : bill.getAsJsonArray("BillPayInfo")) {
                if (pay.getAsJsonObject().get("PaymentWayId").getAsLong() == payWayId) {
                    action.accept(bill, pay.getAsJsonObject());
                }
            }
        }
    }

    private static Date paidAt(JsonObject bill) {
        return new Date(Long.parseLong(bill.get("CreaterTime").getAsString()) * 1000);
    }

    /** Whether "sign" is the MD5 of the named parameters as "name" + value, in this (alphabetical) order. */
    private static boolean sign(StoreServer.Request req, String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name).append(req.str(name));
        }
        return StoreServer.md5(text.toString()).equals(req.str("sign"));
    }
}
