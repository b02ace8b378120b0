/*
 * Stand-in for the app's backend (app/Constants.BASE_URL and the mall hosts), which cannot be had here.
 * A small working replacement on a localhost port: it keeps accounts, SMS codes, sessions and stores in
 * memory and decides each answer from the request, in the {code, message, data} shape the app's BaseObj
 * reads ("0" = ok). start() sets the system property "melrivia.baseUrl", the setting that points the
 * app at it; without it the app keeps its own BASE_URL. Each area's paths are in its *Routes file.
 */
package com.normeren.melrivia.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    public static final String BASE_URL_PROPERTY = "melrivia.baseUrl";

    /** Answers one JSON path: returns the data, or throws Refused for a non-"0" code. */
    public interface Route {
        Object answer(Call call) throws Refused;
    }

    /** Answers one path with raw bytes (files, images, forms that are not the app's JSON). */
    public interface RawRoute {
        void answer(HttpExchange exchange, Call call) throws IOException;
    }

    public static final class Refused extends Exception {
        public final String code;

        public Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query, form or JSON body parameters merged, the raw body kept. */
    public final class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final JSONObject body;
        public final byte[] raw;
        public final Map<String, String> cookies = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            raw = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JSONObject parsed = null;
            if (type.contains("json") && raw.length > 0) {
                parsed = JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
                for (Map.Entry<String, Object> e : parsed.entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(new String(raw, StandardCharsets.UTF_8), params);
            }
            body = parsed != null ? parsed : new JSONObject();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String require(String name) throws Refused {
            String value = params.get(name);
            if (value == null || value.isEmpty()) throw new Refused("1", "缺少参数 " + name);
            return value;
        }

        /** The account whose session token the request carries (parameter, then cookie), or null. */
        public Account account() {
            String token = params.get("token");
            if (token == null) token = cookies.get("token");
            return token == null ? null : sessions.get(token);
        }

        /** As account(), refusing with "-1" when the token is unknown, as the server does for an expired login. */
        public Account login() throws Refused {
            Account account = account();
            if (account == null) throw new Refused("-1", "登录已过期，请重新登录");
            return account;
        }
    }

    /** A merchant's account with its session and store; each area keeps its own store fields in `store`. */
    public static final class Account {
        public final String phone;
        public String token;
        public String storeId;
        public String supplierId;
        public String bindStoreId;
        public boolean haveOwnStore = true;
        public final JSONObject store = new JSONObject();

        public Account(String phone) {
            this.phone = phone;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** The server's own settings, e.g. the versions it offers. */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, RawRoute> rawRoutes = new ConcurrentHashMap<>();
    private final HttpServer http;
    private int nextId = 1000;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        BaseRoutes.register(this);
        SignInRoutes.register(this);
        HomeRoutes.register(this);
        StoreRoutes.register(this);
        UploadRoutes.register(this);
        AuthRoutes.register(this);
        GoodsRoutes.register(this);
    }

    /** Starts a server on a free localhost port and points the app at it. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(BASE_URL_PROPERTY);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void rawRoute(String path, RawRoute route) {
        rawRoutes.put(path, route);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Opens a session for the account under a new token and returns it. */
    public Account signIn(Account account) {
        account.token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(account.token, account);
        return account;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            RawRoute raw = rawRoutes.get(call.path);
            if (raw != null) {
                raw.answer(exchange, call);
                return;
            }
            Route route = routes.get(call.path);
            if (route == null) {
                send(exchange, 404, "text/plain", ("no such path " + call.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer = new JSONObject(true);
            try {
                Object data = route.answer(call);
                answer.put("code", "0");
                answer.put("message", "成功");
                answer.put("data", data);
            } catch (Refused refused) {
                answer.put("code", refused.code);
                answer.put("message", refused.getMessage());
            }
            send(exchange, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
