// Stand-in for the store's server: members and their cards, recharge bundles, point gifts, deposited goods and
// coupons (cloud /Vip/*, /MembershipPoint/*, /Business/CheckCoupCode and the PC host's Android*ServiceContract forms).
package com.gm.grasp.stub.server;

import com.gm.grasp.stub.server.StoreServer.Failure;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Members carry their card in one entry of "Members" (Vip fields; the password is "MemberPwd"); "MemberTypes",
 * "MemberTypeLevels" (by MemberTypeId), "StoreValueSets" (recharge bundles), "PointGifts", "MemberDeposits" (goods a
 * member keeps in the store) and "Coupons" (by MemberUserId, "Used" once verified) hold the rest. Each call changes
 * them as the app asks, so the next lookup shows the result.
 */
class VipPaths {

    private static final String VIP = "/AndroidVipServiceContract/web/";
    private static final String POINT = "/AndroidMembershipPointServiceContract/web/";

    static void register(StoreServer server) {
        StoreData data = server.data();

        // getMemberCard?number&storeId -> Vip (by card number or phone)
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            String number = req.query("number");
            JsonObject member = data.find("Members", "Number", number);
            if (member == null) {
                member = data.find("Members", "PhoneNumber", number);
            }
            if (member == null) {
                // the PC screens look up a bill's member by its MemberCardId
                member = data.find("Members", "MemberCardId", number);
            }
            if (member == null) {
                throw new Failure("会员卡不存在");
            }
            return vipOf(member);
        }, "/Vip/GetMemberCard", VIP + "GetMemberCard");

        // getMemberType?storeId -> List<VipType>
        server.get(req -> data.list("MemberTypes"), "/Vip/GetMemberType", VIP + "GetMemberType");

        // getMemberTypeLevel?MemberTypeId -> List<VipTypeLevel>
        server.get(req -> {
            JsonArray levels = new JsonArray();
            for (JsonElement level : data.filter("MemberTypeLevels", "MemberTypeId", req.queryLong("MemberTypeId"))) {
                JsonObject answer = level.getAsJsonObject().deepCopy();
                answer.remove("MemberTypeId");
                levels.add(answer);
            }
            return levels;
        }, "/Vip/GetMemberTypeLevae", VIP + "GetMemberTypeLevae");

        // getStoreValueSet -> List<VipRechargeBundle>
        server.get(req -> data.list("StoreValueSets"), "/Vip/GetStoreValueSet", VIP + "GetStoreValueSet");

        // saveMemberCard: {MemberCardNumber, Name, MemberTypeId, MemberTypeLeaveId, MobilePhone, Sex, StoreId, Birthday,
        // Creator, ShiftKey, MemberPwd, MemberCardRecharge (VipRechargeParam or null), Date}
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            String number = req.str("MemberCardNumber");
            if (number == null || number.isEmpty()) {
                throw new Failure("会员卡号不能为空");
            }
            if (data.find("Members", "Number", number) != null) {
                throw new Failure("会员卡号已存在");
            }
            String phone = req.str("MobilePhone");
            if (data.find("Members", "PhoneNumber", phone) != null) {
                throw new Failure("手机号已被其他会员使用");
            }
            JsonObject type = data.find("MemberTypes", "MemberTypeId", req.lng("MemberTypeId"));
            JsonObject level = level(data, req.lng("MemberTypeId"), req.lng("MemberTypeLeaveId"));
            if (type == null || level == null) {
                throw new Failure("会员类型或等级不存在");
            }
            JsonObject member = new JsonObject();
            member.addProperty("MemberCardId", nextId(data, "MemberCardId", 40001));
            member.addProperty("MemberUserId", nextId(data, "MemberUserId", 50001));
            member.addProperty("Number", number);
            member.addProperty("PhoneNumber", phone);
            member.addProperty("Name", req.str("Name"));
            member.addProperty("SexName", sexName(req.lng("Sex")));
            member.addProperty("Birthday", birthday(req.str("Birthday")));
            member.add("StoreName", data.obj("Store").get("StoreName"));
            setLevel(member, type, level);
            member.addProperty("MemberPwd", req.str("MemberPwd") == null ? "" : req.str("MemberPwd"));
            member.addProperty("Discount", 100);
            member.addProperty("VipPrice", 1);
            member.addProperty("MoneyBalance", 0.0);
            member.addProperty("GiveBalance", 0.0);
            member.addProperty("PointBalance", 0.0);
            member.addProperty("DeductionPoint", 100);
            member.addProperty("Closed", false);
            member.addProperty("TransProof", false);
            JsonElement recharge = req.param("MemberCardRecharge");
            if (recharge != null && recharge.isJsonObject()) {
                recharge(data, member, recharge.getAsJsonObject(), "MemberCardRecharge");
            }
            data.list("Members").add(member);
            return null;
        }, "/Vip/SaveMemberCard", VIP + "SaveMemberCard");

        // memberCardRecharge: VipRechargeParam -> the recharged Vip
        server.post(req -> {
            JsonObject member = open(data, req.lng("MemberCardId"));
            recharge(data, member, req.body().getAsJsonObject(), "MemberCardRecharge");
            return vipOf(member);
        }, "/Vip/MemberCardRecharge", VIP + "MemberCardRecharge");

        // memberCardAdjustment: VipRechargeParam, DepositMoney / GiveDepositMoney added (negative lowers)
        server.post(req -> {
            JsonObject member = open(data, req.lng("MemberCardId"));
            double money = add(member, "MoneyBalance", num(req, "DepositMoney"));
            double give = add(member, "GiveBalance", num(req, "GiveDepositMoney"));
            if (money < 0 || give < 0) {
                throw new Failure("调整后余额不能小于0");
            }
            member.addProperty("MoneyBalance", money);
            member.addProperty("GiveBalance", give);
            record(data, member, req.body().getAsJsonObject(), "MemberCardAdjustment");
            return null;
        }, "/Vip/MemberCardAdjustment", VIP + "MemberCardAdjustment");

        // memberCardPoint: VipPointAdjustParam, AdjustIntegral added (negative lowers)
        server.post(req -> {
            JsonObject member = open(data, req.lng("MemberCardId"));
            double points = add(member, "PointBalance", req.lng("AdjustIntegral"));
            if (points < 0) {
                throw new Failure("调整后积分不能小于0");
            }
            member.addProperty("PointBalance", points);
            record(data, member, req.body().getAsJsonObject(), "MemberCardPoint");
            return null;
        }, "/Vip/MemberCardPoint", VIP + "MemberCardPoint");

        // memberLevelAdjust: VipLevelAdjustParam
        server.post(req -> {
            JsonObject member = open(data, req.lng("MemberCardId"));
            JsonObject type = data.find("MemberTypes", "MemberTypeId", req.lng("AdjustTypeId"));
            JsonObject level = level(data, req.lng("AdjustTypeId"), req.lng("AdjustTypeLeaveId"));
            if (type == null || level == null) {
                throw new Failure("会员类型或等级不存在");
            }
            setLevel(member, type, level);
            record(data, member, req.body().getAsJsonObject(), "MemberLevelAdjust");
            return null;
        }, "/Vip/MemberLevelAdjust", VIP + "MemberLevelAdjust");

        // memberCardRetreat: VipRechargeParam {MemberCardId, PaymentWayId, ...}: balance, gift and points paid back,
        // deposited goods dropped, the card returned (closed)
        server.post(req -> {
            JsonObject member = open(data, req.lng("MemberCardId"));
            JsonObject retreat = req.body().getAsJsonObject().deepCopy();
            retreat.add("ReturnMoney", member.get("MoneyBalance"));
            retreat.add("ReturnGiveMoney", member.get("GiveBalance"));
            retreat.add("ReturnPoint", member.get("PointBalance"));
            member.addProperty("MoneyBalance", 0.0);
            member.addProperty("GiveBalance", 0.0);
            member.addProperty("PointBalance", 0.0);
            member.addProperty("Closed", true);
            JsonArray deposits = data.list("MemberDeposits");
            for (int i = deposits.size() - 1; i >= 0; i--) {
                if (deposits.get(i).getAsJsonObject().get("MemberCardId").getAsLong() == member.get("MemberCardId").getAsLong()) {
                    deposits.remove(i);
                }
            }
            record(data, member, retreat, "MemberCardRetreat");
            return null;
        }, "/Vip/MemberCardRetreat", VIP + "MemberCardRetreat");

        // memberCardClosed?memberCardId: switches the card between disabled and enabled
        server.get(req -> {
            JsonObject member = card(data, req.queryLong("memberCardId"));
            member.addProperty("Closed", !member.get("Closed").getAsBoolean());
            return null;
        }, "/Vip/MemberCardClosed", VIP + "MemberCardClosed");

        // memberCardResetPassword?memberCardId&newPassword
        server.get(req -> {
            JsonObject member = open(data, req.queryLong("memberCardId"));
            String password = req.query("newPassword");
            if (password == null || password.isEmpty()) {
                throw new Failure("密码不能为空");
            }
            member.addProperty("MemberPwd", password);
            return null;
        }, "/Vip/MemberCardResetPassword", VIP + "MemberCardResetPassword");

        // updateMemberInfo?memberUserId&name&bir&sex
        server.get(req -> {
            JsonObject member = user(data, req.queryLong("memberUserId"));
            String name = req.query("name");
            if (name == null || name.isEmpty()) {
                throw new Failure("姓名不能为空");
            }
            member.addProperty("Name", name);
            if (req.query("bir") != null) {
                member.addProperty("Birthday", birthday(req.query("bir")));
            }
            if (req.query("sex") != null) {
                member.addProperty("SexName", sexName(req.queryLong("sex")));
            }
            return null;
        }, "/Vip/UpdateMemberInfo", VIP + "UpdateMemberInfo");

        // updateMemberMobilPhone?memberUserId&mobilPhone ("none" clears it)
        server.get(req -> {
            JsonObject member = user(data, req.queryLong("memberUserId"));
            String phone = req.query("mobilPhone");
            if ("none".equals(phone)) {
                phone = "";
            } else if (phone == null || !phone.matches("1\\d{10}")) {
                throw new Failure("手机号格式错误");
            } else {
                JsonObject other = data.find("Members", "PhoneNumber", phone);
                if (other != null && other != member) {
                    throw new Failure("手机号已被其他会员使用");
                }
            }
            member.addProperty("PhoneNumber", phone);
            return null;
        }, "/Vip/UpdateMemberMobilPhone", VIP + "UpdateMemberMobilPhone");

        // getMembershipPointExchangeGifts: {StoreId, ...} -> List<PointGift>
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            return data.list("PointGifts");
        }, "/MembershipPoint/GetMembershipPointExchangeGifts", POINT + "GetMembershipPointExchangeGifts");

        // giftExchange: {MemberUserId, ProjectId, CreatorId, Remark, StoreId}: the gift's PointCount is taken off
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject member = user(data, req.lng("MemberUserId"));
            if (member.get("Closed").getAsBoolean()) {
                throw new Failure("会员卡已停用");
            }
            JsonObject gift = data.find("PointGifts", "ProjectId", req.lng("ProjectId"));
            if (gift == null) {
                throw new Failure("兑换方案不存在");
            }
            double points = add(member, "PointBalance", -gift.get("PointCount").getAsDouble());
            if (points < 0) {
                throw new Failure("积分不足");
            }
            member.addProperty("PointBalance", points);
            record(data, member, req.body().getAsJsonObject(), "GiftExchange");
            return null;
        }, "/MembershipPoint/GiftExchange", POINT + "GiftExchange");

        // getMemberDepositList?memberCardId&storeId -> List<DepositItemsBean> (what the member keeps, per product)
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            card(data, req.queryLong("memberCardId"));
            JsonArray items = new JsonArray();
            for (JsonElement deposit : data.filter("MemberDeposits", "MemberCardId", req.queryLong("memberCardId"))) {
                JsonObject item = deposit.getAsJsonObject().deepCopy();
                item.remove("MemberCardId");
                items.add(item);
            }
            return items;
        }, "/Vip/GetMemberDepositList", VIP + "GetMemberDepositList");

        // memberDeposit: DepositReqEntity {OperaType 1 store / 2 collect, MemberCardId, StoreId, CreatorId, DepositItems}
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject member = open(data, req.lng("MemberCardId"));
            long type = req.lng("OperaType");
            JsonElement items = req.param("DepositItems");
            if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
                throw new Failure("请选择商品");
            }
            for (JsonElement element : items.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                double count = item.get("DepositCount").getAsDouble();
                if (count <= 0) {
                    throw new Failure("数量必须大于0");
                }
                JsonObject kept = deposit(data, member, item.get("ProductId").getAsLong(), item.get("ProductStandardId").getAsLong());
                double now = (kept == null ? 0 : kept.get("DepositCount").getAsDouble()) + (type == 2 ? -count : count);
                if (now < 0) {
                    throw new Failure("取货数量超过寄存数量");
                }
                if (kept == null) {
                    kept = new JsonObject();
                    kept.add("MemberCardId", member.get("MemberCardId"));
                    kept.add("ProductId", item.get("ProductId"));
                    kept.add("ProductStandardId", item.get("ProductStandardId"));
                    data.list("MemberDeposits").add(kept);
                }
                kept.addProperty("DepositCount", now);
                kept.add("Remark", item.get("Remark"));
            }
            return null;
        }, "/Vip/MemberDeposit", VIP + "MemberDeposit");

        // memberCouponCodeList?memberUserId -> the member's unused coupons
        server.get(req -> {
            user(data, req.queryLong("memberUserId"));
            JsonArray coupons = new JsonArray();
            for (JsonElement coupon : data.filter("Coupons", "MemberUserId", req.queryLong("memberUserId"))) {
                if (!coupon.getAsJsonObject().get("Used").getAsBoolean()) {
                    coupons.add(coupon);
                }
            }
            return coupons;
        }, "/Vip/MemberCouponCodeList", VIP + "MemberCouponCodeList");

        // checkCoupCode?couponCode&operType: 1 looks the coupon up, 2 verifies (uses) it
        server.get(req -> {
            JsonObject coupon = data.find("Coupons", "Code", req.query("couponCode"));
            if (coupon == null) {
                throw new Failure("券码不存在");
            }
            if (coupon.get("Used").getAsBoolean()) {
                throw new Failure("该券已使用");
            }
            if ("2".equals(req.query("operType"))) {
                coupon.addProperty("Used", true);
            }
            return coupon;
        }, "/Business/CheckCoupCode", "/AndroidBusinessServiceContract/web/CheckCoupCode");
    }

    /** The Vip entity of a member (with its MemberPwd: the app checks a TransProof card's password itself). */
    private static JsonObject vipOf(JsonObject member) {
        JsonObject vip = member.deepCopy();
        return vip;
    }

    private static JsonObject card(StoreData data, long memberCardId) {
        JsonObject member = data.find("Members", "MemberCardId", memberCardId);
        if (member == null) {
            throw new Failure("会员卡不存在");
        }
        return member;
    }

    /** A card that is not disabled. */
    private static JsonObject open(StoreData data, long memberCardId) {
        JsonObject member = card(data, memberCardId);
        if (member.get("Closed").getAsBoolean()) {
            throw new Failure("会员卡已停用");
        }
        return member;
    }

    private static JsonObject user(StoreData data, long memberUserId) {
        JsonObject member = data.find("Members", "MemberUserId", memberUserId);
        if (member == null) {
            throw new Failure("会员不存在");
        }
        return member;
    }

    private static JsonObject level(StoreData data, long typeId, long levelId) {
        for (JsonElement level : data.filter("MemberTypeLevels", "MemberTypeId", typeId)) {
            if (level.getAsJsonObject().get("MemberTypeLeaveId").getAsLong() == levelId) {
                return level.getAsJsonObject();
            }
        }
        return null;
    }

    private static void setLevel(JsonObject member, JsonObject type, JsonObject level) {
        member.addProperty("MemberTypeId", type.get("MemberTypeId").getAsString());
        member.add("MemberTypeName", type.get("MemberTypeName"));
        member.add("MemberTypeLeave", level.get("MemberTypeLeave"));
        member.addProperty("MemberTypeLeaveId", level.get("MemberTypeLeaveId").getAsString());
        member.add("MemberTypeLeaveName", level.get("MemberTypeLeaveName"));
    }

    /** Adds DepositMoney, GiveDepositMoney and GiveDepositPoint of a VipRechargeParam to the card. */
    private static void recharge(StoreData data, JsonObject member, JsonObject param, String kind) {
        double money = value(param, "DepositMoney");
        if (money <= 0) {
            throw new Failure("储值金额必须大于0");
        }
        member.addProperty("MoneyBalance", add(member, "MoneyBalance", money));
        member.addProperty("GiveBalance", add(member, "GiveBalance", value(param, "GiveDepositMoney")));
        member.addProperty("PointBalance", add(member, "PointBalance", value(param, "GiveDepositPoint")));
        record(data, member, param, kind);
    }

    /** Keeps what was done to a card in "MemberRecords" (Kind, Number and the request's fields). */
    private static void record(StoreData data, JsonObject member, JsonObject param, String kind) {
        JsonObject record = param.deepCopy();
        record.addProperty("Kind", kind);
        record.add("Number", member.get("Number"));
        data.list("MemberRecords").add(record);
    }

    private static JsonObject deposit(StoreData data, JsonObject member, long productId, long standardId) {
        for (JsonElement element : data.filter("MemberDeposits", "MemberCardId", member.get("MemberCardId").getAsLong())) {
            JsonObject deposit = element.getAsJsonObject();
            if (deposit.get("ProductId").getAsLong() == productId && deposit.get("ProductStandardId").getAsLong() == standardId) {
                return deposit;
            }
        }
        return null;
    }

    private static double num(StoreServer.Request req, String key) {
        JsonElement value = req.param(key);
        return value == null ? 0 : value.getAsDouble();
    }

    private static double value(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    /** field + amount, to the cent. */
    private static double add(JsonObject member, String field, double amount) {
        return BigDecimal.valueOf(value(member, field)).add(BigDecimal.valueOf(amount))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static long nextId(StoreData data, String field, long first) {
        long next = first;
        for (JsonElement member : data.list("Members")) {
            next = Math.max(next, member.getAsJsonObject().get(field).getAsLong() + 1);
        }
        return next;
    }

    /** A date as the server writes it, "yyyy-MM-ddTHH:mm:ss" (the app sends "yyyy-MM-dd"). */
    private static String birthday(String date) {
        return date == null || date.isEmpty() || date.contains("T") ? date : date.split(" ")[0] + "T00:00:00";
    }

    private static String sexName(long sex) {
        return sex == 1 ? "男" : sex == 2 ? "女" : "未知";
    }
}
