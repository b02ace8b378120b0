/*
 * Robolectric tests for the goods release screen, opened the way a web page opens it: RouteJumper
 * routes a JSON message from a plain activity. Each test starts a stub server with a signed-in
 * account, fills the form, taps, and checks both the screen and the goods the server stored in the
 * account's store. Helpers find views by id or by visible text, tap and then idle the main looper,
 * hand photo picks back as SelectPhotoActivity results, and read the custom toast. Server state is
 * changed between steps, such as saving a stale token, to drive refusals and retries.
 */
package com.normeren.melrivia.activity.ui.uploadDataPage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.ImageItem;
import com.normeren.melrivia.activity.ui.selectPhoto.SelectPhotoActivityTest;
import com.normeren.melrivia.activity.ui.selectPhoto.activity.SelectPhotoActivity;
import com.normeren.melrivia.activity.ui.uploadDataPage.activity.GoodsReleaseActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods release, opened through "show native" {"androidClass":"GoodsReleaseActivity",...}. */
@RunWith(RobolectricTestRunner.class)
public class GoodsReleaseActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and account data.
     */
    private StubServer server;
    /**
     * The signed-in account; its store JSON seeds the shop the screen shows and receives what a
     * release sends, which the tests assert on.
     */
    private StubServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        account = server.signIn(new StubServer.Account("13800000001"));
        // Shop name and address the stub server holds for this account; the first test expects the
        // name to appear on the screen.
        account.store.put("name", "小店");
        account.store.put("province", "浙江省");
        account.store.put("city", "杭州市");
        account.store.put("district", "西湖区");
        account.store.put("detail", "文三路1号");
        // Preferences are cleared before the token is written, since the other order would erase
        // the token.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getEditor().clear().commit();
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "token", account.token);
        // Registers SelectPhotoActivityTest.MediaStoreStandIn under MediaStore.AUTHORITY, so media
        // queries made during a test resolve to it.
        Robolectric.setupContentProvider(SelectPhotoActivityTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Granted up front so permission checks for storage and camera succeed without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opened as a web page's "show native" opens it, through util/RouteJumper from the page's activity. */
    private Activity open(String androidParam) {
        // A bare Activity plays the web page's host, and RouteJumper starts the release screen
        // from it.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // androidParam is spliced in unquoted, so callers pass a JSON object literal such as
        // {"type":1}.
        RouteJumper.openPageFromJson("{\"androidClass\":\"GoodsReleaseActivity\",\"androidParam\":" + androidParam + "}", page);
        // The tests use whatever Host.settle hands back as the release screen.
        return Host.settle(page);
    }

    private static void click(Activity activity, String text) {
        // Searches only the activity's own window; if no visible view carries the text, find
        // returns null and performClick throws, failing the test.
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text; a view that is not
     * VISIBLE is skipped together with all its children.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are scanned from last to first, so when two match, the one added later
            // (drawn on top) is returned.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A user's tap, with the moment after it that lets the tapped screen take the next one. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle() runs only tasks that are already due; delayed work, such as the discount check a
        // second after typing, still needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text with no looper idle: text listeners run at once, but posted work waits for the
     * next tap or idle.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A small JPEG photo, as a camera saves one. */
    private static byte[] photo() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 30 RGB image, all black as a new BufferedImage starts, written by ImageIO as
        // real JPEG bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Taps the add tile of a photo grid, picks these photos through SelectPhotoActivity and lets them upload. */
    private void addPhotos(Activity activity, int gridId, byte[]... photos) throws Exception {
        // The add tile is the grid's last cell, so its position is count minus one: with one photo
        // plus the tile, count 2 gives position 1.
        cell(activity, gridId, ((GridView) activity.findViewById(gridId)).getAdapter().getCount() - 1).findViewById(R.id.select_goods_img).performClick();
        // The click must start SelectPhotoActivity for a result with a limit of 10; the intent is
        // kept so the result can be delivered against it.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10, started.getIntExtra("maxCount", 0));
        ArrayList<ImageItem> picks = new ArrayList<>();
        for (byte[] bytes : photos) {
            // Files are named by their index within this call (goods0.jpg, goods1.jpg, and so on),
            // so each later call reuses goods0.jpg.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goods" + picks.size() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(bytes);
            }
            ImageItem item = new ImageItem();
            // The compressed and thumbnail paths both point at the one file just written.
            item.setCompressPath(photo.getPath());
            item.setThumbnailPath(photo.getPath());
            picks.add(item);
        }
        // Delivers the picks under the "data" extra with RESULT_OK; Host.settle then lets the
        // upload to the stub server finish before the caller checks counts.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", picks));
        Host.settle(activity);
    }

    /** The photo grid's cell at the position, as the grid shows it. */
    private static View cell(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        // Asks the adapter for a new view for the position (convertView null) instead of reading
        // the grid's child views.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void releaseCreatesTheGoodsWithItsOneSkuAndContinueResetsTheForm() throws Exception {
        // type 1 with no ids opens an empty form that shows the account's shop name and a default
        // category.
        Activity activity = open("{\"type\":1}");
        assertTrue(Host.texts(activity).contains("小店"));
        assertEquals("其他-其他", text(activity, R.id.category_info_tv));

        // Choosing only a family and confirming fills in a category within it; the text then reads
        // family-category.
        tap(activity, R.id.goods_info_category_ll);
        assertTrue(Host.texts(activity).contains("食品饮料"));
        click(activity, "母婴用品");
        click(activity, "确定");
        assertEquals("母婴用品-奶粉", text(activity, R.id.category_info_tv));

        // The main count reaching 1 and the cell showing a loaded picture show the upload
        // succeeded.
        addPhotos(activity, R.id.main_image_gv, photo());
        assertEquals("1", text(activity, R.id.goods_info_main_image_count_tv));
        assertTrue(Host.showsLoadedPicture(cell(activity, R.id.main_image_gv, 0).findViewById(R.id.select_goods_img)));
        addPhotos(activity, R.id.detail_image_gv, photo());

        type(activity, R.id.goods_info_title_name_et, "婴儿奶粉");
        type(activity, R.id.goods_norms_number_et, "900g");
        type(activity, R.id.goods_norms_price_et, "128.5");
        // Free shipping is chosen but neither delivery option is, so this first release is refused
        // with a toast.
        tap(activity, R.id.free_ship_cb);
        tap(activity, R.id.goods_release_tv);
        assertEquals("请选择至少一种自提方式", toast());
        // The detail photo deleted after a refused release is not sent.
        cell(activity, R.id.detail_image_gv, 0).findViewById(R.id.delete_img).performClick();
        // Choosing mail meets the delivery rule; the release now goes to the server, and settle
        // waits for its reply.
        tap(activity, R.id.mail_cb);
        tap(activity, R.id.goods_release_tv);
        Host.settle(activity);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_result_success_ll).getVisibility());
        // From here on, the checks read the goods as the stub server stored it in the account's
        // store.
        JSONArray stocks = account.store.getJSONArray("stocks");
        assertEquals(1, stocks.size());
        JSONObject stock = stocks.getJSONObject(0);
        assertEquals("婴儿奶粉", stock.getJSONObject("productSupplier").getString("name"));
        // The preview is the uploaded main photo's URL on the stub server.
        assertTrue(stock.getJSONObject("productSupplier").getString("previewJson").startsWith(server.baseUrl() + "/"));
        // Empty because the only detail photo was deleted before this release.
        assertEquals("", stock.getJSONObject("productSupplier").getString("description"));
        assertEquals("奶粉", stock.getJSONObject("category").getString("name"));
        // limitDelivery 2 and postageType 1 are the values the release sends for the mail option
        // and free shipping chosen above.
        assertEquals(2, stock.getJSONObject("expressConf").getIntValue("limitDelivery"));
        assertEquals(1, stock.getJSONObject("expressConf").getIntValue("postageType"));
        JSONArray skus = stock.getJSONArray("stockSkuList");
        assertEquals(1, skus.size());
        // The spec text typed into the SKU row is sent as productSku.color.
        assertEquals("900g", skus.getJSONObject(0).getJSONObject("productSku").getString("color"));
        // BigDecimal.equals also compares scale, so the stored price must be 128.5 exactly, not
        // 128.50; later tests use compareTo where the scale may differ.
        assertEquals(new BigDecimal("128.5"), skus.getJSONObject(0).getJSONObject("stockSku").getBigDecimal("skuPrice"));

        // Continue leaves the result page and resets the form: empty title and category, no
        // photos, a single SKU row, and shipping back on not free.
        tap(activity, R.id.continue_tv);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollview).getVisibility());
        assertEquals("", text(activity, R.id.goods_info_title_name_et));
        assertEquals("0", text(activity, R.id.goods_info_main_image_count_tv));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.goods_norms_ll)).getChildCount());
        assertEquals("", text(activity, R.id.category_info_tv));
        assertTrue(((CheckBox) activity.findViewById(R.id.unfree_ship_cb)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.free_ship_cb)).isChecked());

        // The reset form has no category: refused until one is picked; a lone "." is no freight;
        // the next goods carries its one SKU once.
        type(activity, R.id.goods_info_title_name_et, "纸尿裤");
        tap(activity, R.id.goods_release_tv);
        assertEquals("请选择商品分类", toast());
        tap(activity, R.id.goods_info_category_ll);
        click(activity, "母婴用品");
        click(activity, "确定");
        addPhotos(activity, R.id.main_image_gv, photo());
        type(activity, R.id.goods_norms_price_et, "59");
        tap(activity, R.id.mail_cb);
        // After the reset postage is not free, so a freight of "." counts as none and is refused;
        // "8" is accepted.
        type(activity, R.id.freight_input_et, ".");
        tap(activity, R.id.goods_release_tv);
        assertEquals("不包邮时，请填写运费", toast());
        type(activity, R.id.freight_input_et, "8");
        tap(activity, R.id.goods_release_tv);
        Host.settle(activity);
        // stocks is the array read before the reset, so a count of 2 expects the server to append
        // the new goods to that same instance.
        assertEquals(2, stocks.size());
        assertEquals(1, stocks.getJSONObject(1).getJSONArray("stockSkuList").size());
        // postageValue carries the typed freight 8 as a number, compared with no tolerance.
        assertEquals(8f, stocks.getJSONObject(1).getJSONObject("expressConf").getFloatValue("postageValue"), 0);
    }

    @Test
    public void onlyUploadedPhotosAreAddedAndAFailedUploadLeavesTheNextPickWorking() throws Exception {
        Activity activity = open("{}");
        // With a session the server no longer knows, the upload is refused and adds nothing.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "token", "stale");
        addPhotos(activity, R.id.main_image_gv, photo());
        assertEquals("0", text(activity, R.id.goods_info_main_image_count_tv));
        // With the real token the next pick uploads; the count reaching 1 rather than 2 shows the
        // refused photo was never added.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "token", account.token);
        addPhotos(activity, R.id.main_image_gv, photo());
        assertEquals("1", text(activity, R.id.goods_info_main_image_count_tv));
        assertTrue(Host.showsLoadedPicture(cell(activity, R.id.main_image_gv, 0).findViewById(R.id.select_goods_img)));
    }

    @Test
    public void aReleaseTheServerRefusedIsSentAgainWithItsOneSku() throws Exception {
        Activity activity = open("{}");
        addPhotos(activity, R.id.main_image_gv, photo());
        type(activity, R.id.goods_info_title_name_et, "婴儿奶粉");
        type(activity, R.id.goods_norms_price_et, "59");
        tap(activity, R.id.free_ship_cb);
        tap(activity, R.id.mail_cb);
        // The session has lapsed on the server: the release is refused and the failure page shows.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "token", "stale");
        tap(activity, R.id.goods_release_tv);
        Host.settle(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_result_fail_ll).getVisibility());

        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "token", account.token);
        // again_tv returns from the failure page to the still-filled form, which the second
        // release sends unchanged.
        tap(activity, R.id.again_tv);
        tap(activity, R.id.goods_release_tv);
        Host.settle(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_result_success_ll).getVisibility());
        // One SKU after the retry: the refused attempt must not leave an extra SKU in the goods
        // sent again.
        assertEquals(1, account.store.getJSONArray("stocks").getJSONObject(0).getJSONArray("stockSkuList").size());
    }

    /** A goods already on the server, as created by a release. */
    private JSONObject seedGoods() {
        // Ids 502 and 501 match the parameters the tests open with, so the screen loads this goods
        // instead of an empty form.
        JSONObject stock = JSON.parseObject("{\"stockId\":501,\"productId\":502,"
                + "\"productSupplier\":{\"name\":\"婴儿奶粉\",\"previewJson\":\"https://cdn.example/a\",\"description\":null},"
                + "\"categoryFamily\":{\"id\":2,\"familyName\":\"母婴用品\"},\"category\":{\"id\":201,\"name\":\"奶粉\"},"
                + "\"expressConf\":{\"limitDelivery\":0,\"postageType\":1,\"postageValue\":0},"
                + "\"stockSkuList\":[{\"productSku\":{\"color\":\"900g\"},\"stockSku\":{\"skuPrice\":128.5},\"discountValue\":0,\"rebate\":0}]}");
        JSONArray stocks = new JSONArray();
        stocks.add(stock);
        // The seeded goods is the account's only stock, and the same object is returned so tests
        // can read the changes the server makes to it in place.
        account.store.put("stocks", stocks);
        return stock;
    }

    private static String toast() {
        // Reads tv_tips from the latest toast's custom view, so it reads only toasts built with
        // that layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_tips)).getText().toString();
    }

    @Test
    public void typeOneWithIdsLoadsTheGoodsAndUpdateStoresTheChange() {
        JSONObject stock = seedGoods();
        // Released without detail photos: the server keeps the empty description it was sent.
        stock.getJSONObject("productSupplier").put("description", "");
        Activity activity = open("{\"productId\":502,\"stockId\":501,\"type\":1}");
        assertEquals("婴儿奶粉", text(activity, R.id.goods_info_title_name_et));
        // The category text joins the stored family name and category name with a hyphen.
        assertEquals("母婴用品-奶粉", text(activity, R.id.category_info_tv));
        assertEquals("0", text(activity, R.id.goods_info_detail_image_count_tv));
        assertEquals("128.5", text(activity, R.id.goods_norms_price_et));

        type(activity, R.id.goods_info_title_name_et, "婴儿奶粉 二段");
        type(activity, R.id.goods_norms_price_et, "99");
        // With ids the release updates the seeded goods instead of creating a second one, as the
        // stock count of 1 below checks.
        tap(activity, R.id.goods_release_tv);
        Host.settle(activity);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.upload_result_success_ll).getVisibility());
        assertEquals(1, account.store.getJSONArray("stocks").size());
        // Read from the seeded object itself, so this expects the server to change that goods in
        // place.
        assertEquals("婴儿奶粉 二段", stock.getJSONObject("productSupplier").getString("name"));
        JSONArray skus = stock.getJSONArray("stockSkuList");
        assertEquals(1, skus.size());
        // compareTo ignores scale, so 99 and 99.00 both pass.
        assertEquals(0, new BigDecimal("99").compareTo(skus.getJSONObject(0).getJSONObject("stockSku").getBigDecimal("skuPrice")));
    }

    @Test
    public void releaseIsRefusedWithoutTitleAndWithABadPriceOrUnnamedSkus() {
        seedGoods();
        Activity activity = open("{\"productId\":502,\"stockId\":501,\"type\":1}");
        type(activity, R.id.goods_info_title_name_et, "");
        tap(activity, R.id.goods_release_tv);
        assertEquals("请填写商品标题", toast());

        type(activity, R.id.goods_info_title_name_et, "婴儿奶粉");
        // A price of 0 is refused, while 0.01 is accepted below, so the price must be above zero.
        type(activity, R.id.goods_norms_price_et, "0");
        tap(activity, R.id.goods_release_tv);
        assertEquals("请正确填写商品价格", toast());

        // add_number_tv adds a second SKU row; its price is filled in but its spec is left empty.
        tap(activity, R.id.add_number_tv);
        ViewGroup rows = activity.findViewById(R.id.goods_norms_ll);
        ((EditText) rows.getChildAt(1).findViewById(R.id.goods_norms_price_et)).setText("3");
        // findViewById returns the first match, so this sets the price of row 0, the seeded SKU
        // whose spec is still 900g.
        type(activity, R.id.goods_norms_price_et, "0.01");
        tap(activity, R.id.goods_release_tv);
        // The release is refused while any row lacks a spec, even though every price is valid.
        assertEquals("请填写商品规格", toast());

        ((EditText) rows.getChildAt(1).findViewById(R.id.goods_norms_number_et)).setText("小罐");
        tap(activity, R.id.goods_release_tv);
        Host.settle(activity);
        JSONArray skus = account.store.getJSONArray("stocks").getJSONObject(0).getJSONArray("stockSkuList");
        // Both rows are sent, with the seeded row first at its new price of 0.01.
        assertEquals(2, skus.size());
        assertEquals(0, new BigDecimal("0.01").compareTo(skus.getJSONObject(0).getJSONObject("stockSku").getBigDecimal("skuPrice")));
    }

    @Test
    public void aDiscountAboveThePriceIsClearedASecondAfterTyping() {
        Activity activity = open("{}");
        type(activity, R.id.goods_norms_price_et, "20");
        type(activity, R.id.goods_norms_discount_price_et, "25");
        // Waits past the one-second delay after typing; the discount of 25 exceeds the price of
        // 20, so a toast shows and the discount is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertEquals("优惠金额不得大于价格", toast());
        assertEquals("", text(activity, R.id.goods_norms_discount_price_et));

        type(activity, R.id.goods_norms_discount_price_et, "5");
        type(activity, R.id.goods_norms_percentage_et, "10");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // Price 20 minus discount 5 gives 15 after the discount, and a 10% rebate of 15 is 1.50,
        // shown with two decimals.
        assertEquals("15", text(activity, R.id.postroll_price_tv));
        assertEquals("1.50", text(activity, R.id.goods_norms_rebate_money_tv));

        // A rebate over 100% is cut to 100%, and 100% is the rate the rebate takes.
        type(activity, R.id.goods_norms_percentage_et, "150");
        // Checked without idling: the cap to 100 happens as the text is set, and the rebate of 15
        // × 100% = 15.00 follows at once.
        assertEquals("100", text(activity, R.id.goods_norms_percentage_et));
        assertEquals("15.00", text(activity, R.id.goods_norms_rebate_money_tv));

        // A lone "." is taken as an empty field: no discount leaves the whole price, and no price
        // is below any discount.
        type(activity, R.id.goods_norms_discount_price_et, ".");
        type(activity, R.id.goods_norms_price_et, "30");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // A discount of "." counts as none, so the price after the discount is the full 30.
        assertEquals("30", text(activity, R.id.postroll_price_tv));
        type(activity, R.id.goods_norms_price_et, ".");
        type(activity, R.id.goods_norms_discount_price_et, "5");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // A price of "." counts as none, which is below the discount of 5, so after the delay the
        // discount is cleared.
        assertEquals("", text(activity, R.id.goods_norms_discount_price_et));
    }
}
