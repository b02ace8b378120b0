/* Part of the backend stand-in (see StubServer): store certification paths. */
package com.normeren.melrivia.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class AuthRoutes {
    /** The store's audit status: 1 not yet submitted, 2 under review, 3 rejected, 4 approved. */
    static final String STATUS = "auditStatusInt";
    /** The reviewer's latest messages, kept in the store as the review left them. */
    static final String AUDIT_LOG = "auditLog";
    /** What updateStoreAuth takes; authShopSign (the store photo) may be left out. */
    static final String[] REQUIRED = {"authShopLicense", "authIdentityCardFront", "authIdentityCardBack",
            "authBankUsername", "authBankName", "authBankBranchName", "authBankNumber"};
    static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行",
            "招商银行", "中国邮政储蓄银行"};

    private AuthRoutes() {
    }

    static void register(StubServer server) {
        server.route("/mall/store/auth/authStatus.json", call -> {
            StubServer.Account a = call.login();
            String storeId = call.param("storeId");
            if (storeId != null && !storeId.isEmpty() && !storeId.equals(a.storeId)) {
                throw new StubServer.Refused("1", "店铺不存在");
            }
            JSONObject data = new JSONObject();
            data.put(STATUS, status(a));
            return data;
        });
        server.route("/mall/store/auth/getAuthInfo.json", call -> {
            StubServer.Account a = call.login();
            JSONObject data = new JSONObject();
            for (String key : a.store.keySet()) {
                if (key.startsWith("auth")) data.put(key, a.store.get(key));
            }
            return data;
        });
        server.route("/mall/store/auth/getLatestAuditLog.json", call -> {
            StubServer.Account a = call.login();
            JSONObject log = a.store.getJSONObject(AUDIT_LOG);
            return log == null ? new JSONObject() : log;
        });
        server.route("/mall/store/auth/supportBankList.json", call -> {
            call.login();
            JSONArray banks = new JSONArray();
            for (String bank : BANKS) banks.add(bank);
            return banks;
        });
        server.route("/mall/store/auth/updateStoreAuth.json", call -> {
            StubServer.Account a = call.login();
            int status = status(a);
            if (status == 2 || status == 4) {
                throw new StubServer.Refused("1", status == 2 ? "资料审核中" : "资料已审核通过");
            }
            for (String key : REQUIRED) call.require(key);
            for (String key : REQUIRED) a.store.put(key, call.param(key));
            if (call.param("authShopSign") != null) a.store.put("authShopSign", call.param("authShopSign"));
            a.store.put(STATUS, 2);
            return null;
        });
    }

    private static int status(StubServer.Account a) {
        Integer status = a.store.getInteger(STATUS);
        return status == null ? 1 : status;
    }
}
