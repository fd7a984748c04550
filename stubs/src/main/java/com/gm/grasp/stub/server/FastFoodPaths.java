// Stand-in for the store's server: what cloud fast-food ordering sends while taking orders (the sold-out counts of
// /Business/BatchAddProductStock) and the counts set on the sold-out screen (AddProductStock, RemoveProductStock).
package com.gm.grasp.stub.server;

import com.gm.grasp.stub.server.StoreServer.Failure;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * BatchAddProductStock carries the POS's whole list of counts left ({StoreId, ProductId, StandardId, Count}); each
 * becomes the Count of its entry of "ProductStocks" (added when missing), which GetProductStockByStoreId answers.
 */
class FastFoodPaths {

    static void register(StoreServer server) {
        StoreData data = server.data();

        server.post(req -> {
            if (!req.body().isJsonArray()) {
                throw new Failure("沽清数据错误");
            }
            for (JsonElement element : req.body().getAsJsonArray()) {
                JsonObject param = element.getAsJsonObject();
                data.checkStore(param.get("StoreId").getAsLong());
                long productId = param.get("ProductId").getAsLong();
                long standardId = param.get("StandardId").getAsLong();
                JsonObject stock = null;
                for (JsonElement entry : data.filter("ProductStocks", "ProductId", productId)) {
                    if (entry.getAsJsonObject().get("StandardId").getAsLong() == standardId) {
                        stock = entry.getAsJsonObject();
                    }
                }
                if (stock == null) {
                    JsonObject product = data.find("Products", "Id", productId);
                    if (product == null) {
                        throw new Failure("商品不存在");
                    }
                    stock = new JsonObject();
                    stock.addProperty("StockId", data.list("ProductStocks").size() + 1);
                    stock.addProperty("ProductId", productId);
                    stock.addProperty("ProductName", product.get("Name").getAsString());
                    stock.addProperty("StandardId", standardId);
                    data.list("ProductStocks").add(stock);
                }
                stock.addProperty("Count", param.get("Count").getAsDouble());
            }
            return null;
        }, "/Business/BatchAddProductStock");

        // AddProductStock / RemoveProductStock {StoreId, ProductId, StandardId[, Count]}: one count set on the
        // sold-out screen (沽清设置), or taken off; the PC host link hears of it (501 / 502)
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            TakeOutPaths.setStock(server, req.lng("ProductId"), req.lng("StandardId"), req.param("Count").getAsDouble());
            return null;
        }, "/Business/AddProductStock", "/AndroidBusinessServiceContract/web/AddProductStock");
        server.post(req -> {
            data.checkStore(req.lng("StoreId"));
            JsonObject bean = req.body().getAsJsonObject();
            for (JsonElement entry : data.filter("ProductStocks", "ProductId", req.lng("ProductId"))) {
                if (entry.getAsJsonObject().get("StandardId").getAsLong() == req.lng("StandardId")) {
                    data.list("ProductStocks").remove(entry);
                    if (server.estimatePush() != null) {
                        server.estimatePush().push(502, "pc-service", bean.toString(), "D" + bean.get("ProductId"));
                    }
                    return null;
                }
            }
            throw new Failure("该商品未设置沽清");
        }, "/Business/RemoveProductStock", "/AndroidBusinessServiceContract/web/RemoveProductStock");
    }
}
