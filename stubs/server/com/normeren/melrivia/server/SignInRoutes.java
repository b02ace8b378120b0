/* Part of the backend stand-in (see StubServer): the sign-in paths: SMS codes, login with phone, register. */
package com.normeren.melrivia.server;

final class SignInRoutes {
    private SignInRoutes() {
    }

    static void register(StubServer server) {
    }
}
