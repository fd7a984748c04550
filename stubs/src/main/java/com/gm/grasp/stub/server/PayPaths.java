// Stand-in for the store's server: settling a cloud bill (/Business/SaveBillInfo4Easy), the payments recorded while
// paying (/Business/MemberPay and their refunds), the member's point rate and the credit customers.
package com.gm.grasp.stub.server;

import com.gm.grasp.stub.server.StoreServer.Failure;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Saved bills go to "Bills" (as sent, UploadBillParam). Each MemberPay becomes an entry of "MemberPays" (PayDetailId,
 * and CreditCheckOutId / MemberPointId for credit and point lines) and takes its amount from where it is paid: a
 * member's MoneyBalance (pay way 6), PointBalance (pay way 13, DeductionPoint points a yuan), a coupon (CopuerCode, then
 * "Used") or a credit customer's CreditAvailable ("CreditUsers"); a refund gives it back and drops the entry.
 */
class PayPaths {

    static final long VIP = 6;
    static final long POINT = 13;

    static void register(StoreServer server) {
        StoreData data = server.data();

        // saveBill: UploadBillParam; the bill is kept (bill list, reports)
        server.post(req -> {
            JsonObject bill = req.body().getAsJsonObject().deepCopy();
            String billNumber = req.str("BillNumber");
            JsonElement rows = bill.get("BillProductInfo");
            if (billNumber == null || billNumber.isEmpty() || rows == null || !rows.isJsonArray() || rows.getAsJsonArray().size() == 0) {
                throw new Failure("单据信息错误");
            }
            if (data.find("Bills", "BillNumber", billNumber) != null) {
                throw new Failure("该单据已结账");
            }
            data.list("Bills").add(bill);
            return null;
        }, "/Business/SaveBillInfo4Easy");

        // getMembershipPointRole: {MemberCardId} -> PointRate
        server.post(req -> {
            JsonObject member = member(data, req.lng("MemberCardId"));
            double points = member.get("PointBalance").getAsDouble();
            double rate = member.has("DeductionPoint") ? member.get("DeductionPoint").getAsDouble() : 0;
            JsonObject answer = new JsonObject();
            answer.addProperty("TotalPoint", points);
            answer.addProperty("DeductionPoint", rate);
            answer.addProperty("PointDiscountRate", rate);
            answer.addProperty("Total", rate == 0 ? 0 : Math.floor(points / rate));
            return answer;
        }, "/MembershipPoint/GetMembershipPointRole");

        // memberPay: MemberPayParam -> MemberPayResult
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonElement info = req.param("BillPayInfo");
            if (info == null || !info.isJsonObject()) {
                throw new Failure("支付信息错误");
            }
            JsonObject line = info.getAsJsonObject();
            double amount = line.get("PayAmount").getAsDouble();
            if (amount <= 0) {
                throw new Failure("支付金额错误");
            }
            long wayId = line.get("PaymentWayId").getAsLong();
            String code = str(line, "CopuerCode");
            long creditUserId = num(line, "CreditUserId");
            JsonObject pay = new JsonObject();
            pay.addProperty("PayDetailId", nextId(data, "PayDetailId", 70001));
            pay.addProperty("PaymentWayId", wayId);
            pay.addProperty("PayAmount", amount);
            pay.addProperty("CreditCheckOutId", 0);
            pay.addProperty("MemberPointId", 0);
            if (!code.isEmpty()) {
                JsonObject coupon = data.find("Coupons", "Code", code);
                if (coupon == null) {
                    throw new Failure("券码不存在");
                }
                if (coupon.get("Used").getAsBoolean()) {
                    throw new Failure("该券已使用");
                }
                coupon.addProperty("Used", true);
                pay.addProperty("CopuerCode", code);
            } else if (creditUserId > 0) {
                JsonObject user = data.find("CreditUsers", "CreditUserId", creditUserId);
                if (user == null) {
                    throw new Failure("挂账客户不存在");
                }
                if (user.get("CreditAvailable").getAsDouble() < amount) {
                    throw new Failure("挂账额度不足");
                }
                add(user, "CreditAvailable", -amount);
                pay.addProperty("CreditUserId", creditUserId);
                pay.addProperty("CreditCheckOutId", nextId(data, "CreditCheckOutId", 80001));
            } else if (wayId == VIP || wayId == POINT) {
                JsonObject member = member(data, num(line, "MemberCardId") != 0 ? num(line, "MemberCardId") : req.lng("MemberCardId"));
                pay.add("MemberCardId", member.get("MemberCardId"));
                if (wayId == VIP) {
                    if (member.get("MoneyBalance").getAsDouble() < amount) {
                        throw new Failure("会员卡余额不足");
                    }
                    add(member, "MoneyBalance", -amount);
                } else {
                    double points = amount * member.get("DeductionPoint").getAsDouble();
                    if (member.get("DeductionPoint").getAsDouble() == 0 || member.get("PointBalance").getAsDouble() < points) {
                        throw new Failure("会员积分不足");
                    }
                    add(member, "PointBalance", -points);
                    pay.addProperty("Points", points);
                    pay.addProperty("MemberPointId", nextId(data, "MemberPointId", 90001));
                }
            }
            JsonElement grasp = line.get("GraspPay");
            if (grasp != null && grasp.isJsonObject()) {
                pay.add("GraspPay", grasp);
            }
            data.list("MemberPays").add(pay);
            JsonObject answer = new JsonObject();
            answer.addProperty("PrepaymentNumber", "");
            answer.add("CreditCheckOutId", pay.get("CreditCheckOutId"));
            answer.add("MemberPointId", pay.get("MemberPointId"));
            answer.add("PayDetailId", pay.get("PayDetailId"));
            return answer;
        }, "/Business/MemberPay");

        // refundByRetailCheckOutId: RefundPayParam {PayDetailId, CopuerCode, CreditCheckOutId, MemberPointId}
        server.post(req -> {
            JsonObject pay = req.lng("MemberPointId") != 0
                    ? data.find("MemberPays", "MemberPointId", req.lng("MemberPointId"))
                    : data.find("MemberPays", "PayDetailId", req.lng("PayDetailId"));
            if (pay == null) {
                throw new Failure("支付记录不存在");
            }
            refund(data, pay);
            return null;
        }, "/Business/RefundByRetailCheckOutId");

        // refundByCreditCheckOutId: RefundPayParam {CreditCheckOutId}
        server.post(req -> {
            long id = req.lng("CreditCheckOutId");
            JsonObject pay = id == 0 ? null : data.find("MemberPays", "CreditCheckOutId", id);
            if (pay == null) {
                throw new Failure("挂账记录不存在");
            }
            refund(data, pay);
            return null;
        }, "/Business/RefundByCreditCheckOutId");

        // getCreditUser?storeId -> List<CreditUser>
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            return data.list("CreditUsers");
        }, "/Credit/GetCreditUser");
    }

    /** Gives a recorded payment back to where it was paid from and drops it. */
    static void refund(StoreData data, JsonObject pay) {
        double amount = pay.get("PayAmount").getAsDouble();
        if (pay.has("CopuerCode")) {
            JsonObject coupon = data.find("Coupons", "Code", pay.get("CopuerCode").getAsString());
            if (coupon != null) {
                coupon.addProperty("Used", false);
            }
        } else if (pay.has("CreditUserId")) {
            JsonObject user = data.find("CreditUsers", "CreditUserId", pay.get("CreditUserId").getAsLong());
            if (user != null) {
                add(user, "CreditAvailable", amount);
            }
        } else if (pay.has("MemberCardId")) {
            JsonObject member = data.find("Members", "MemberCardId", pay.get("MemberCardId").getAsLong());
            if (member != null && pay.has("Points")) {
                add(member, "PointBalance", pay.get("Points").getAsDouble());
            } else if (member != null) {
                add(member, "MoneyBalance", amount);
            }
        }
        data.list("MemberPays").remove(pay);
    }

    private static JsonObject member(StoreData data, long memberCardId) {
        JsonObject member = data.find("Members", "MemberCardId", memberCardId);
        if (member == null) {
            throw new Failure("会员卡不存在");
        }
        if (member.has("Closed") && member.get("Closed").getAsBoolean()) {
            throw new Failure("会员卡已停用");
        }
        return member;
    }

    private static void add(JsonObject entry, String field, double amount) {
        double value = entry.has(field) ? entry.get(field).getAsDouble() : 0;
        entry.addProperty(field, BigDecimal.valueOf(value + amount).setScale(2, RoundingMode.HALF_UP).doubleValue());
    }

    private static long nextId(StoreData data, String field, long first) {
        long next = first;
        for (JsonElement element : data.list("MemberPays")) {
            JsonElement id = element.getAsJsonObject().get(field);
            if (id != null && id.getAsLong() >= next) {
                next = id.getAsLong() + 1;
            }
        }
        return next;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
