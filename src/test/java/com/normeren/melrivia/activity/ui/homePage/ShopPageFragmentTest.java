/*
 * Robolectric tests of the home screen's shop tab, run against a local StubServer that each test
 * starts in setUp and stops in tearDown. setUp signs an owner in through HomeSession, which clears
 * the preferences and saves the session, and gives the server's store record two orders. Each test
 * opens HomeActivity with skipType 2, taps views, and runs the main looper until a condition
 * holds. It then checks visible texts, the next started intent, toasts, dialogs and saved files.
 * loaded() is the usual entry once the store has loaded, click() fires grid items, and qrText()
 * reads back the QR pictures the app downloaded.
 */
package com.normeren.melrivia.activity.ui.homePage;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.app.Constants;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.webViewPage.ManagerWebViewActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.activity.view.widget.dialog.ImageShareDialog;
import com.normeren.melrivia.server.Host;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopPageFragmentTest {
    private StubServer server;
    private StubServer.Account owner;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        owner = HomeSession.signIn(server, "小美便利店");
        // These two orders give the figures the first test expects: a count of 2, amounts 120.5 +
        // 79.5 = 200.00 and income 12.05 + 7.95 = 7.95 + 12.05 = 20.00.
        owner.store.put("orders", JSON.parseArray("[{amount:120.5,income:12.05},{amount:79.5,income:7.95}]"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shopTabShowsTheStoreAndItsOrderFigures() throws Exception {
        HomeActivity home = HomeSession.open(2);
        // signIn cleared the preferences, so no uploadInfoHint flag is stored and the hint is
        // expected to show on this first open.
        assertEquals(View.VISIBLE, home.findViewById(R.id.upload_info_hint_ll).getVisibility());
        HomeSession.tap(home.findViewById(R.id.skip_tv));
        // Waits up to ten seconds for the store name from the server to reach any text on screen;
        // asserting sooner would race the request.
        HomeSession.until(() -> Host.texts(home).contains("小美便利店"));

        List<String> texts = Host.texts(home);
        assertTrue(texts.toString(), texts.contains("小美便利店"));
        // "2" is the order count; the sums are shown with two decimals, so 200 appears as
        // "200.00".
        assertTrue(texts.toString(), texts.contains("2"));
        assertTrue(texts.toString(), texts.contains("200.00"));
        assertTrue(texts.toString(), texts.contains("20.00"));
    }

    @Test
    public void theUploadHintOpensTheStoreSettingsOnce() throws Exception {
        HomeActivity home = HomeSession.open(2);
        HomeSession.tap(home.findViewById(R.id.go_to_upload_info_tv));
        // The settings link is built from the storeId and supplierId that signIn saved, so it
        // follows whatever ids the server handed out.
        assertEquals("https://mall.shop.example/mall/store/storeSetting?storeId=" + owner.storeId + "&supplierId="
                + owner.supplierId, shadowOf(app).getNextStartedActivity().getStringExtra("webUrl"));
        assertEquals(View.GONE, home.findViewById(R.id.upload_info_hint_ll).getVisibility());
        // A second, fresh HomeActivity shows the store info panel, which proves that dismissing
        // the hint outlasts the activity that dismissed it.
        assertEquals(View.VISIBLE, HomeSession.open(2).findViewById(R.id.store_page_info_ll).getVisibility());
    }

    @Test
    public void gridItemOpensItsStoreOwnerPage() throws Exception {
        // Without auditStatusInt 4 the cashier test below gets only a toast; the address fields
        // added next make the store page report hasAddr=true.
        owner.store.put("auditStatusInt", 4);
        owner.store.putAll(JSON.parseObject("{province:'浙江省',city:'杭州市',district:'西湖区',detail:'文三路1号'}"));
        HomeActivity home = loaded();
        // Position 3 of the manage grid is the order list, opened as the owner (storeOwner=1) with
        // the saved token and skipType 2 passed along.
        click(home, R.id.shop_manage_gv, 3);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ManagerWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://mall.shop.example/mall/order/orderList?storeId=" + owner.storeId + "&supplierId="
                + owner.supplierId + "&storeOwner=1", page.getStringExtra("webUrl"));
        assertEquals(owner.token, page.getStringExtra("token"));
        assertEquals(2, page.getIntExtra("skipType", 0));
        // Starting the intent for real checks that the web page loads exactly the URL it was
        // handed.
        WebView web = Host.start(page).findViewById(R.id.webView);
        assertEquals(page.getStringExtra("webUrl"), shadowOf(web).getLastLoadedUrl());

        // the store page carries what the dashboard learned: the manage status and the name
        click(home, R.id.shop_manage_gv, 0);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("webUrl")
                .endsWith("&hasInfo=true&hasAddr=true&storeName=小美便利店"));
    }

    @Test
    public void cashierOpensOnlyWithALicence() throws Exception {
        // The plain store from setUp has no auditStatusInt, so the cashier item must only show a
        // toast and start nothing.
        HomeActivity home = loaded();
        click(home, R.id.offline_cashier_gv, 0);
        assertEquals("通过店铺认证后，才能使用", toastText());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each change to the store record is followed by a fresh loaded(), which opens a new home
        // and waits for it to fetch the store again, so the new state is the one the tap sees.
        owner.store.put("auditStatusInt", 4);
        home = loaded();
        click(home, R.id.offline_cashier_gv, 0);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("webUrl")
                .startsWith("https://mall.shop.example/mall/storeKeeper/cashierSet?"));

        // With both auditStatusInt 4 and checkAll true, the same item leads to paymentInfo instead
        // of cashierSet.
        owner.store.put("checkAll", true);
        home = loaded();
        click(home, R.id.offline_cashier_gv, 0);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("webUrl")
                .startsWith("https://mall.shop.example/mall/storeKeeper/paymentInfo?"));
    }

    @Test
    public void inviteCustomerSharesTheServersQrCodeAndSavesItToTheAlbum() throws Exception {
        // Granted up front so that the app's permission check passes and the save goes ahead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity home = loaded();
        HomeSession.tap(home.findViewById(R.id.invite_customer_iv));
        HomeSession.until(() -> ShadowDialog.getLatestDialog() instanceof ImageShareDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.share_image_img));

        // The app saves shared pictures to Constants.DOWNLOAD_DIR; listFiles() returns null until
        // that directory exists, which is why the second wait at the next step exists.
        File album = new File(Constants.DOWNLOAD_DIR);
        HomeSession.tap(dialog.findViewById(R.id.keep_image_ll));
        HomeSession.until(() -> "二维码图片已下载至相册".equals(ShadowToast.getTextOfLatestToast()));
        HomeSession.until(() -> album.listFiles() != null);
        assertEquals("二维码图片已下载至相册", ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty .jpg must appear, so a save that wrote twice or wrote nothing
        // fails here.
        File[] saved = album.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // the album is told of the saved file by its full path
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        // what was saved is the server's code for the store's mall
        assertEquals("https://mall.shop.example/mall5/home.html#/index?storeId=" + owner.storeId + "&supplierId="
                + owner.supplierId, qrText("mall"));
        // Deleted so that the later wait for exactly one .jpg can only be met by the follow code's
        // file.
        saved[0].delete();

        // the follow code is the server's other picture, in the same dialog
        HomeSession.tap(home.findViewById(R.id.invite_follow_code_iv));
        // Requiring a dialog other than the first one ensures the wait ends on the follow code's
        // own dialog and not on the mall code's dialog still on record.
        HomeSession.until(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof ImageShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
        HomeSession.tap(ShadowDialog.getLatestDialog().findViewById(R.id.keep_image_ll));
        HomeSession.until(() -> album.listFiles((dir, name) -> name.endsWith(".jpg")).length == 1);
        assertEquals("https://mall.shop.example/mxMall/customer/center?storeId=" + owner.storeId + "&supplierId="
                + owner.supplierId, qrText("official"));
    }

    @Test
    public void moreRightsSwitchesTheFunctionList() throws Exception {
        HomeActivity home = loaded();
        GridView functions = home.findViewById(R.id.shop_function_gv);
        TextView flag = home.findViewById(R.id.flag_text_view);
        assertEquals(4, functions.getAdapter().getCount());

        HomeSession.tap(home.findViewById(R.id.function_change_ll));
        assertEquals("收起", flag.getText().toString());
        assertEquals(7, functions.getAdapter().getCount());

        HomeSession.tap(home.findViewById(R.id.function_change_ll));
        assertEquals("更多权益", flag.getText().toString());
        assertEquals(4, functions.getAdapter().getCount());
    }

    /**
     * Clearing the server's sessions makes the saved token unknown there, so the app's requests
     * are refused; the shop name must then stay empty.
     */
    @Test
    public void aRefusedRequestIsToldAndLeavesTheDashboard() throws Exception {
        server.sessions.clear();
        HomeActivity home = HomeSession.open(2);
        HomeSession.until(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) home.findViewById(R.id.shop_name_tv)).getText().toString());
    }

    /** Home on the shop tab once the store's name has come in, the upload hint already seen. */
    private HomeActivity loaded() throws InterruptedException {
        // Marking the hint as seen makes home open on the store dashboard, as a reopen does in
        // theUploadHintOpensTheStoreSettingsOnce.
        PreferenceUtil.putBoolean(app, "uploadInfoHint", true);
        HomeActivity home = HomeSession.open(2);
        TextView name = home.findViewById(R.id.shop_name_tv);
        TextView count = home.findViewById(R.id.order_count_tv);
        // Reads of hasInfo with defaults false and true agree only once a value is stored, so this
        // also waits until the dashboard has saved hasInfo, whatever its value.
        HomeSession.until(() -> name.getText().length() > 0 && count.getText().length() > 0
                && PreferenceUtil.getBoolean2(app, "hasInfo", false) == PreferenceUtil.getBoolean2(app, "hasInfo", true));
        return home;
    }

    private static void click(HomeActivity home, int grid, int position) {
        GridView view = home.findViewById(grid);
        // performItemClick calls the grid's item listener directly with position as the id, so no
        // child view has to be laid out.
        view.performItemClick(null, position, position);
    }

    /** The text of the store's QR picture of that kind as the app downloaded it. */
    private String qrText(String kind) throws Exception {
        // The key is the server URL the app fetched the picture from,
        // /mall/sharePic/<storeId>/<kind>.png; ImageLoader's disk cache holds the file under that
        // key.
        File image = ImageLoader.getInstance().getDiskCache().get(server.baseUrl() + "/mall/sharePic/" + owner.storeId + "/" + kind + ".png");
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        // The bitmap's ARGB pixels are copied out so that ZXing can binarize them and decode the
        // QR code; a picture with no readable code makes decode() throw and the test fail.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // This toast shows its message in a custom view's tv_tips TextView, so the text is read
        // from that view.
        return ((TextView) toast.getView().findViewById(R.id.tv_tips)).getText().toString();
    }
}
