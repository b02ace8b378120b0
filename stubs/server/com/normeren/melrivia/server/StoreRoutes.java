/*
 * Part of the backend stand-in (see StubServer): store info and category paths. The districts, store
 * types and category families are the platform's, read from store-data.json beside this file; a
 * store's completed info and chosen categories are kept on its Account.store ("completeStoreInfo" and
 * "haveChoseCategory" say whether each is done).
 */
package com.normeren.melrivia.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

final class StoreRoutes {
    static final String DATA = "stubs/server/com/normeren/melrivia/server/store-data.json";

    private StoreRoutes() {
    }

    static void register(StubServer server) {
        JSONObject data = load();
        JSONArray districts = data.getJSONArray("districts");
        JSONArray storeTypes = data.getJSONArray("storeTypes");
        JSONArray families = data.getJSONArray("categoryFamilies");

        // Located names to the platform's own: each level is looked up among the children of the one above.
        server.route("/mall/convertToPlatformDistrict.json", call -> {
            JSONObject answer = new JSONObject();
            JSONObject province = named(districts, call.require("province"));
            if (province == null) throw new StubServer.Refused("1", "暂不支持该地区");
            answer.put("province", province.getString("text"));
            answer.put("provinceId", province.getLong("id"));
            JSONObject city = named(province.getJSONArray("children"), call.param("city"));
            if (city != null) {
                answer.put("city", city.getString("text"));
                answer.put("cityId", city.getLong("id"));
                JSONObject district = named(city.getJSONArray("children"), call.param("district"));
                if (district != null) {
                    answer.put("district", district.getString("text"));
                    answer.put("districtId", district.getLong("id"));
                }
            }
            return answer;
        });
        server.route("/mall/getAllDistrict.json", call -> {
            JSONObject answer = new JSONObject();
            answer.put("list", districts);
            return answer;
        });
        server.route("/mall/registerParam.json", call -> {
            if (!"1".equals(call.require("type"))) throw new StubServer.Refused("1", "不支持的参数类型");
            JSONObject answer = new JSONObject();
            answer.put("storeType", storeTypes);
            return answer;
        });
        server.route("/mall/rest/completeStoreInfo.json", call -> {
            StubServer.Account account = call.login();
            String province = call.require("province");
            String city = call.require("city");
            String district = call.require("district");
            String detail = call.require("detail");
            String storeType = call.require("storeType");
            JSONObject type = null;
            for (Object parent : storeTypes) {
                JSONArray children = ((JSONObject) parent).getJSONArray("children");
                for (Object child : children == null ? new JSONArray() : children) {
                    if (storeType.equals(((JSONObject) child).getString("id"))) type = (JSONObject) child;
                }
            }
            if (type == null) throw new StubServer.Refused("1", "店铺类型不存在");
            synchronized (account.store) {
                account.store.put("province", province);
                account.store.put("city", city);
                account.store.put("district", district);
                account.store.put("detail", detail);
                account.store.put("storeType", type.getLong("id"));
                account.store.put("storeTypeName", type.getString("text"));
                account.store.put("completeStoreInfo", true);
            }
            return null;
        });
        server.route("/mall/rest/getAllCategoryFamily.json", call -> {
            call.login();
            return families;
        });
        server.route("/mall/saveCheckCategoryInfo.json", call -> {
            StubServer.Account account = call.login();
            JSONArray chosen = new JSONArray();
            for (String id : call.require("checkCategoryIds").split(",")) {
                if (category(families, id.trim()) == null) throw new StubServer.Refused("1", "类目不存在");
                chosen.add(Long.valueOf(id.trim()));
            }
            synchronized (account.store) {
                account.store.put("checkCategoryIds", chosen);
                account.store.put("haveChoseCategory", true);
            }
            return null;
        });
    }

    /** The entry whose name is the given one, allowing either to leave off a trailing 省/市/区. */
    private static JSONObject named(JSONArray entries, String name) {
        if (entries == null || name == null || name.isEmpty()) return null;
        for (Object entry : entries) {
            String text = ((JSONObject) entry).getString("text");
            if (text.startsWith(name) || name.startsWith(text)) return (JSONObject) entry;
        }
        return null;
    }

    /** The category with this id in any family, or null. */
    static JSONObject category(JSONArray families, String id) {
        for (Object family : families) {
            for (Object item : ((JSONObject) family).getJSONArray("categoryVoList")) {
                JSONObject category = ((JSONObject) item).getJSONObject("category");
                if (id.equals(category.getString("id"))) return category;
            }
        }
        return null;
    }

    static JSONObject load() {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
