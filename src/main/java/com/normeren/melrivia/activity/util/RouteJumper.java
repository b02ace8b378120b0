/*
 * Opens one of two upload screens from a JSON route description. It reads a simple class name from
 * "androidClass" and accepts only GoodsReleaseActivity or UploadInfoActivity in a fixed package,
 * returning silently for anything else. Optional extras come from "androidParam", which is read as
 * JSON text and parsed a second time. Its values are copied by key with fixed types before the
 * activity starts.
 */
package com.normeren.melrivia.activity.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

public class RouteJumper {


    public static void openPageFromJson(String json,Context context){
        JSONObject jsonObject = JSONObject.parseObject(json);
        String pageName=jsonObject.getString("androidClass");
        try {
            String packagePrefix="com.normeren.melrivia.activity.ui.uploadDataPage.activity.";
            Class<?> activityClass = null;
            // Because of this check, a route that names any other class returns without opening
            // anything, even if that class exists.
            if(pageName.equals("GoodsReleaseActivity")){
                activityClass = Class.forName(packagePrefix+pageName);
            }else if(pageName.equals("UploadInfoActivity")){
                activityClass = Class.forName(packagePrefix+pageName);
            }else{
                return;
            }
            //创建 Intent 对象
            Intent intent = new Intent(context, activityClass);
            // An absent or literal "{}" parameter string skips the extras, e.g.
            // {"androidClass":"UploadInfoActivity","androidParam":"{\"stockId\":5}"} starts that
            // screen with a long extra stockId of 5.
            if(jsonObject.getString("androidParam") != null && !jsonObject.getString("androidParam").equals("{}")){
                JSONObject param=JSONObject.parseObject(jsonObject.getString("androidParam"));
                if(param.containsKey("productId")){
                    // productId and stockId are stored as long and type and status as int, so the
                    // receiving screen must read each one with the matching type.
                    intent.putExtra("productId", param.getLong("productId"));
                }
                if(param.containsKey("stockId")){
                    intent.putExtra("stockId", param.getLong("stockId"));
                }
                if(param.containsKey("type")){
                    intent.putExtra("type", param.getInteger("type").intValue());
                }
                if(param.containsKey("status")){
                    intent.putExtra("status", param.getInteger("status").intValue());
                }
            }
            // 启动Activity
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            // If an accepted class cannot be loaded, the error is only printed and no screen
            // opens.
            e.printStackTrace();
        }
    }


}
