// Stand-in for the store's PC host: what the table screen loads on entry (table areas, store users, table usage,
// reservations; the PC host's AndroidTableInfoServiceContract / AndroidReserveServiceContract paths).
package com.gm.grasp.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * "TableAreas" and "Tables" of the data file; a table in use has HasUsed true. "Reserves" holds the reservations
 * (ReserveInfo) with their ReserveDate "yyyy-MM-dd".
 */
class TablePaths {

    private static final String TABLE = "/AndroidTableInfoServiceContract/web/";

    static void register(StoreServer server) {
        StoreData data = server.data();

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
    }
}
