/* Part of the backend stand-in (see StubServer): the version offer and the login check every screen makes. */
package com.normeren.melrivia.server;

import com.alibaba.fastjson.JSONObject;

final class BaseRoutes {
    /** The settings the version offer is made of, named as the app's UpdateInfoBean names them. */
    private static final String[] VERSION_SETTINGS = {"appVersion", "forceAppVersion", "appMessage", "webVersion", "webMessage"};

    private BaseRoutes() {
    }

    static void register(StubServer server) {
        // The versions offered are whatever the server's settings hold; an unset one is left out.
        server.route("/currentVersion.json", call -> {
            JSONObject version = new JSONObject(true);
            for (String name : VERSION_SETTINGS) {
                String value = server.settings.get(name);
                if (value != null) version.put(name, value);
            }
            return version;
        });
        // "0" only for a token this server issued and still holds.
        server.route("/app/getLoginAccountForApp.json", call -> {
            StubServer.Account account = call.login();
            JSONObject data = new JSONObject(true);
            data.put("phone", account.phone);
            data.put("storeId", account.storeId);
            data.put("supplierId", account.supplierId);
            data.put("bindStoreId", account.bindStoreId);
            data.put("haveOwnStore", account.haveOwnStore);
            return data;
        });
    }
}
