/* Part of the backend stand-in (see StubServer): goods release paths. */
package com.normeren.melrivia.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * A store's goods live in its account, under store "stocks": one record per goods, in the shape
 * queryStoreStockByStockId answers (productSupplier, categoryFamily, category, expressConf,
 * stockSkuList), with its stockId and productId.
 */
final class GoodsRoutes {
    private GoodsRoutes() {
    }

    static void register(StubServer server) {
        JSONArray families = StoreRoutes.load().getJSONArray("categoryFamilies");
        server.route("/mall/stock/createStoreStock.json", call -> {
            StubServer.Account a = call.login();
            JSONObject stock = new JSONObject(true);
            stock.put("stockId", Long.valueOf(server.newId()));
            stock.put("productId", Long.valueOf(server.newId()));
            fill(stock, call, families);
            stocks(a).add(stock);
            return stock.getLong("stockId");
        });
        server.route("/mall/stock/rest/queryStoreStockByStockId.json", call -> {
            StubServer.Account a = call.login();
            String stockId = call.require("stockId");
            for (Object o : stocks(a)) {
                JSONObject stock = (JSONObject) o;
                if (stockId.equals(stock.getString("stockId"))) return stock;
            }
            throw new StubServer.Refused("1", "商品不存在");
        });
        server.route("/mall/stock/updateStoreStock.json", call -> {
            StubServer.Account a = call.login();
            String productId = call.require("productId");
            for (Object o : stocks(a)) {
                JSONObject stock = (JSONObject) o;
                if (productId.equals(stock.getString("productId"))) {
                    fill(stock, call, families);
                    return stock.getLong("stockId");
                }
            }
            throw new StubServer.Refused("1", "商品不存在");
        });
    }

    static JSONArray stocks(StubServer.Account a) {
        JSONArray stocks = a.store.getJSONArray("stocks");
        if (stocks == null) {
            stocks = new JSONArray();
            a.store.put("stocks", stocks);
        }
        return stocks;
    }

    /** Checks a release or update request and writes it into the record. */
    private static void fill(JSONObject stock, StubServer.Call call, JSONArray families) throws StubServer.Refused {
        String name = call.require("productName");
        String categoryId = call.require("categoryId");
        JSONObject family = null;
        JSONObject category = null;
        for (Object f : families) {
            for (Object item : ((JSONObject) f).getJSONArray("categoryVoList")) {
                JSONObject c = ((JSONObject) item).getJSONObject("category");
                if (categoryId.equals(c.getString("id"))) {
                    family = ((JSONObject) f).getJSONObject("categoryFamily");
                    category = c;
                }
            }
        }
        if (category == null) throw new StubServer.Refused("1", "商品分类不存在");
        JSONArray skus = call.body.getJSONArray("storeStockSkuList");
        if (skus == null || skus.isEmpty()) throw new StubServer.Refused("1", "请至少添加一个商品规格");
        JSONArray skuList = new JSONArray();
        for (Object o : skus) {
            JSONObject sku = (JSONObject) o;
            BigDecimal price = sku.getBigDecimal("skuPrice");
            if (price == null || price.signum() <= 0) throw new StubServer.Refused("1", "商品价格有误");
            JSONObject productSku = new JSONObject(true);
            productSku.put("color", sku.getString("normsValue"));
            productSku.put("skuPicUrl", sku.getString("skuPicUrl"));
            JSONObject stockSku = new JSONObject(true);
            stockSku.put("skuPrice", price);
            JSONObject vo = new JSONObject(true);
            vo.put("productSku", productSku);
            vo.put("stockSku", stockSku);
            // Kept as numbers: a SKU saved without a discount or rebate reads back as 0.
            vo.put("discountValue", sku.getBigDecimal("discountValue") == null ? BigDecimal.ZERO : sku.getBigDecimal("discountValue"));
            vo.put("rebate", sku.getInteger("rebateRate") == null ? 0 : sku.getInteger("rebateRate"));
            skuList.add(vo);
        }
        JSONObject supplier = new JSONObject(true);
        supplier.put("name", name);
        supplier.put("previewJson", call.param("previewJson"));
        supplier.put("description", call.param("description"));
        JSONObject express = new JSONObject(true);
        express.put("limitDelivery", Integer.valueOf(call.require("limitDelivery")));
        express.put("postageType", Integer.valueOf(call.require("postageType")));
        express.put("postageValue", new BigDecimal(call.require("postageValue")));
        stock.put("productSupplier", supplier);
        stock.put("categoryFamily", family);
        stock.put("category", category);
        stock.put("expressConf", express);
        stock.put("stockSkuList", skuList);
    }
}
