/* Part of the backend stand-in (see StubServer): the web hosts' paths. */
package com.normeren.melrivia.server;

final class WebRoutes {
    private WebRoutes() {
    }

    static void register(StubServer server) {
    }
}
