/*
 * Part of the backend stand-in (see StubServer): the upload-token call and the Qiniu form upload.
 * The token call gives a signed-in account an upload token in Qiniu's shape (access key, signature,
 * encoded put policy) and remembers it; the form upload (multipart token, key, file, x: variables,
 * posted to the upload host's root) takes a file only with a token issued here and not yet expired,
 * stores it and answers with its key. A stored file is then served at /<key>, as a bucket's domain does.
 */
package com.normeren.melrivia.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class UploadRoutes {
    private static final String ACCESS_KEY = "melrivia-stub";
    private static final long TOKEN_SECONDS = 3600;

    private UploadRoutes() {
    }

    static void register(StubServer server) {
        byte[] secret = java.util.UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
        Set<String> issued = ConcurrentHashMap.newKeySet();

        server.rawRoute("/app/getUploadToken.json", (exchange, call) -> {
            JSONObject answer = new JSONObject(true);
            if (call.account() == null) {
                answer.put("status", "-1");
                answer.put("errmsg", "登录已过期，请重新登录");
            } else {
                JSONObject policy = new JSONObject(true);
                policy.put("scope", "melrivia");
                policy.put("deadline", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
                String encoded = Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
                String token = ACCESS_KEY + ":" + sign(secret, encoded) + ":" + encoded;
                issued.add(token);
                JSONObject result = new JSONObject();
                result.put("uptoken", token);
                answer.put("status", "0");
                answer.put("result", result);
            }
            StubServer.send(exchange, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        });

        server.rawRoute("/", (exchange, call) -> {
            Map<String, String> fields = new LinkedHashMap<>();
            byte[] file = parseMultipart(exchange, call.raw, fields);
            String token = fields.get("token");
            if (token == null || !issued.contains(token) || expired(token)) {
                answer(exchange, 401, error("bad token"));
                return;
            }
            if (file == null) {
                answer(exchange, 400, error("file is empty"));
                return;
            }
            // Without a key field, this stub names the file by a counter value, unlike Qiniu,
            // which uses the file's hash as its key.
            String key = fields.containsKey("key") ? fields.get("key") : server.newId();
            byte[] stored = file;
            server.rawRoute("/" + key, (ex, c) -> StubServer.send(ex, 200, "application/octet-stream", stored));
            // The answer holds the key and any x: fields but no hash, unlike Qiniu, whose default
            // answer is the file's hash and key.
            JSONObject body = new JSONObject(true);
            body.put("key", key);
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getKey().startsWith("x:")) body.put(field.getKey(), field.getValue());
            }
            answer(exchange, 200, body);
        });
    }

    private static JSONObject error(String message) {
        JSONObject body = new JSONObject();
        body.put("error", message);
        return body;
    }

    /** Qiniu's answers are JSON and carry a request id, by which its SDK tells them from a proxy's. */
    private static void answer(HttpExchange exchange, int status, JSONObject body) throws IOException {
        exchange.getResponseHeaders().set("X-Reqid", java.util.UUID.randomUUID().toString());
        StubServer.send(exchange, status, "application/json", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(byte[] secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean expired(String token) {
        String policy = new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf(':') + 1)), StandardCharsets.UTF_8);
        return JSONObject.parseObject(policy).getLongValue("deadline") < System.currentTimeMillis() / 1000;
    }

    /** Reads a multipart/form-data body: text fields into `fields`, the "file" part's bytes returned. */
    private static byte[] parseMultipart(HttpExchange exchange, byte[] raw, Map<String, String> fields) {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char and back, so the file's bytes survive the split.
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4, part.length() - 2);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) continue;
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            if ("file".equals(name)) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
