/* Part of the backend stand-in (see StubServer): goods release paths. */
package com.normeren.melrivia.server;

final class GoodsRoutes {
    private GoodsRoutes() {
    }

    static void register(StubServer server) {
    }
}
