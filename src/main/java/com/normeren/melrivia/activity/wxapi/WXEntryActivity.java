package com.normeren.melrivia.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 说明：微信回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
