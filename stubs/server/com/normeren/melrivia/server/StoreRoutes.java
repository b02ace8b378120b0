/* Part of the backend stand-in (see StubServer): store info and category paths. */
package com.normeren.melrivia.server;

final class StoreRoutes {
    private StoreRoutes() {
    }

    static void register(StubServer server) {
    }
}
