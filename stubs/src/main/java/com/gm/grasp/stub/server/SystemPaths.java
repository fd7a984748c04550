// Stand-in for the store's server: binding, store info, login, petty cash, password and version paths
// (cloud /System/*, /FileDownload/CheckVersion and the PC host's AndroidSystemServiceContract forms).
package com.gm.grasp.stub.server;

import com.gm.grasp.stub.server.StoreServer.Failure;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Users carry "Account" (the login name) and "Password" in the data file; the password is never sent back.
 * A login opens a shift for the user on that POS (or goes on with the open one) and hands out its ShiftKey.
 */
class SystemPaths {

    static void register(StoreServer server) {
        StoreData data = server.data();

        // SystemService.bindPos: {StoreCode, PosCode, Token, IsMain, MachineType, ChannelType, MachineMac} -> Store
        server.post(req -> {
            JsonObject store = data.obj("Store");
            if (!store.get("StoreCode").getAsString().equals(req.str("StoreCode"))) {
                throw new Failure("门店编号不存在");
            }
            JsonObject pos = data.find("Poses", "PosCode", req.str("PosCode"));
            if (pos == null) {
                throw new Failure("POS编号不存在");
            }
            if (!pos.get("PosToken").getAsString().equals(req.str("Token"))) {
                throw new Failure("通讯密钥错误");
            }
            pos.addProperty("MachineMac", req.str("MachineMac"));
            return storeOf(data, pos);
        }, "/System/BindPOS");

        // PcSystemService.getStoreInfo -> Store (the PC host's main POS)
        server.get(req -> storeOf(data, mainPos(data)), "/AndroidSystemServiceContract/web/GetStoreInfo");

        // SystemService.unBindPos: {PosId, StoreId}
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject pos = data.find("Poses", "PosId", req.lng("PosId"));
            if (pos == null) {
                throw new Failure("POS不存在");
            }
            pos.remove("MachineMac");
            return null;
        }, "/System/UnBindPOS");

        // getStoreBillInfo?storeId -> StoreBillInfo
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            JsonObject store = data.obj("Store");
            JsonObject info = new JsonObject();
            info.add("StoreName", store.get("StoreName"));
            info.add("StoreCode", store.get("StoreCode"));
            info.addProperty("DailySettleEndDate", businessDate(data));
            return info;
        }, "/System/GetStoreBillInfo", "/AndroidSystemServiceContract/web/GetStoreBillInfo");

        // checkVersion: {PlatformCategory, Version} -> UpdateBean; without a newer "AppVersion" the caller's own
        server.post(req -> {
            JsonObject latest = data.obj("AppVersion");
            if (latest != null) {
                return latest;
            }
            JsonObject current = new JsonObject();
            current.addProperty("Size", 0);
            current.addProperty("UpdatePath", "");
            current.addProperty("Version", req.str("Version"));
            current.addProperty("Md5", "");
            return current;
        }, "/FileDownload/CheckVersion", "/AndroidFileDownloadServiceContract/web/CheckVersion");

        // loginPos: {LogName, LogPwd, StoreId, PosId, MachineMac, PosCode, PosToken, UserId, Version} -> User
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject pos = data.find("Poses", "PosId", req.lng("PosId"));
            if (pos == null) {
                throw new Failure("POS不存在");
            }
            if (req.str("PosToken") != null && !pos.get("PosToken").getAsString().equals(req.str("PosToken"))) {
                throw new Failure("通讯密钥错误");
            }
            JsonObject user = data.find("Users", "Account", req.str("LogName"));
            if (user == null || !user.get("Password").getAsString().equals(req.str("LogPwd"))) {
                throw new Failure("用户名或密码错误");
            }
            JsonObject shift = openShift(data, user, pos);
            JsonObject answer = user.deepCopy();
            answer.remove("Password");
            answer.add("StoreConfig", data.obj("StoreConfig"));
            answer.add("StoreInfo", data.obj("Store"));
            answer.addProperty("DailySettleEndDate", businessDate(data));
            answer.add("ShiftKey", shift.get("ShiftKey"));
            answer.addProperty("CanInputPettyCash", user.get("CanInputPettyCash").getAsBoolean() && !shift.has("PettyCash"));
            return answer;
        }, "/System/LoginPOS", "/AndroidSystemServiceContract/web/LoginPOS");

        // addPettyCash: {ShiftKey, PettyCash}
        server.post(req -> {
            JsonObject shift = data.find("Shifts", "ShiftKey", req.str("ShiftKey"));
            if (shift == null) {
                throw new Failure("班次不存在");
            }
            JsonElement cash = req.param("PettyCash");
            if (cash == null || cash.getAsDouble() < 0) {
                throw new Failure("备用金金额错误");
            }
            shift.addProperty("PettyCash", cash.getAsDouble());
            return null;
        }, "/System/AddPettyCash", "/AndroidSystemServiceContract/web/AddPettyCash");

        // resetPsw: {Userid, OldPassword, NewPassword, RepeatNewPassword}
        server.post(req -> {
            JsonObject user = data.find("Users", "UserId", req.lng("Userid"));
            if (user == null) {
                throw new Failure("用户不存在");
            }
            if (!user.get("Password").getAsString().equals(req.str("OldPassword"))) {
                throw new Failure("原密码错误");
            }
            String newPassword = req.str("NewPassword");
            if (newPassword == null || newPassword.isEmpty()) {
                throw new Failure("新密码不能为空");
            }
            if (!newPassword.equals(req.str("RepeatNewPassword"))) {
                throw new Failure("两次输入的新密码不一致");
            }
            user.addProperty("Password", newPassword);
            return null;
        }, "/System/ResetPassword", "/AndroidSystemServiceContract/web/ResetPassword");

        // getSystemConfig -> List<SystemConfig>
        server.get(req -> data.list("SystemConfig"),
                "/System/GetSystemConfigInfo", "/AndroidSystemServiceContract/web/GetSystemConfigInfo");
    }

    private static JsonObject mainPos(StoreData data) {
        JsonObject pos = data.find("Poses", "IsMain", true);
        return pos != null ? pos : data.list("Poses").get(0).getAsJsonObject();
    }

    /** The Store entity for one POS of the store. */
    private static JsonObject storeOf(StoreData data, JsonObject pos) {
        JsonObject store = data.obj("Store");
        JsonObject answer = new JsonObject();
        answer.add("IsMain", pos.get("IsMain"));
        answer.add("StoreName", store.get("StoreName"));
        answer.add("StoreId", store.get("StoreId"));
        answer.add("PosId", pos.get("PosId"));
        answer.add("StoreCode", store.get("StoreCode"));
        answer.add("PosCode", pos.get("PosCode"));
        answer.add("PosName", pos.get("PosName"));
        answer.add("PosToken", pos.get("PosToken"));
        return answer;
    }

    /** The business date ("yyyy-MM-dd HH:mm:ss"): "DailySettleEndDate" of the data, today when it has none. */
    static String businessDate(StoreData data) {
        JsonElement date = data.root().get("DailySettleEndDate");
        if (date == null || date.isJsonNull() || date.getAsString().isEmpty()) {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00";
        }
        return date.getAsString();
    }

    /** The user's open shift on this POS, or a new one. */
    private static JsonObject openShift(StoreData data, JsonObject user, JsonObject pos) {
        for (JsonElement element : data.filter("Shifts", "UserId", user.get("UserId").getAsLong())) {
            JsonObject shift = element.getAsJsonObject();
            if (shift.get("PosId").getAsLong() == pos.get("PosId").getAsLong() && !shift.get("Closed").getAsBoolean()) {
                return shift;
            }
        }
        JsonObject shift = new JsonObject();
        shift.addProperty("ShiftKey", UUID.randomUUID().toString());
        shift.add("UserId", user.get("UserId"));
        shift.add("PosId", pos.get("PosId"));
        shift.addProperty("BeginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        shift.addProperty("Closed", false);
        data.list("Shifts").add(shift);
        return shift;
    }
}
