/* Part of the backend stand-in (see StubServer): the version offer and the login check every screen makes. */
package com.normeren.melrivia.server;

final class BaseRoutes {
    private BaseRoutes() {
    }

    static void register(StubServer server) {
    }
}
