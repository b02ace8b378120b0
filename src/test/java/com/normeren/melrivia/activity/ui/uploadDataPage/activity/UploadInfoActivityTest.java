/*
 * Robolectric tests for the store certification screen, opened by routing a show-native JSON
 * message from a plain activity and then starting the intent that routing produced. setUp signs an
 * account in on a stub server, copies its token and store ids into preferences, and puts one
 * picture on the device through MediaStore so the image chooser has one to pick. Tests seed the
 * account's store with earlier audit data where needed and drive the screen through taps, typing,
 * the chooser and the bank wheel dialog. They check what the screen shows, what the server stored,
 * including the audit status, and which screen starts next.
 */
package com.normeren.melrivia.activity.ui.uploadDataPage.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brivinex.wisdom.activity.qiakr_lib_manager.constants.Constants;
import com.alibaba.fastjson.JSONObject;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.SignInPage.ExamineActivity;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.webViewPage.WebViewActivity;
import com.normeren.melrivia.activity.util.PreferenceUtil;
import com.normeren.melrivia.activity.util.RouteJumper;
import com.normeren.melrivia.server.Host;
import com.normeren.melrivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store certification (with its image chooser), opened from a page's "show native" message. */
@RunWith(RobolectricTestRunner.class)
public class UploadInfoActivityTest {
    private StubServer server;
    private StubServer.Account account;
    /**
     * The test application, used for preferences, permissions, the content resolver and the queue
     * of started activities.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Store, supplier and bound-store ids are set on the account, which is then put back into
        // the server's accounts map under its phone number.
        account = server.signIn(new StubServer.Account("13800000000"));
        account.storeId = "501";
        account.supplierId = "7";
        account.bindStoreId = "501";
        server.accounts.put(account.phone, account);
        // The same values go into preferences; the skip test expects storeId 501 and supplierId 7
        // in the member-mall intent.
        PreferenceUtil.putString(app, "token", account.token);
        PreferenceUtil.putString(app, "storeId", account.storeId);
        PreferenceUtil.putString(app, "supplierId", account.supplierId);
        PreferenceUtil.putString(app, "bindStoreId", account.bindStoreId);
        PreferenceUtil.putLong(app, Constants.PrefKeys.LAST_TOKEN_UPDATE, 0); // no upload token from an earlier server
        // One picture in the camera folder gives every test a picture for the chooser.
        insertImage("DCIM/Camera", "licence.png");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A picture on the device: its MediaStore row and its file. */
    private void insertImage(String folder, String name) throws Exception {
        // The row is inserted first and its DATA column read back to learn the file path the
        // provider assigned; only then is a 2048-byte file written there so the picture exists on
        // disk.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            // The parent folders under the assigned path may not exist yet.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
            }
        }
    }

    /** As a page's JSBridgeShowNative message opens it from the web host. */
    private UploadInfoActivity open(String androidParam) {
        // The routed screen is read from the page's started intents, started with Host.start,
        // settled, and cast.
        Activity page = Robolectric.setupActivity(Activity.class);
        RouteJumper.openPageFromJson("{\"androidClass\":\"UploadInfoActivity\",\"androidParam\":" + androidParam + "}", page);
        return (UploadInfoActivity) Host.settle(Host.start(shadowOf(page).getNextStartedActivity()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap on the screen; ButterKnife takes the next tap only once the looper has run. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps an image slot, picks the device's picture in the chooser and waits for its upload. */
    private void pickAndUpload(UploadInfoActivity screen, int slot) {
        tap(screen, slot);
        // The chooser intent is taken from the application's queue of started activities and run
        // as a real activity.
        Intent chooserIntent = shadowOf(app).getNextStartedActivity();
        Activity chooser = Host.settle(Host.start(chooserIntent));
        GridView grid = (GridView) chooser.findViewById(R.id.menu_grid_view);
        // Clicks position 1 of the chooser's grid, then right_text_view to confirm, so the chooser
        // finishes with a result.
        grid.getAdapter().getView(1, null, grid).performClick();
        chooser.findViewById(R.id.right_text_view).performClick();
        // The chooser's result code and intent are delivered to the screen against the intent that
        // opened the chooser; settle then waits for the upload.
        shadowOf(screen).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Host.settle(screen);
    }

    private void chooseSecondBank(UploadInfoActivity screen) {
        // Opens the bank picker dialog, picks a row of its wheel and confirms with right_tv; the
        // first test expects this to fill the bank text.
        tap(screen, R.id.select_bank_ll);
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheelview);
        ((ViewGroup) wheel).getChildAt(3).performClick(); // the row below the middle one
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
    }

    @Test
    public void firstUploadSendsTheChosenPicturesAndBankAccountForReview() throws Exception {
        UploadInfoActivity screen = open("{}");
        assertEquals("店铺已创建成功，请上传认证资料", text(screen, R.id.title_info));
        // Skip is shown on a first upload; later tests check it is hidden for a rejected store and
        // during review.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.skip_tv).getVisibility());

        pickAndUpload(screen, R.id.business_license_img);
        // The licence slot shows a loaded picture once its upload has finished.
        assertTrue(Host.showsLoadedPicture(screen.findViewById(R.id.business_license_img)));
        pickAndUpload(screen, R.id.id_card_positive_img);
        pickAndUpload(screen, R.id.id_card_back_img);
        pickAndUpload(screen, R.id.store_picture_img);
        type(screen, R.id.name_tv, "张三");
        chooseSecondBank(screen);
        type(screen, R.id.sub_branch_tv, "杭州西湖支行");
        type(screen, R.id.account_number_tv, "6222020200112233");
        assertEquals("中国农业银行", text(screen, R.id.select_bank_tv));
        // Next submits everything; settle returns the screen now in front, which must be
        // ExamineActivity.
        tap(screen, R.id.next_btn_tv);
        Activity next = Host.settle(screen);

        assertTrue(next instanceof ExamineActivity);
        // Submission sets the audit status to 2, the same value the under-review test seeds.
        assertEquals(2, (int) account.store.getInteger("auditStatusInt"));
        assertEquals("张三", account.store.getString("authBankUsername"));
        assertEquals("中国农业银行", account.store.getString("authBankName"));
        assertEquals("杭州西湖支行", account.store.getString("authBankBranchName"));
        assertEquals("6222020200112233", account.store.getString("authBankNumber"));
        for (String key : new String[]{"authShopLicense", "authIdentityCardFront", "authIdentityCardBack", "authShopSign"}) {
            // Each of the four picture fields holds a URL on the stub server, so every picture was
            // uploaded before submission.
            assertTrue(key, account.store.getString(key).startsWith(server.baseUrl() + "/"));
        }
    }

    /** What a store sent earlier, as the server keeps it. */
    private void storeSentEarlier(int status) {
        // Three pictures are seeded with example URLs and no authShopSign; the bank fields fill
        // the form when the screen loads this data.
        account.store.put("auditStatusInt", status);
        account.store.put("authShopLicense", "https://cdn.example/licence");
        account.store.put("authIdentityCardFront", "https://cdn.example/front");
        account.store.put("authIdentityCardBack", "https://cdn.example/back");
        account.store.put("authBankUsername", "张三");
        account.store.put("authBankName", "中国银行");
        account.store.put("authBankBranchName", "杭州西湖支行");
        account.store.put("authBankNumber", "6222000011112222");
    }

    @Test
    public void rejectedStoreSeesTheReasonsAndResubmitsOnlyWithEveryField() {
        storeSentEarlier(3);
        JSONObject log = new JSONObject();
        log.put("shopLicenseErrMsg", "营业执照不清晰");
        // A reason made only of a space counts as none, so the identity section's error text below
        // is empty.
        log.put("identityCardErrMsg", " ");
        log.put("bankInfoErrMsg", "账号与开户名不符");
        account.store.put("auditLog", log);
        UploadInfoActivity screen = open("{}");
        assertEquals("认证资料审核未通过，请修改后重新提交", text(screen, R.id.title_info));
        assertEquals(View.GONE, screen.findViewById(R.id.skip_tv).getVisibility());
        // Each non-blank reason is shown with a prefix in its own section.
        assertEquals("未通过原因：营业执照不清晰", text(screen, R.id.business_license_err_tv));
        assertEquals("", text(screen, R.id.code_hint_err_tv));
        assertEquals("未通过原因：账号与开户名不符", text(screen, R.id.bank_account_err_tv));
        assertEquals("张三", text(screen, R.id.name_tv));
        assertEquals("中国银行", text(screen, R.id.select_bank_tv));

        // Clearing one field is enough for a refusal with the incomplete-data toast; settle
        // returning the same screen and the status still being 3 show that nothing was sent.
        type(screen, R.id.account_number_tv, "");
        tap(screen, R.id.next_btn_tv);
        assertEquals("资料未填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.settle(screen) == screen);
        assertEquals(3, (int) account.store.getInteger("auditStatusInt"));

        type(screen, R.id.account_number_tv, "6222000033334444");
        tap(screen, R.id.next_btn_tv);
        assertTrue(Host.settle(screen) instanceof ExamineActivity);
        assertEquals(2, (int) account.store.getInteger("auditStatusInt"));
        assertEquals("6222000033334444", account.store.getString("authBankNumber"));
        // The licence keeps its earlier URL: a resubmission sends the stored pictures that were
        // not picked again.
        assertEquals("https://cdn.example/licence", account.store.getString("authShopLicense"));
    }

    @Test
    public void underReviewTheSentDataIsShownReadOnly() {
        storeSentEarlier(2);
        // status 2 in the parameter, matching the seeded audit status, shows the sent data with
        // the submit button, title and skip all hidden.
        UploadInfoActivity screen = open("{\"status\":2}");
        assertEquals("张三", text(screen, R.id.name_tv));
        assertEquals("6222000011112222", text(screen, R.id.account_number_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.next_btn_tv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.title_info).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.skip_tv).getVisibility());
    }

    @Test
    public void skipGoesHomeForAnOwnStoreElseToTheMemberMall() {
        // With an own store, skip starts HomeActivity with skipType 0 and finishes the screen.
        PreferenceUtil.putBoolean(app, "haveOwnStore", true);
        UploadInfoActivity screen = open("{}");
        tap(screen, R.id.skip_tv);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("skipType", -1));
        assertTrue(screen.isFinishing());

        PreferenceUtil.putBoolean(app, "haveOwnStore", false);
        // Without an own store, skip opens WebViewActivity carrying the saved token and the store
        // and supplier ids, and also finishes the screen.
        screen = open("{\"status\":1}");
        tap(screen, R.id.skip_tv);
        // The home intent was already taken from the queue, so this reads the intent the second
        // skip started.
        Intent mall = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals(account.token, mall.getStringExtra("token"));
        assertEquals("501", mall.getStringExtra("storeId"));
        assertEquals("7", mall.getStringExtra("supplierId"));
        assertTrue(screen.isFinishing());
    }
}
