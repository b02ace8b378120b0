/* Part of the backend stand-in (see StubServer): the start and sign-in paths: version offer, SMS codes, login, register, the login check. */
package com.normeren.melrivia.server;

final class SignInRoutes {
    private SignInRoutes() {
    }

    static void register(StubServer server) {
    }
}
