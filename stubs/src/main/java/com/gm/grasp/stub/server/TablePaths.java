// Stand-in for the store's PC host: table areas and usage, store users, reservations, opening tables, the tables' orders,
// their dish changes and kitchen tickets (the PC host's AndroidTableInfoServiceContract / AndroidReserveServiceContract paths).
package com.gm.grasp.stub.server;

import com.gm.grasp.stub.server.StoreServer.Failure;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import static com.gm.grasp.stub.server.PsOrderPaths.bool;
import static com.gm.grasp.stub.server.PsOrderPaths.number;
import static com.gm.grasp.stub.server.PsOrderPaths.obj;
import static com.gm.grasp.stub.server.PsOrderPaths.printKitchen;
import static com.gm.grasp.stub.server.PsOrderPaths.put;
import static com.gm.grasp.stub.server.PsOrderPaths.row;
import static com.gm.grasp.stub.server.PsOrderPaths.rows;
import static com.gm.grasp.stub.server.PsOrderPaths.text;
import static com.gm.grasp.stub.server.PsOrderPaths.total;

/**
 * Where the table state lives (shared with TableMovePaths): "TableAreas" and "Tables" of the data file. A free table
 * row has HasUsed false, TableUsedState 1; an open one HasUsed true, TableUsedState 2 and the StartTableInfo fields
 * TableGUID, OrderGUID, BillNumber, PersonNum, OrderType, Creater, BeginDate "yyyy-MM-dd", BeginTime "HH:mm:ss",
 * ContactInfo (linked tables), IsCanPay, Pledge. The table's order is a "StorageOrders" entry (PsOrderPaths' shape,
 * PcServerOrderInfoParam: OrderGUID, BillNumber, BillInfo.BillProductInfo rows keyed by ProductGUID) with "TableGUID"
 * set to the table's. "Reserves" holds the reservations (ReserveInfo) with their ReserveDate "yyyy-MM-dd HH:mm".
 */
class TablePaths {

    private static final String TABLE = "/AndroidTableInfoServiceContract/web/";
    private static final int STATE_DECIDE = 3;
    private static final int ATTACH_WAIT_CALL = 1;

    private static int billCount;

    static void register(StoreServer server) {
        StoreData data = server.data();

        // a reservation seeded without ReserveDate is for now, in the meal section (EatTimeId) of now
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (JsonElement reserve : data.list("Reserves")) {
            if (text(reserve.getAsJsonObject(), "ReserveDate").isEmpty()) {
                reserve.getAsJsonObject().addProperty("ReserveDate", now);
                for (JsonElement section : data.list("MealSections")) {
                    JsonObject meal = section.getAsJsonObject();
                    if (now.substring(11).compareTo(text(meal, "BeginTime")) >= 0 && now.substring(11).compareTo(text(meal, "EndTime")) < 0) {
                        reserve.getAsJsonObject().add("EatTimeId", meal.get("Id"));
                    }
                }
            }
        }

        // getTableAreaList?storeId -> List<TableArea>
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            return data.list("TableAreas");
        }, TABLE + "GetTableAreaList");

        // getStoreUsers?storeId -> List<User>, without passwords
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            JsonArray users = new JsonArray();
            for (JsonElement element : data.list("Users")) {
                JsonObject user = element.getAsJsonObject().deepCopy();
                user.remove("Password");
                users.add(user);
            }
            return users;
        }, "/AndroidBaseServiceContract/web/GetStoreUsers");

        // queryTableUsage {storeId, occupyState (1 in use, 2 free, else all), date} -> List<Table>
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            long occupyState = req.queryLong("occupyState");
            JsonArray tables = new JsonArray();
            for (JsonElement element : data.list("Tables")) {
                boolean used = element.getAsJsonObject().get("HasUsed").getAsBoolean();
                if (occupyState == 1 && !used || occupyState == 2 && used) {
                    continue;
                }
                JsonObject table = element.getAsJsonObject().deepCopy();
                JsonObject order = used ? data.find("StorageOrders", "TableGUID", text(table, "TableGUID")) : null;
                if (order != null) {
                    table.addProperty("TotalPrice", number(obj(order, "BillInfo"), "Total"));
                }
                // a free table has no bill yet: nothing spent, no pledge
                if (!table.has("TotalPrice")) {
                    table.addProperty("TotalPrice", 0.0);
                }
                if (!table.has("Pledge")) {
                    table.addProperty("Pledge", 0.0);
                }
                tables.add(table);
            }
            return tables;
        }, TABLE + "QueryTableUsage");

        // getReserveList?storeId&date -> the reservations of that day (all of them without a date)
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            String date = req.query("date");
            JsonArray reserves = new JsonArray();
            for (JsonElement element : data.list("Reserves")) {
                JsonElement day = element.getAsJsonObject().get("ReserveDate");
                if (date == null || date.isEmpty() || day == null || day.getAsString().startsWith(date)) {
                    reserves.add(element);
                }
            }
            return reserves;
        }, "/AndroidReserveServiceContract/web/GetReserveList");

        // UpdateReserveState?reserveId&state&billnumber&creater -> the reservation is taken up by the opened table
        server.get(req -> {
            JsonObject reserve = data.find("Reserves", "ReserveId", req.query("reserveId"));
            if (reserve == null) {
                throw new Failure("预订单不存在");
            }
            reserve.addProperty("State", req.queryLong("state"));
            reserve.addProperty("BillNumber", req.query("billnumber"));
            return null;
        }, "/AndroidReserveServiceContract/web/UpdateReserveState");

        // StartEating {storeId, tableAreaId, tableId, personNum, orderType, creater} -> StartTableInfo
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            JsonObject table = data.find("Tables", "TableId", req.queryLong("tableId"));
            if (table == null) {
                throw new Failure("桌台不存在");
            }
            open(data, table, (int) req.queryLong("personNum"), (int) req.queryLong("orderType"), req.query("creater"));
            return table;
        }, TABLE + "StartEating");

        // StartEatingMul?storeId&tableIdStr&personNum&orderType&creater&mainTableGuid: the listed tables (free ones are
        // opened) are linked to the main table: ContactInfo "main table name#main table id#table id"
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            JsonObject main = table(data, req.query("mainTableGuid"));
            for (String id : req.query("tableIdStr").split(",")) {
                JsonObject table = data.find("Tables", "TableId", id.trim());
                if (table == null) {
                    throw new Failure("桌台不存在");
                }
                if (!bool(table, "HasUsed")) {
                    open(data, table, (int) req.queryLong("personNum"), (int) req.queryLong("orderType"), req.query("creater"));
                }
            }
            for (String id : (main.get("TableId").getAsString() + "," + req.query("tableIdStr")).split(",")) {
                JsonObject linked = data.find("Tables", "TableId", id.trim());
                linked.addProperty("ContactInfo", text(main, "TableName") + "#" + main.get("TableId").getAsString() + "#" + id.trim());
                // the bill carries it too: the detail screen reads it for the checkout choice (TableMovePaths)
                tableOrder(data, linked).add("ContactInfo", linked.get("ContactInfo"));
            }
            return null;
        }, TABLE + "StartEatingMul");

        // QueryTableUsageByGUID?storeId&tableGuid -> StartTableInfo
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            return table(data, req.query("tableGuid"));
        }, TABLE + "QueryTableUsageByGUID");

        // UpdateTableInfo?tableGuid&personNum&orderType -> StartTableInfo
        server.get(req -> {
            JsonObject table = table(data, req.query("tableGuid"));
            table.addProperty("PersonNum", req.queryLong("personNum"));
            table.addProperty("OrderType", req.queryLong("orderType"));
            obj(tableOrder(data, table), "BillInfo").addProperty("PersonCount", req.queryLong("personNum"));
            return table;
        }, TABLE + "UpdateTableInfo");

        // GetOrderInfoByGUID?tableGuid -> the table's order (PcServerOrderInfoParam)
        server.get(req -> tableOrder(data, table(data, req.query("tableGuid"))), TABLE + "GetOrderInfoByGUID");

        // AddDish4Table: PcServerOrderInfoParam with the new rows; they join the table's order as decided and the host
        // prints them to the kitchen, except rows on hold (等叫, printed when called up); with AddDishTables the linked tables
        // get a copy of the rows, to be printed through KitchenPrintByTableGuid
        server.post(req -> {
            JsonObject param = req.body().getAsJsonObject();
            JsonObject order = data.find("StorageOrders", "OrderGUID", text(param, "OrderGUID"));
            if (order == null) {
                throw new Failure("订单不存在");
            }
            JsonArray added = rows(obj(param, "BillInfo"));
            if (added.size() == 0) {
                throw new Failure("没有新增的商品");
            }
            JsonArray printed = new JsonArray();
            for (JsonElement row : added) {
                JsonObject copy = row.getAsJsonObject().deepCopy();
                copy.addProperty("ProductState", STATE_DECIDE);
                if (number(copy, "ProductAttachState") != ATTACH_WAIT_CALL) {
                    printed.add(copy);
                }
                rows(obj(order, "BillInfo")).add(copy);
            }
            total(obj(order, "BillInfo"));
            JsonElement others = param.get("AddDishTables");
            if (others != null && others.isJsonArray()) {
                for (JsonElement guid : others.getAsJsonArray()) {
                    JsonObject bill = obj(tableOrder(data, table(data, guid.getAsString())), "BillInfo");
                    for (JsonElement row : added) {
                        JsonObject copy = row.getAsJsonObject().deepCopy();
                        copy.addProperty("ProductGUID", UUID.randomUUID().toString());
                        rows(bill).add(copy);
                    }
                    total(bill);
                }
            }
            if (printed.size() > 0) {
                printKitchen(data, "点菜单 " + text(table(data, text(order, "TableGUID")), "TableName"), obj(order, "BillInfo"), printed);
            }
            return null;
        }, TABLE + "AddDish4Table");

        // ProductChange4Table: the same DishChangeParam and change as the fast-food ProductChange4Fast
        server.same("POST", "/AndroidBusinessServiceContract/web/ProductChange4Fast", TABLE + "ProductChange4Table");

        // ProductChangeStateAndPrint4Table: PcServerOrderInfoParam {DesignName, BillInfo with the changed rows}; the rows
        // replace the order's and a ticket goes to the kitchen: Kitchen (refund) 退菜单, CallPrint 叫起单, UrgentPrint 催菜单
        server.post(req -> {
            JsonObject param = req.body().getAsJsonObject();
            JsonObject order = data.find("StorageOrders", "OrderGUID", text(param, "OrderGUID"));
            if (order == null) {
                throw new Failure("订单不存在");
            }
            JsonObject bill = obj(order, "BillInfo");
            JsonArray changed = rows(obj(param, "BillInfo"));
            if (changed.size() == 0) {
                throw new Failure("没有变更的商品");
            }
            JsonArray printed = new JsonArray();
            for (JsonElement row : changed) {
                put(bill, row.getAsJsonObject());
                if (!"Kitchen".equals(text(param, "DesignName")) || bool(row.getAsJsonObject(), "IsRefund")) {
                    printed.add(row);
                }
            }
            total(bill);
            String title = ticketTitle(text(param, "DesignName"));
            printKitchen(data, title + " " + text(table(data, text(order, "TableGUID")), "TableName"), bill, printed);
            return null;
        }, TABLE + "ProductChangeStateAndPrint4Table");

        // KitchenPrint: PcServerOrderInfoParam {DesignName, BillInfo with the rows to print} -> a ticket of those rows
        server.post(req -> {
            JsonObject param = req.body().getAsJsonObject();
            JsonArray printed = rows(obj(param, "BillInfo"));
            if (printed.size() > 0) {
                JsonObject order = data.find("StorageOrders", "OrderGUID", text(param, "OrderGUID"));
                String name = order == null ? "" : text(table(data, text(order, "TableGUID")), "TableName");
                printKitchen(data, ticketTitle(text(param, "DesignName")) + " " + name, obj(param, "BillInfo"), printed);
            }
            return null;
        }, "/PrintServiceContract/web/KitchenPrint");

        // KitchenPrintByTableGuid?tableGuids (comma separated): each table's rows not yet sent to the kitchen (neither
        // decided nor refunded) are printed and become decided
        server.get(req -> {
            for (String guid : req.query("tableGuids").split(",")) {
                if (guid.trim().isEmpty()) {
                    continue;
                }
                JsonObject table = table(data, guid.trim());
                JsonObject bill = obj(tableOrder(data, table), "BillInfo");
                JsonArray printed = new JsonArray();
                for (JsonElement element : rows(bill)) {
                    JsonObject row = element.getAsJsonObject();
                    if (number(row, "ProductState") != STATE_DECIDE && !bool(row, "IsRefund")) {
                        row.addProperty("ProductState", STATE_DECIDE);
                        printed.add(row);
                    }
                }
                if (printed.size() > 0) {
                    printKitchen(data, "点菜单 " + text(table, "TableName"), bill, printed);
                }
            }
            return null;
        }, "/AndroidBusinessServiceContract/web/KitchenPrintByTableGuid");
    }

    /** The open table of this GUID. */
    static JsonObject table(StoreData data, String tableGuid) {
        JsonObject table = tableGuid == null || tableGuid.isEmpty() ? null : data.find("Tables", "TableGUID", tableGuid);
        if (table == null || !bool(table, "HasUsed")) {
            throw new Failure("桌台未开台");
        }
        return table;
    }

    /** The order of an open table (a "StorageOrders" entry with its TableGUID). */
    static JsonObject tableOrder(StoreData data, JsonObject table) {
        JsonObject order = data.find("StorageOrders", "TableGUID", text(table, "TableGUID"));
        if (order == null) {
            throw new Failure("订单不存在");
        }
        return order;
    }

    /** Opens a free table: its state, a new TableGUID and an empty order with a new bill number. */
    static void open(StoreData data, JsonObject table, int personNum, int orderType, String creater) {
        if (bool(table, "HasUsed")) {
            throw new Failure("桌台已开台: " + text(table, "TableName"));
        }
        if (personNum <= 0) {
            throw new Failure("就餐人数错误");
        }
        Date now = new Date();
        String guid = UUID.randomUUID().toString();
        String billNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + "T" + (++billCount);
        table.addProperty("HasUsed", true);
        table.addProperty("TableUsedState", 2);
        table.addProperty("TableGUID", guid);
        table.addProperty("BillNumber", billNumber);
        table.addProperty("PersonNum", personNum);
        table.addProperty("OrderType", orderType);
        table.addProperty("Creater", creater);
        table.addProperty("BeginDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
        table.addProperty("BeginTime", new SimpleDateFormat("HH:mm:ss").format(now));
        table.addProperty("ContactInfo", "");
        table.addProperty("IsCanPay", 0);
        table.addProperty("Pledge", 0.0);
        table.addProperty("StoreId", data.storeId());

        JsonObject order = new JsonObject();
        order.addProperty("OrderGUID", UUID.randomUUID().toString());
        order.addProperty("TableGUID", guid);
        order.addProperty("OrderId", "");
        order.addProperty("BillNumber", billNumber);
        order.addProperty("StoreId", String.valueOf(data.storeId()));
        order.addProperty("IsCanPay", 0);
        order.addProperty("ReserveProductPrice", 0.0);
        order.addProperty("ContactInfo", "");
        JsonObject bill = new JsonObject();
        bill.addProperty("StoreId", data.storeId());
        bill.addProperty("TableId", table.get("TableId").getAsLong());
        bill.addProperty("CardNo", text(table, "TableName"));
        bill.addProperty("BillNumber", billNumber);
        bill.addProperty("Creater", creater);
        bill.addProperty("PersonCount", personNum);
        bill.addProperty("OpenTableTime", text(table, "BeginDate") + " " + text(table, "BeginTime"));
        bill.addProperty("MemberCardId", 0);
        bill.add("BillProductInfo", new JsonArray());
        bill.add("BillPayInfo", new JsonArray());
        order.add("BillInfo", bill);
        table.addProperty("OrderGUID", text(order, "OrderGUID"));
        data.list("StorageOrders").add(order);
    }

    private static String ticketTitle(String designName) {
        switch (designName) {
            case "Kitchen":
                return "退菜单";
            case "CallPrint":
                return "叫起单";
            case "UrgentPrint":
                return "催菜单";
            case "WaitPrint":
                return "等叫单";
            default:
                return "厨打单";
        }
    }
}
