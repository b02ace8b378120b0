package com.melrivia.base.util;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: a share tells the user how it went, through the context of the call that made it. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void shareReportsSuccessOrFailureToTheUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtils.shareWebToWeixin(activity, "https://mall.shop.example/g/1", "https://img.example/t.png", "好物", "看看");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        ShareUtils.shareImageToWeixinCircle(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
