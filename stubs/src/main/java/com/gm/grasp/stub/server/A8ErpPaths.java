// Stand-in for the store's server: the store-inventory (A8Erp) paths of ZxService; for now the pay ways that
// the app loads before it opens a home screen.
package com.gm.grasp.stub.server;

class A8ErpPaths {

    static void register(StoreServer server) {
        StoreData data = server.data();

        // ZxService.getPayWay -> List<PayWay>
        server.post(req -> data.list("PayWays"), "/A8Erp/GetPayWay");
    }
}
