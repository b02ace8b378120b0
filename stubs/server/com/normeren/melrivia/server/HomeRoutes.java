/* Part of the backend stand-in (see StubServer): the home and shop dashboard paths. */
package com.normeren.melrivia.server;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer server) {
    }
}
