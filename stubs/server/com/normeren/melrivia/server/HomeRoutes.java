/* Part of the backend stand-in (see StubServer): the home and shop dashboard paths. */
package com.normeren.melrivia.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import javax.imageio.ImageIO;

/**
 * Each answer comes from the store of the account whose token the request carries. Keys kept in
 * Account.store: name (the store's name), province/city/district/detail (its address),
 * auditStatusInt (4 = certified, the licence), checkAll (the cashier's payment info is set up) and
 * orders (a list of {amount, income}).
 */
final class HomeRoutes {
    static final String MALL_HOST = "https://mall.shop.example";

    private HomeRoutes() {
    }

    static void register(StubServer server) {
        server.route("/mall/getStore.json", call -> {
            StubServer.Account a = call.login();
            JSONObject store = new JSONObject();
            store.put("id", a.storeId);
            store.put("name", a.store.getString("name"));
            store.put("phone", a.store.containsKey("phone") ? a.store.getString("phone") : a.phone);
            for (String key : new String[]{"province", "city", "district", "detail"}) {
                store.put(key, a.store.getString(key));
            }
            JSONObject data = new JSONObject();
            data.put("store", store);
            return data;
        });
        server.route("/mall/store/manageStatus.json", call -> {
            StubServer.Account a = call.login();
            Integer audit = a.store.getInteger("auditStatusInt");
            boolean addressComplete = true;
            for (String key : new String[]{"province", "city", "district", "detail"}) {
                String value = a.store.getString(key);
                if (value == null || value.isEmpty()) addressComplete = false;
            }
            JSONObject data = new JSONObject();
            data.put("license", audit != null && audit == 4);
            data.put("addressComplete", addressComplete);
            data.put("checkAll", a.store.getBooleanValue("checkAll"));
            return data;
        });
        server.route("/mall/store/homepageData.json", call -> {
            StubServer.Account a = call.login();
            JSONArray orders = a.store.getJSONArray("orders");
            BigDecimal amount = BigDecimal.ZERO;
            BigDecimal income = BigDecimal.ZERO;
            int count = 0;
            if (orders != null) {
                for (int i = 0; i < orders.size(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    amount = amount.add(order.getBigDecimal("amount"));
                    income = income.add(order.getBigDecimal("income"));
                    count++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("orderCount", count);
            data.put("orderAmount", amount);
            data.put("incomeAmount", income);
            return data;
        });
        server.route("/mall/sharePic/getStoreMallPic.json", call -> qrPicture(server, call.login(), "mall"));
        server.route("/mall/sharePic/getOfficalAccountPic.json", call -> qrPicture(server, call.login(), "official"));
    }

    /**
     * {image}: the URL of the store's QR picture, which this server then serves at that path (a
     * query the app adds, such as a thumbnail size, is left aside).
     */
    private static JSONObject qrPicture(StubServer server, StubServer.Account a, String kind) {
        String path = "/mall/sharePic/" + a.storeId + "/" + kind + ".png";
        server.rawRoute(path, (exchange, call) -> StubServer.send(exchange, 200, "image/png", qrPng(pageOf(a, kind))));
        JSONObject data = new JSONObject();
        data.put("image", server.baseUrl() + path);
        return data;
    }

    /** The page a customer's scan opens: the store's mall home, or for the follow code its centre. */
    static String pageOf(StubServer.Account a, String kind) {
        String query = "storeId=" + a.storeId + "&supplierId=" + a.supplierId;
        return "official".equals(kind)
                ? MALL_HOST + "/mxMall/customer/center?" + query
                : MALL_HOST + "/mall5/home.html#/index?" + query;
    }

    static byte[] qrPng(String content) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }
}
