// Stand-in for the store's server: the bill list, refund / void / reverse checkout of a saved bill, the shift and
// daily settlement reports and the business overview, all worked out from the bills it holds.
package com.gm.grasp.stub.server;

import com.gm.grasp.stub.server.StoreServer.Failure;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Reads the bills of "Bills" (UploadBillParam as saved by PayPaths / PsOrderPaths); their "State" is 0 normal,
 * 1 refunded, 3 voided, -1 taken back for reverse checkout. A refund is kept in "Refunds" (RefundBillParam as sent).
 * A shift ("Shifts", see SystemPaths) covers the bills of its ShiftKey; a day the bills whose business Date is that day.
 */
class BillPaths {

    static final int NORMAL = 0;
    static final int REFUND = 1;
    static final int INVALID = 3;
    static final int UNFINISHED = -1;
    static final long CASH = 5;
    static final long CREDIT = 12;
    static final long COUPON = 4;
    static final long PRODUCT_COUPON = 14;

    static void register(StoreServer server) {
        StoreData data = server.data();

        // getBillList: {StoreId, StartTime, EndTime (unix seconds), ChannelType (-1 all), BillNumber, Index, Count}
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            long start = Long.parseLong(req.str("StartTime"));
            long end = Long.parseLong(req.str("EndTime"));
            long channel = req.lng("ChannelType");
            String number = req.str("BillNumber") == null ? "" : req.str("BillNumber");
            JsonArray found = new JsonArray();
            JsonArray bills = data.list("Bills");
            for (int i = bills.size() - 1; i >= 0; i--) {
                JsonObject bill = bills.get(i).getAsJsonObject();
                long time = num(bill, "CreaterTime");
                if (time >= start && time <= end && (channel == -1 || num(bill, "ChannelType") == channel)
                        && text(bill, "BillNumber").contains(number)) {
                    found.add(toBill(bill, i + 1));
                }
            }
            JsonArray page = new JsonArray();
            for (int i = (int) req.lng("Index"); i < found.size() && page.size() < req.lng("Count"); i++) {
                page.add(found.get(i));
            }
            return page;
        }, "/Report/GetBillInfo");

        // refund: RefundBillParam; only a normal bill of this store; its credit, coupon and member payments are given back
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject bill = bill(data, req.str("BillNumber"));
            if (num(bill, "State") != NORMAL) {
                throw new Failure("当前订单不能退单");
            }
            bill.addProperty("State", REFUND);
            giveBack(data, bill, CREDIT, COUPON, PRODUCT_COUPON, PayPaths.VIP, PayPaths.POINT);
            data.list("Refunds").add(req.body());
            return null;
        }, "/Business/Refund");

        // blankOutOrder?billNumber: any bill not yet voided
        server.get(req -> {
            JsonObject bill = bill(data, req.query("billNumber"));
            if (num(bill, "State") == INVALID) {
                throw new Failure("该账单已作废");
            }
            bill.addProperty("State", INVALID);
            return null;
        }, "/Business/BlankOutOrder");

        // reverseRefund?billNumber: a normal bill is taken back to be settled again; its credit and coupon lines, which
        // the app drops before paying again, are given back
        server.get(req -> {
            JsonObject bill = bill(data, req.query("billNumber"));
            if (num(bill, "State") != NORMAL) {
                throw new Failure("当前订单不能反结账");
            }
            bill.addProperty("State", UNFINISHED);
            giveBack(data, bill, CREDIT, COUPON, PRODUCT_COUPON);
            return null;
        }, "/Business/ReverseRefund");

        // reverseCheckout: UploadBillParam of a bill taken back; it takes the old bill's place
        server.post(req -> {
            JsonObject old = bill(data, req.str("BillNumber"));
            if (num(old, "State") != UNFINISHED) {
                throw new Failure("该单据未反结账");
            }
            JsonObject bill = req.body().getAsJsonObject().deepCopy();
            bill.addProperty("State", NORMAL);
            bill.addProperty("SettleCount", num(old, "SettleCount") + 1);
            JsonArray bills = data.list("Bills");
            for (int i = 0; i < bills.size(); i++) {
                if (bills.get(i) == old) {
                    bills.set(i, bill);
                }
            }
            return null;
        }, "/Business/ReverseCheckout");

        // getShiftReport: {StoreId, PosId, ShiftKey, ShiftTime} -> ShiftReport of the shift's bills
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject shift = shift(data, req.str("ShiftKey"));
            String key = req.str("ShiftKey");
            JsonObject report = report(data, bill -> key.equals(text(bill, "ShiftKey")));
            fill(data, report, req.lng("PosId"), shift);
            report.addProperty("StartTime", text(shift, "BeginTime").replace(' ', 'T') + ".0");
            return report;
        }, "/Business/GetShiftReport");

        // shift: {StoreId, PosId, ShiftKey, ShiftTime (unix seconds)}: the shift is closed
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject shift = shift(data, req.str("ShiftKey"));
            if (shift.get("Closed").getAsBoolean()) {
                throw new Failure("该班次已交班");
            }
            shift.addProperty("Closed", true);
            shift.addProperty("EndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(req.str("ShiftTime")) * 1000)));
            return null;
        }, "/Business/Shift");

        // getDailySettleReport?storeId&date: the bills of that business day
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            String day = day(req.query("date") == null || req.query("date").isEmpty() ? SystemPaths.businessDate(data) : req.query("date"));
            JsonObject report = report(data, bill -> day.equals(day(text(bill, "Date"))));
            report.addProperty("StartTime", day);
            report.addProperty("EndTime", day);
            return report;
        }, "/Business/GetDailySettleReport");

        // dailySettle?storeId: the business date moves on (today when it is more than a day behind, else the next day)
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            data.root().addProperty("DailySettleEndDate", nextBusinessDate(SystemPaths.businessDate(data), System.currentTimeMillis()));
            return null;
        }, "/Business/DailySettle");

        // getSummaryReport: {StoreId, StartTime, EndTime (yyyy-MM-dd)} -> BusinessOverview of the bills of those business days
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            String from = req.str("StartTime");
            String to = req.str("EndTime");
            JsonObject report = report(data, bill -> day(text(bill, "Date")).compareTo(from) >= 0 && day(text(bill, "Date")).compareTo(to) <= 0);
            JsonObject overview = new JsonObject();
            overview.add("BillCount", report.get("SaleBillCount"));
            overview.add("PassengerFlow", report.get("PassengerFlow"));
            overview.add("SalesTotal", report.get("SalesTotal"));
            overview.add("FreeTotal", report.get("DiscountTotal"));
            overview.add("RealTotal", report.get("Total"));
            overview.add("BillAvgCost", report.get("BillAvgCost"));
            overview.add("PerCapitaAmount", report.get("PerCapitaAmount"));
            overview.addProperty("DistributionFee", 0);
            JsonArray sources = new JsonArray();
            for (JsonElement element : report.getAsJsonArray("Channel")) {
                JsonObject channel = element.getAsJsonObject();
                JsonObject source = new JsonObject();
                source.add("Source", channel.get("Name"));
                source.add("Number", channel.get("Count"));
                source.add("Total", channel.get("Total"));
                sources.add(source);
            }
            overview.add("BillSummaryList", sources);
            JsonArray payments = new JsonArray();
            for (JsonElement element : report.getAsJsonArray("TransactionItems")) {
                JsonObject payment = new JsonObject();
                payment.add("Payment", element.getAsJsonObject().get("PayWayName"));
                payment.add("Total", element.getAsJsonObject().get("Total"));
                payments.add(payment);
            }
            overview.add("PaymentSummaryList", payments);
            overview.add("DiscountList", report.get("DiscountList"));
            return overview;
        }, "/Report/GetSummaryReport");
    }

    /**
     * The figures of the bills that match: sales (original totals), receipts and discounts of the normal bills, their
     * pay ways and channels; refunded bills are counted apart; voided bills and bills taken back count nowhere.
     */
    static JsonObject report(StoreData data, Predicate<JsonObject> which) {
        double sales = 0, total = 0, discount = 0, gift = 0, refundTotal = 0, cash = 0;
        int all = 0, sold = 0, refunds = 0, persons = 0;
        Map<String, Double> payWays = new LinkedHashMap<>();
        Map<String, double[]> channels = new LinkedHashMap<>();
        for (JsonElement element : data.list("Bills")) {
            JsonObject bill = element.getAsJsonObject();
            long state = num(bill, "State");
            if (!which.test(bill) || (state != NORMAL && state != REFUND)) {
                continue;
            }
            all++;
            if (state == REFUND) {
                refunds++;
                refundTotal += dbl(bill, "Total");
                continue;
            }
            sold++;
            persons += Math.max(1, num(bill, "PersonCount"));
            sales += dbl(bill, "OriginalTotal");
            total += dbl(bill, "Total");
            discount += dbl(bill, "DiscountTotal");
            for (JsonElement row : array(bill, "BillProductInfo")) {
                if (row.getAsJsonObject().has("IsPresen") && row.getAsJsonObject().get("IsPresen").getAsBoolean()) {
                    gift += dbl(row.getAsJsonObject(), "OriginalPrice") * dbl(row.getAsJsonObject(), "Qty");
                }
            }
            for (JsonElement row : array(bill, "BillPayInfo")) {
                JsonObject pay = row.getAsJsonObject();
                payWays.merge(text(pay, "PaymentWayName"), dbl(pay, "PayAmount"), Double::sum);
                if (num(pay, "PaymentWayId") == CASH) {
                    cash += dbl(pay, "PayAmount");
                }
            }
            double[] channel = channels.computeIfAbsent(channelName(num(bill, "ChannelType")), k -> new double[2]);
            channel[0]++;
            channel[1] += dbl(bill, "Total");
        }
        JsonObject report = new JsonObject();
        report.addProperty("AllBillCount", all);
        report.addProperty("SaleBillCount", sold);
        report.addProperty("RefundBillCount", refunds);
        report.addProperty("RefundTotal", money(refundTotal));
        report.addProperty("SalesTotal", money(sales));
        report.addProperty("Total", money(total));
        report.addProperty("DiscountTotal", money(discount));
        report.addProperty("GiveTotal", money(gift));
        report.addProperty("PassengerFlow", persons);
        report.addProperty("PerCapitaAmount", persons == 0 ? 0 : money(total / persons));
        report.addProperty("BillAvgCost", sold == 0 ? 0 : money(total / sold));
        report.addProperty("RMBTotal", money(cash));
        report.addProperty("ShiftTotal", money(cash));
        JsonArray items = new JsonArray();
        for (Map.Entry<String, Double> way : payWays.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("PayWayName", way.getKey());
            item.addProperty("Total", money(way.getValue()));
            items.add(item);
        }
        report.add("TransactionItems", items);
        JsonArray channelList = new JsonArray();
        for (Map.Entry<String, double[]> channel : channels.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("Name", channel.getKey());
            item.addProperty("Count", (int) channel.getValue()[0]);
            item.addProperty("Total", money(channel.getValue()[1]));
            channelList.add(item);
        }
        report.add("Channel", channelList);
        JsonArray discounts = new JsonArray();
        if (discount != 0) {
            JsonObject item = new JsonObject();
            item.addProperty("Name", "优惠");
            item.addProperty("Total", money(discount));
            discounts.add(item);
        }
        report.add("DiscountList", discounts);
        return report;
    }

    /** The shift report's head: store, POS, user, petty cash; the cash of the drawer adds the petty cash. */
    private static void fill(StoreData data, JsonObject report, long posId, JsonObject shift) {
        JsonObject pos = data.find("Poses", "PosId", posId);
        JsonObject user = data.find("Users", "UserId", shift.get("UserId").getAsLong());
        double petty = shift.has("PettyCash") ? shift.get("PettyCash").getAsDouble() : 0;
        report.add("StoreName", data.obj("Store").get("StoreName"));
        report.addProperty("PosCode", pos == null ? "" : text(pos, "PosCode"));
        report.addProperty("UserName", user == null ? "" : text(user, "Name"));
        report.addProperty("PettyCash", petty);
        report.addProperty("ShiftTotal", money(petty + report.get("RMBTotal").getAsDouble()));
    }

    /** The business date after a daily settlement of the business date [date] at [now]. */
    static String nextBusinessDate(String date, long now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long time;
        try {
            time = format.parse(date).getTime();
        } catch (ParseException e) {
            throw new Failure("营业日期错误");
        }
        if (now - time <= 0) {
            throw new Failure("当天已日结，无法再次日结");
        }
        return format.format(new Date(now - time > 86400000L ? now : now + 86400000L)) + " 00:00:00";
    }

    /** The bill as the app's Bill: its lines as BillInfoItems and its payments as PaymentItems. */
    private static JsonObject toBill(JsonObject saved, long billId) {
        JsonObject bill = new JsonObject();
        bill.addProperty("BillId", billId);
        bill.add("BillNumber", saved.get("BillNumber"));
        bill.addProperty("ChannelType", num(saved, "ChannelType"));
        bill.addProperty("Date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(num(saved, "CreaterTime") * 1000)));
        for (String key : new String[]{"OriginalTotal", "DiscountTotal", "Total", "MemberCardId", "Remark", "CardNo", "MachineName", "SettleCount"}) {
            if (saved.has(key)) {
                bill.add(key, saved.get(key));
            }
        }
        bill.add("CreatName", saved.get("CreaterName"));
        bill.addProperty("BillState", num(saved, "State"));
        bill.addProperty("IsOnline", 1);
        JsonArray items = new JsonArray();
        for (JsonElement element : array(saved, "BillProductInfo")) {
            JsonObject row = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"ProductId", "StandardId", "CategoryId", "CategoryName", "StandardName", "Qty",
                    "OriginalPrice", "Price", "Total", "DiscountPrice", "IsPresen", "ProductName", "ProductCode",
                    "MarketingProjectId", "AdditionalTotal", "IsRefund", "IsBundle", "WaiterId"}) {
                if (row.has(key)) {
                    item.add(key, row.get(key));
                }
            }
            item.addProperty("OrderDetailId", num(row, "RowId"));
            JsonArray makeWays = new JsonArray();
            for (JsonElement way : array(row, "MakeWayInfo")) {
                makeWays.add(way.getAsJsonObject().deepCopy());
            }
            item.add("MakeWayList", makeWays);
            JsonArray tastes = new JsonArray();
            for (JsonElement taste : array(row, "TasteInfo")) {
                tastes.add(taste.getAsJsonObject().deepCopy());
            }
            item.add("TasteList", tastes);
            items.add(item);
        }
        bill.add("BillInfoItems", items);
        JsonArray payments = new JsonArray();
        for (JsonElement element : array(saved, "BillPayInfo")) {
            JsonObject pay = element.getAsJsonObject();
            JsonObject payment = new JsonObject();
            for (String key : new String[]{"PaymentWayName", "PaymentWayId", "PayAmount", "MemberCardId", "PayDetailId",
                    "CreditCheckOutId", "MemberPointId"}) {
                if (pay.has(key)) {
                    payment.add(key, pay.get(key));
                }
            }
            payments.add(payment);
        }
        bill.add("PaymentItems", payments);
        return bill;
    }

    /** Channel names as the app lists them (PosConstants.billTypeList). */
    static String channelName(long channelType) {
        switch ((int) channelType) {
            case 0: return "手机点餐";
            case 1: return "Pos点餐";
            case 2: return "美团外卖";
            case 3: return "饿了么";
            case 4: return "微信点餐";
            case 11: return "Pad点餐";
            default: return "其他";
        }
    }

    private static JsonObject bill(StoreData data, String billNumber) {
        JsonObject bill = billNumber == null ? null : data.find("Bills", "BillNumber", billNumber);
        if (bill == null) {
            throw new Failure("账单不存在");
        }
        return bill;
    }

    private static JsonObject shift(StoreData data, String shiftKey) {
        JsonObject shift = shiftKey == null ? null : data.find("Shifts", "ShiftKey", shiftKey);
        if (shift == null) {
            throw new Failure("班次不存在");
        }
        return shift;
    }

    private static String day(String date) {
        return date.length() < 10 ? date : date.substring(0, 10);
    }

    /** Gives back the bill's recorded payments (PayPaths) of these pay ways. */
    private static void giveBack(StoreData data, JsonObject bill, Long... ways) {
        for (JsonElement row : array(bill, "BillPayInfo")) {
            JsonObject pay = data.find("MemberPays", "PayDetailId", num(row.getAsJsonObject(), "PayDetailId"));
            if (pay != null && Arrays.asList(ways).contains(num(row.getAsJsonObject(), "PaymentWayId"))) {
                PayPaths.refund(data, pay);
            }
        }
    }

    private static double money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonArray() ? new JsonArray() : value.getAsJsonArray();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsLong();
    }

    private static double dbl(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }
}
