// Stand-in for the store's server: the base data that the app downloads at login (cloud /BaseInfo/*, the PC
// host's AndroidBaseServiceContract forms, and the stock counts of /Business/GetProductStockByStoreId).
package com.gm.grasp.stub.server;

import com.google.gson.JsonArray;

/**
 * Each path answers one list of the data file; a storeId, when the path takes one, must be the store's.
 */
class BaseInfoPaths {

    static void register(StoreServer server) {
        StoreData data = server.data();

        server.get(req -> storeList(data, req.queryLong("storeId"), "Products"),
                "/BaseInfo/GetProductInfo", "/AndroidBaseServiceContract/web/GetProductInfo");
        server.get(req -> data.list("Payments"),
                "/BaseInfo/GetPayment", "/AndroidBaseServiceContract/web/GetPayment");
        server.get(req -> storeList(data, req.queryLong("StoreId"), "Marketings"),
                "/BaseInfo/GetMarketingProject", "/AndroidBaseServiceContract/web/GetMarketingProject");
        server.get(req -> storeList(data, req.queryLong("StoreId"), "MarketingPlans"),
                "/BaseInfo/GetMarketingPlanProject", "/AndroidBaseServiceContract/web/GetMarketingPlanProject");
        server.get(req -> storeList(data, req.queryLong("storeId"), "ProductStocks"),
                "/Business/GetProductStockByStoreId", "/AndroidBusinessServiceContract/web/GetProductStockByStoreId");
        server.get(req -> data.list("MakeWays"),
                "/BaseInfo/GetMakeWayList", "/AndroidBaseServiceContract/web/GetMakeWayList");
        server.get(req -> data.list("Tastes"),
                "/BaseInfo/GetTasteList", "/AndroidBaseServiceContract/web/GetTasteList");
        server.get(req -> data.list("BillDict"),
                "/BaseInfo/GetBillDict", "/AndroidBaseServiceContract/web/GetBillDict");

        // print base data (cloud) and print numbers (both)
        server.get(req -> storeList(data, req.queryLong("storeId"), "Departments"), "/BaseInfo/GetDepartments");
        server.get(req -> storeList(data, req.queryLong("storeId"), "PrintSets"), "/BaseInfo/GetPrintSets");
        server.get(req -> storeList(data, req.queryLong("storeId"), "Printers"), "/BaseInfo/GetStorePrints");
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            return data.obj("PrintNumber");
        }, "/BaseInfo/GetStorePrintNumbers", "/AndroidBaseServiceContract/web/GetStorePrintNumbers");

        // GetTakeoutDishMapp?storeId&platform -> the platform's dish map
        server.get(req -> {
            data.checkStore(req.queryLong("storeId"));
            return data.filter("TakeoutDishMaps", "Platform", req.query("platform"));
        }, "/BaseInfo/GetTakeoutDishMapp");

        server.get(req -> data.list("MealSections"), "/AndroidBaseServiceContract/web/GetMealSection");
    }

    private static JsonArray storeList(StoreData data, long storeId, String key) {
        data.checkStore(storeId);
        return data.list(key);
    }
}
