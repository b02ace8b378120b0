/* Part of the backend stand-in (see StubServer): store certification paths. */
package com.normeren.melrivia.server;

final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(StubServer server) {
    }
}
