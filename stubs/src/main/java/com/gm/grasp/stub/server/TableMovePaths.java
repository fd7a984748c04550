// Stand-in for the store's PC host: moving a table's bill (transfer, merge, combined checkout of linked tables),
// marking it payable (埋单) and clearing a table (the PC host's AndroidTableInfoServiceContract paths).
package com.gm.grasp.stub.server;

import com.gm.grasp.stub.server.StoreServer.Failure;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.gm.grasp.stub.server.PsOrderPaths.bool;
import static com.gm.grasp.stub.server.PsOrderPaths.number;
import static com.gm.grasp.stub.server.PsOrderPaths.obj;
import static com.gm.grasp.stub.server.PsOrderPaths.printKitchen;
import static com.gm.grasp.stub.server.PsOrderPaths.rows;
import static com.gm.grasp.stub.server.PsOrderPaths.text;
import static com.gm.grasp.stub.server.PsOrderPaths.total;

/**
 * Works on the table rows and table orders that TablePaths keeps ("Tables", "StorageOrders" with a TableGUID). A table
 * row holds its own fields (TableId, TableAreaId, codes, name, seats); every other field belongs to its use and moves
 * with the bill or goes when the table is freed. "/Stub/Pledge" lets a person take a deposit (押金) at the host.
 */
class TableMovePaths {

    private static final String TABLE = "/AndroidTableInfoServiceContract/web/";
    private static final List<String> OWN = Arrays.asList("TableId", "TableAreaId", "TableAreaCode", "TableCode",
            "TableName", "SeatNumber");

    static void register(StoreServer server) {
        StoreData data = server.data();

        // ExchangeTable?oldTableGuid&tableAreaId&newTableId&creater -> the new table, now holding the bill (转台)
        server.get(req -> {
            JsonObject old = TablePaths.table(data, req.query("oldTableGuid"));
            JsonObject table = data.find("Tables", "TableId", req.queryLong("newTableId"));
            if (table == null || table.get("TableAreaId").getAsLong() != req.queryLong("tableAreaId")) {
                throw new Failure("桌台不存在");
            }
            if (bool(table, "HasUsed")) {
                throw new Failure("桌台已开台: " + text(table, "TableName"));
            }
            JsonObject bill = obj(TablePaths.tableOrder(data, old), "BillInfo");
            for (Map.Entry<String, JsonElement> field : old.entrySet()) {
                if (!OWN.contains(field.getKey())) {
                    table.add(field.getKey(), field.getValue().deepCopy());
                }
            }
            bill.addProperty("TableId", table.get("TableId").getAsLong());
            bill.addProperty("CardNo", text(table, "TableName"));
            free(old);
            return table;
        }, TABLE + "ExchangeTable");

        // MergeTable?oldTableGuid&newTableGuid -> the new table; the old table's dishes, guests and deposit join its bill
        // and the old table is freed (并台)
        server.get(req -> {
            JsonObject old = TablePaths.table(data, req.query("oldTableGuid"));
            JsonObject table = TablePaths.table(data, req.query("newTableGuid"));
            if (old == table) {
                throw new Failure("不能与本桌台并台");
            }
            JsonObject oldOrder = TablePaths.tableOrder(data, old);
            JsonObject order = TablePaths.tableOrder(data, table);
            JsonObject bill = obj(order, "BillInfo");
            rows(bill).addAll(rows(obj(oldOrder, "BillInfo")));
            total(bill);
            table.addProperty("PersonNum", (int) (number(table, "PersonNum") + number(old, "PersonNum")));
            bill.addProperty("PersonCount", table.get("PersonNum").getAsInt());
            double pledge = number(order, "Pledge") + number(oldOrder, "Pledge");
            order.addProperty("Pledge", pledge);
            table.addProperty("Pledge", pledge);
            data.list("StorageOrders").remove(oldOrder);
            free(old);
            return table;
        }, TABLE + "MergeTable");

        // ContactOrder?tableGuids (main table first): the linked tables' dishes join the main table's bill, which is
        // then settled once (合并结账); the linked tables close with it (see closeTables)
        server.get(req -> {
            String[] guids = req.query("tableGuids").split(",");
            JsonObject bill = obj(TablePaths.tableOrder(data, TablePaths.table(data, guids[0].trim())), "BillInfo");
            for (int i = 1; i < guids.length; i++) {
                JsonObject other = obj(TablePaths.tableOrder(data, TablePaths.table(data, guids[i].trim())), "BillInfo");
                rows(bill).addAll(rows(other));
                other.add("BillProductInfo", new JsonArray());
                total(other);
            }
            total(bill);
            return null;
        }, TABLE + "ContactOrder");

        // UpdateCanPay?tableGuid&canPay&isPrint: the bill is marked payable (1, 埋单) or open again (0); with isPrint
        // the host prints the pre-bill (预结单)
        server.get(req -> {
            JsonObject table = TablePaths.table(data, req.query("tableGuid"));
            JsonObject order = TablePaths.tableOrder(data, table);
            long canPay = req.queryLong("canPay");
            table.addProperty("IsCanPay", canPay);
            order.addProperty("IsCanPay", canPay);
            JsonObject bill = obj(order, "BillInfo");
            if (canPay == 1 && "1".equals(req.query("isPrint")) && rows(bill).size() > 0) {
                printKitchen(data, "预结单 " + text(table, "TableName") + "\n合计: " + number(bill, "Total"), bill, rows(bill));
            }
            return null;
        }, TABLE + "UpdateCanPay");

        // EndEating?tableGuid: the table is cleared (撤台), its empty bill dropped
        server.get(req -> {
            JsonObject table = TablePaths.table(data, req.query("tableGuid"));
            JsonObject order = TablePaths.tableOrder(data, table);
            for (JsonElement row : rows(obj(order, "BillInfo"))) {
                if (!bool(row.getAsJsonObject(), "IsRefund")) {
                    throw new Failure("仍有菜品,无法撤台");
                }
            }
            data.list("StorageOrders").remove(order);
            free(table);
            return null;
        }, TABLE + "EndEating");

        // /Stub/Pledge?tableName&pledge: a deposit taken at the host for an open table's bill
        server.get(req -> {
            JsonObject table = data.find("Tables", "TableName", req.query("tableName"));
            if (table == null || !bool(table, "HasUsed")) {
                throw new Failure("桌台未开台");
            }
            double pledge = Double.parseDouble(req.query("pledge"));
            table.addProperty("Pledge", pledge);
            TablePaths.tableOrder(data, table).addProperty("Pledge", pledge);
            return null;
        }, "/Stub/Pledge");
    }

    /** After a bill is saved: its table, and the linked tables settled with it (TableGuids), are free again. */
    static void closeTables(StoreData data, JsonObject bill) {
        List<JsonObject> tables = new ArrayList<>();
        JsonObject main = data.find("Tables", "BillNumber", text(bill, "BillNumber"));
        if (main != null) {
            tables.add(main);
        }
        for (String guid : text(bill, "TableGuids").split(",")) {
            JsonObject table = guid.trim().isEmpty() ? null : data.find("Tables", "TableGUID", guid.trim());
            if (table != null && !tables.contains(table)) {
                tables.add(table);
            }
        }
        for (JsonObject table : tables) {
            JsonObject order = data.find("StorageOrders", "TableGUID", text(table, "TableGUID"));
            if (order != null) {
                data.list("StorageOrders").remove(order);
            }
            free(table);
        }
    }

    /** A free table keeps only its own fields. */
    private static void free(JsonObject table) {
        for (String key : new ArrayList<>(table.keySet())) {
            if (!OWN.contains(key)) {
                table.remove(key);
            }
        }
        table.addProperty("HasUsed", false);
        table.addProperty("TableUsedState", 1);
        table.addProperty("OrderType", -1);
    }
}
