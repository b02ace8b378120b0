/* Part of the backend stand-in (see StubServer): the upload-token call and the Qiniu form upload. */
package com.normeren.melrivia.server;

final class UploadRoutes {
    private UploadRoutes() {
    }

    static void register(StubServer server) {
    }
}
