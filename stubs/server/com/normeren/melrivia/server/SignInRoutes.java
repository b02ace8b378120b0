/* Part of the backend stand-in (see StubServer): the sign-in paths: SMS codes, login with phone, register. */
package com.normeren.melrivia.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class SignInRoutes {
    /** The SMS codes each server has issued and not yet used, by phone. */
    private static final Map<StubServer, Map<String, String>> CODES = new WeakHashMap<>();
    private static final Random RANDOM = new Random();

    private SignInRoutes() {
    }

    /** The code the server last sent to the phone and that is still unused, or null: what the user reads off the SMS. */
    public static String codeSentTo(StubServer server, String phone) {
        return codes(server).get(phone);
    }

    private static synchronized Map<String, String> codes(StubServer server) {
        return CODES.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
    }

    static void register(StubServer server) {
        server.route("/mall/getConsumerVerifyCode.json", call -> {
            String phone = call.require("phone");
            if (!phone.matches("1\\d{10}")) throw new StubServer.Refused("1", "手机号格式不正确");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            codes(server).put(phone, code);
            System.out.println("[stub server] SMS code for " + phone + ": " + code);
            return null;
        });

        // A phone that has no account yet opens a new store of its own, as a new merchant.
        server.route("/app/loginWithPhone.json", call -> {
            String phone = call.require("phone");
            useCode(server, phone, call.require("code"));
            StubServer.Account account = server.accounts.computeIfAbsent(phone, p -> {
                StubServer.Account created = new StubServer.Account(p);
                created.storeId = server.newId();
                created.supplierId = server.newId();
                created.bindStoreId = created.storeId;
                return created;
            });
            server.signIn(account);
            JSONObject data = session(account);
            data.put("haveOwnStore", account.haveOwnStore);
            data.put("completeStoreInfo", account.store.getBooleanValue("completeStoreInfo"));
            data.put("haveChoseCategory", account.store.getBooleanValue("haveChoseCategory"));
            Integer auditStatus = account.store.getInteger("auditStatusInt");
            data.put("auditStatus", auditStatus == null ? 1 : auditStatus);
            return data;
        });

        // A customer joins the store of the member who invited them; they have no store of their own.
        server.route("/app/registerFromApp.json", call -> {
            String phone = call.require("phone");
            String code = call.require("code");
            StubServer.Account inviter = server.accounts.get(call.require("inviterPhone"));
            if (inviter == null) throw new StubServer.Refused("1", "邀请人不存在");
            if (server.accounts.containsKey(phone)) throw new StubServer.Refused("1", "该手机号已注册，请直接登录");
            useCode(server, phone, code);
            StubServer.Account account = new StubServer.Account(phone);
            account.haveOwnStore = false;
            account.storeId = inviter.storeId;
            account.supplierId = inviter.supplierId;
            account.bindStoreId = inviter.storeId;
            server.accounts.put(phone, account);
            return session(server.signIn(account));
        });

        server.rawRoute("/agreement.html", (exchange, call) -> StubServer.send(exchange, 200, "text/html;charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>用户协议</h3>"
                        + "<p>登录即表示您同意本平台的用户协议与隐私政策。</p></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** Checks the code against the one sent to the phone; a right code is used up. */
    private static void useCode(StubServer server, String phone, String code) throws StubServer.Refused {
        String sent = codes(server).get(phone);
        if (sent == null) throw new StubServer.Refused("1", "请先获取验证码");
        if (!sent.equals(code)) throw new StubServer.Refused("1", "验证码错误");
        codes(server).remove(phone);
    }

    private static JSONObject session(StubServer.Account account) {
        JSONObject data = new JSONObject();
        data.put("token", account.token);
        data.put("storeId", account.storeId);
        data.put("suid", account.supplierId);
        data.put("bindStoreId", account.bindStoreId);
        return data;
    }
}
