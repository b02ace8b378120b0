/*
 * Holds string and int constants shared across the app: server and page URLs, Intent extra keys,
 * activity request and result codes, tab positions, notification codes, dialog argument keys,
 * update keys, storage paths and image-size query templates. The nested classes only group names;
 * they hold no state and are linked only by some shared values. Most members are constant
 * expressions that javac inlines into callers, while PICTURES_DIR and DOWNLOAD_DIR are computed
 * when the class initializes, so changing a value means rebuilding its callers.
 */
package com.normeren.melrivia.activity.app;

import android.os.Environment;

public class Constants {

    /**
     * Boolean switches, all false; as constant expressions, an if guarded by one is compiled out,
     * so flipping a value needs its callers rebuilt. DATA_ANOTHER_KEY here is a boolean while
     * IntentKey.DATA_ANOTHER_KEY is a String, so qualify the name when both are in scope.
     */
    public static final boolean APP_UPDATE_VERSION_KEY = false;
    public static final boolean DATA_ANOTHER_KEY = false;
    public static final boolean APP_VERSION_KEY = false;

    /**
     * The test server's address.
     */
    public static final String TEST_URL = "https://testing.example";
    /**
     * Production root with no trailing slash; MALL_ROOT_URL is the same host with one, so pick
     * whichever matches whether the appended path starts with '/'.
     */
    public static final String BASE_URL = "https://store.example";
    /**
     * Ends in '#/index?': parameters appended here fall after '#', in the URL fragment, so the
     * browser does not send them to the server and only the page's own script can read them.
     */
    public static final String MALL_HOME_URL = "https://store.example/mall5/home.html#/index?";
    /**
     * This and MEMBER_URL end in '?', so callers append 'key=value' pairs joined by '&' without
     * adding another '?'.
     */
    public static final String CUSTOMER_CENTER_URL = "https://store.example/mxMall/customer/center?";
    public static final String MALL_ROOT_URL = "https://store.example/";
    public static final String MEMBER_URL = "https://store.example/mxMall/home/member?";


    /**
     * Keys for Intent extras and Bundle arguments; sender and receiver must use the same constant,
     * because a mismatched key reads back as null or the given default. Values mix snake_case,
     * camelCase and one '.htm' name, so reuse the constant rather than retyping the string.
     */
    public static class IntentKey {
        public static final String CUSTOMER_INFO_KEY = "customer_info";
        public static final String PRESET_TEXT_KEY = "preset_text";
        public static final String CLEAR_NEW_FLAG_KEY = "clear_new_flag";
        public static final String ORDER_ID_KEY = "order_id_key";
        public static final String INVOICE_ID_KEY = "invoice_id_key";
        public static final String PRODUCT_SOLD_KEY = "product_sold";
        public static final String BROAD_INTENT_KEY = "broad_intent_key";
        public static final String POSITION_KEY = "position";
        public static final String ORDER_PAYMENT_KEY = "order_payment";
        public static final String ORDER_PAYMENT_TYPE_KEY = "order_payment_type";
        public static final String ORDER_DEFAULT_PAYMENT_METHOD_KEY = "order_default_payment_method";
        public static final String ORDER_TITLE_KEY = "order_title";
        public static final String CUSTOMER_ID_KEY = "customer_id";
        public static final String PRODUCT_DISCOUNT_KEY = "product_discount";
        public static final String FITTING_ROOM_KEY = "fitting_room";
        public static final String FITTING_ROOM_DETAIL_KEY = "fitting_room_detail";
        public static final String SELECT_ITEM_KEY = "select_item";
        public static final String NAME_KEY = "name";
        public static final String COUPON_LIST_KEY = "coupon_list";
        public static final String COUPON_ID_KEY = "coupon_id";
        public static final String SEARCH_PRODUCT_KEY = "search_product";
        /**
         * Its value is 'product_discount_key', not 'product_discount', so it does not collide with
         * PRODUCT_DISCOUNT_KEY in the same Intent.
         */
        public static final String PRODUCT_DISCOUNT_DATA_KEY = "product_discount_key";
        public static final String IMAGE_TEXT_KEY = "image_text_key";
        public static final String SHARE_URL_KEY = "share_url";
        public static final String SHARE_TITLE_KEY = "share_title";
        public static final String SHARE_DESC_KEY = "share_desc";
        public static final String DATA_KEY = "data";
        public static final String DATA_ANOTHER_KEY = "data_another";
        public static final String LIMIT_COUNT_KEY = "limit_count";
        public static final String FIXED_ID_KEY = "fixed_id";
        public static final String SELECTED_ID_KEY = "selected_id";
        public static final String NEW_NAME_COMMENT_KEY = "new_name_comment";
        public static final String PATH_KEY = "path";
        public static final String TITLE_KEY = "title";
        public static final String WEB_URL_KEY = "web_url";
        /**
         * Shares its simple name with the int Constants.DATA_TYPE_KEY (value 0); only this String
         * member can serve as an extra name.
         */
        public static final String DATA_TYPE_KEY = "data_type";
        public static final String SEARCH_STORE_KEY = "search_store";
        /**
         * The outer Constants.HINT_RES_ID_KEY is an int, 11003; only this nested String works as
         * an extra name.
         */
        public static final String HINT_RES_ID_KEY = "hint_resid";
        public static final String CONTENT_KEY = "content";
        public static final String CONTENT_EMPTY_KEY = "content_empty";
        public static final String CONTENT_LENGTH_KEY = "content_length";
        public static final String CUSTOMER_LABEL_KEY = "customer_label";
        public static final String NEW_CUSTOMER_LABEL_KEY = "new_customer_label";
        public static final String SHOW_SOFT_INPUT_KEY = "show_soft_input";
        public static final String EMOJI_EDITABLE_KEY = "emoji_editable";
        public static final String SUCCESS_TIP_RES_ID_KEY = "success_tip_resid";
        public static final String FAILURE_TIP_RES_ID_KEY = "failure_tip_resid";
        public static final String TITLE_TEXT_VIEW_RES_ID_KEY = "title_text_view_resid";
        public static final String RIGHT_TEXT_VIEW_RES_ID_KEY = "right_text_view_resid";
        public static final String RIGHT_IMAGE_VIEW_RES_ID_KEY = "right_image_view_resid";
        public static final String STATUS_KEY = "status";
        public static final String SHARE_DATA_KEY = "share_data";
        public static final String SHARE_PICTURE_KEY = "share_picture";
        public static final String SHARE_TYPE_KEY = "share_type";
        public static final String STOCK_DETAIL_KEY = "stock_detail_key";
        public static final String PERFORMANCE_ORDER_LIST_KEY = "performance_order_list";
        /**
         * The value is 'getOrderListOfSales.htm' verbatim, dot included; Bundle keys are plain
         * strings, so the dot has no special meaning.
         */
        public static final String ORDER_LIST_OF_SALES_HTM_KEY = "getOrderListOfSales.htm";
        public static final String STOCK_ID_KEY = "stockId";
        public static final String SKU_ID_KEY = "skuId";
        public static final String LABEL_NAME_KEY = "label_name";
        public static final String NOW_SELECTED_LABEL_KEY = "now_selected_label";
        public static final String SELECTED_LABEL_KEY = "selected_label";
        public static final String SCAN_CODE_KEY = "scanCode";
        public static final String CUSTOMER_NAME_KEY = "customerName";
        public static final String TIME_TYPE_KEY = "time_type";
        public static final String SEARCH_KEY_WORDS_KEY = "search_key_words";
        public static final String CUSTOMER_CAMERA_GUIDE_KEY = "customer_camera_guide";
        public static final String THEME_NAME_KEY = "theme_name";
        public static final String SELECTED_STOCK_ID_KEY = "selected_stock_id";
        public static final String STOCK_SKU_VO_KEY = "stock_sku_vo";
        public static final String FRAGMENT_CLASS_KEY = "fragment_class";
        public static final String SUPPLY_TYPE_KEY = "supplyType";
        public static final String MSG_ID_KEY = "msgId";
        public static final String ADD_OR_EDIT_KEY = "add_or_edit";
        public static final String STORE_ID_LIST_KEY = "store_id_list";
        public static final String SALE_ID_LIST_KEY = "sale_id_list";
        public static final String TASK_ID_KEY = "task_id";
        public static final String ORDERS_VIEW_TYPE_KEY = "orders_view_type";
        public static final String ALL_STATUS_KEY = "all_status";
        public static final String FILTER_CONDITION_KEY = "filter_condition";
        public static final String GROUP_BATCH_MESSAGE_KEY = "group_batch_message";
        public static final String PAY_TYPE_INFO_KEY = "pay_type_info";
        public static final String SALES_LIST_KEY = "sales_list";
        public static final String SUB_TARGET_LIST_KEY = "sub_target_list";
        public static final String SUB_TARGET_SETTING_KEY = "sub_target_setting";
        public static final String FILTER_KEY = "filter";
        public static final String ACTIVITY_ID_KEY = "activity_id";
        public static final String MODE_KEY = "mode";
        public static final String TYPE_KEY = "type";
        public static final String QUOTA_ITEM_ID_KEY = "quota_item_id";
        public static final String QUOTA_ID_KEY = "quota_id";
        public static final String PHONE_KEY = "phone";
        public static final String START_TIME_KEY = "start_time";
        public static final String END_TIME_KEY = "end_time";
        public static final String MONTH_KEY = "month";
    }


    /**
     * Result codes for setResult; all are 1000 or above, so none equals Activity.RESULT_CANCELED
     * (0), RESULT_OK (-1) or RESULT_FIRST_USER (1). They overlap RequestCode values 1000 to 1027,
     * which is harmless because Android passes request and result codes as separate arguments.
     */
    public static class ActivityResultCode {
        /**
         * Listed out of order: 1026 and 1027 come first, then 1000 to 1025 ascending.
         */
        public static final int RESULT_CODE_1026 = 1026;
        public static final int RESULT_CODE_1027 = 1027;
        public static final int RESULT_CODE_1000 = 1000;
        public static final int RESULT_CODE_1001 = 1001;
        public static final int RESULT_CODE_1002 = 1002;
        public static final int RESULT_CODE_1003 = 1003;
        public static final int RESULT_CODE_1004 = 1004;
        public static final int RESULT_CODE_1005 = 1005;
        public static final int RESULT_CODE_1006 = 1006;
        public static final int RESULT_CODE_1007 = 1007;
        public static final int RESULT_CODE_1008 = 1008;
        public static final int RESULT_CODE_1009 = 1009;
        public static final int RESULT_CODE_1010 = 1010;
        public static final int RESULT_CODE_1011 = 1011;
        public static final int RESULT_CODE_1012 = 1012;
        public static final int RESULT_CODE_1013 = 1013;
        public static final int RESULT_CODE_1014 = 1014;
        public static final int RESULT_CODE_1015 = 1015;
        public static final int RESULT_CODE_1016 = 1016;
        public static final int RESULT_CODE_1017 = 1017;
        public static final int RESULT_CODE_1018 = 1018;
        public static final int RESULT_CODE_1019 = 1019;
        public static final int RESULT_CODE_1020 = 1020;
        public static final int RESULT_CODE_1021 = 1021;
        public static final int RESULT_CODE_1022 = 1022;
        public static final int RESULT_CODE_1023 = 1023;
        public static final int RESULT_CODE_1024 = 1024;
        public static final int RESULT_CODE_1025 = 1025;
    }


    /**
     * Request codes for startActivityForResult and similar calls, matched in onActivityResult by
     * value, not by name. All lie between 100 and 12248, inside the lower 16 bits that the support
     * library's FragmentActivity accepts for requests started from a Fragment.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_1025 = 1025;
        public static final int REQUEST_CODE_1026 = 1026;
        public static final int REQUEST_CODE_1027 = 1027;
        public static final int REQUEST_CODE_1028 = 1028;
        public static final int REQUEST_CODE_1029 = 1029;
        public static final int REQUEST_CODE_1030 = 1030;
        public static final int REQUEST_CODE_1031 = 1031;
        public static final int REQUEST_CODE_1032 = 1032;
        public static final int REQUEST_CODE_1033 = 1033;
        public static final int REQUEST_CODE_1034 = 1034;
        public static final int REQUEST_CODE_1035 = 1035;
        public static final int REQUEST_CODE_1037 = 1037;
        public static final int REQUEST_CODE_1038 = 1038;
        public static final int REQUEST_CODE_1039 = 1039;
        public static final int REQUEST_CODE_1040 = 1040;
        public static final int REQUEST_CODE_1041 = 1041;
        public static final int REQUEST_CODE_1042 = 1042;
        public static final int REQUEST_CODE_1043 = 1043;
        public static final int REQUEST_CODE_1044 = 1044;
        public static final int REQUEST_CODE_1045 = 1045;
        public static final int REQUEST_CODE_1046 = 1046;
        public static final int REQUEST_CODE_1047 = 1047;
        public static final int REQUEST_CODE_1048 = 1048;
        public static final int REQUEST_CODE_1049 = 1049;
        public static final int REQUEST_CODE_1050 = 1050;
        public static final int REQUEST_CODE_1051 = 1051;
        /**
         * REQUEST_CODE_1000 and REQUEST_CODE_100 sit out of numeric order, and the block holds no
         * value 1036.
         */
        public static final int REQUEST_CODE_1000 = 1000;
        public static final int REQUEST_CODE_1052 = 1052;
        public static final int REQUEST_CODE_1053 = 1053;
        public static final int REQUEST_CODE_1054 = 1054;
        public static final int REQUEST_CODE_1055 = 1055;
        public static final int REQUEST_CODE_1056 = 1056;
        public static final int REQUEST_CODE_1057 = 1057;
        public static final int REQUEST_CODE_1058 = 1058;
        public static final int REQUEST_CODE_1059 = 1059;
        public static final int REQUEST_CODE_12233 = 12233;
        public static final int REQUEST_CODE_12235 = 12235;
        public static final int REQUEST_CODE_12234 = 12234;
        /**
         * Same value as REQUEST_CODE_12235, so the two cannot be told apart in onActivityResult
         * and cannot both be case labels in one switch.
         */
        public static final int REQUEST_CODE_12235_2 = 12235;
        public static final int REQUEST_CODE_12236 = 12236;
        public static final int REQUEST_CODE_12237 = 12237;
        public static final int REQUEST_CODE_12238 = 12238;
        public static final int REQUEST_CODE_12239 = 12239;
        public static final int REQUEST_CODE_12240 = 12240;
        public static final int REQUEST_CODE_12241 = 12241;
        public static final int REQUEST_CODE_12242 = 12242;
        public static final int REQUEST_CODE_12243 = 12243;
        public static final int REQUEST_CODE_12244 = 12244;
        public static final int REQUEST_CODE_12245 = 12245;
        public static final int REQUEST_CODE_12246 = 12246;
        public static final int REQUEST_CODE_12247 = 12247;
        public static final int REQUEST_CODE_12248 = 12248;
        public static final int REQUEST_CODE_100 = 100;
        public static final int REQUEST_CODE_1001 = 1001;
        public static final int REQUEST_CODE_1002 = 1002;
        public static final int REQUEST_CODE_1003 = 1003;
        public static final int REQUEST_CODE_1004 = 1004;
        public static final int REQUEST_CODE_1005 = 1005;
        public static final int REQUEST_CODE_1006 = 1006;
        public static final int REQUEST_CODE_1007 = 1007;
        public static final int REQUEST_CODE_1008 = 1008;
        public static final int REQUEST_CODE_1009 = 1009;
        public static final int REQUEST_CODE_1010 = 1010;
        public static final int REQUEST_CODE_1011 = 1011;
        public static final int REQUEST_CODE_1012 = 1012;
        public static final int REQUEST_CODE_1013 = 1013;
        public static final int REQUEST_CODE_1014 = 1014;
        public static final int REQUEST_CODE_1015 = 1015;
        public static final int REQUEST_CODE_1016 = 1016;
        public static final int REQUEST_CODE_1017 = 1017;
        public static final int REQUEST_CODE_1018 = 1018;
        public static final int REQUEST_CODE_1019 = 1019;
        public static final int REQUEST_CODE_1020 = 1020;
        public static final int REQUEST_CODE_1021 = 1021;
        public static final int REQUEST_CODE_1022 = 1022;
        public static final int REQUEST_CODE_1023 = 1023;
        public static final int REQUEST_CODE_1024 = 1024;
        /**
         * Equal to REQUEST_CODE_1025 (1025), so the same matching and switch-label rule as for
         * REQUEST_CODE_12235_2 applies.
         */
        public static final int REQUEST_CODE_1025_2 = 1025;
    }

    /**
     * Zero-based positions 0 to 3, so TAB_FOURTH is the fourth tab at index 3, not index 4.
     */
    public static class TabIndex {
        public static final int TAB_FIRST = 0;
        public static final int TAB_SECOND = 1;
        public static final int TAB_THIRD = 2;
        public static final int TAB_FOURTH = 3;
    }

    /**
     * Ten distinct ints, 101 to 110, compared by value wherever they are received.
     */
    public static class NotifyCode {
        public static final int NOTIFY_CODE_101 = 101;
        public static final int NOTIFY_CODE_102 = 102;
        public static final int NOTIFY_CODE_103 = 103;
        public static final int NOTIFY_CODE_104 = 104;
        public static final int NOTIFY_CODE_105 = 105;
        public static final int NOTIFY_CODE_106 = 106;
        public static final int NOTIFY_CODE_107 = 107;
        public static final int NOTIFY_CODE_108 = 108;
        public static final int NOTIFY_CODE_109 = 109;
        public static final int NOTIFY_CODE_110 = 110;
    }

    /**
     * TYPE_KEY and DATA_KEY have the same values, 'type' and 'data', as IntentKey.TYPE_KEY and
     * IntentKey.DATA_KEY, so putting both sets into one Bundle makes the later put overwrite the
     * earlier.
     */
    public static class DialogKey {
        public static final String TYPE_KEY = "type";
        public static final String DATA_KEY = "data";
        public static final String COUPON_DATA_KEY = "coupon_data";
        public static final String MAP_KEY = "map";
        public static final String MULTI_CHOICE_KEY = "multi_choice";
        public final static int FLAG_1 = 1;
        public final static int FLAG_5 = 5;
    }

    public static class UpdateKey {
        public static final String APP_UPDATE_VERSION = "appUpdateVersion";
        public static final String WEB_VERSION = "webVersion";
        public static final String APP_VERSION = "appVersion";
        public static final String UPLOAD_INFO_HINT = "uploadInfoHint";
    }

    public static final int DATA_TYPE_KEY = 0;
    /**
     * REQUEST_SCAN_CODE (11002) lives outside RequestCode but shares the same int space; it equals
     * no value listed there, and HINT_RES_ID_KEY (11003) beside it is likewise an int.
     */
    public static final int REQUEST_SCAN_CODE = 11002;
    public static final int HINT_RES_ID_KEY = 11003;
    public static final String QR_SCAN_RESULT_KEY = "qr_scan_result";
    public static final String JPG_FORMAT = "jpg";
    /**
     * Not a constant expression: Environment is queried when Constants first initializes, which
     * happens on first access to this field or DOWNLOAD_DIR, not on access to inlined constants.
     * The path is read once and kept for the life of the process.
     */
    public static final String PICTURES_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    /**
     * Queries the same directory again and adds '/shopapp/download/'; the trailing slash lets
     * callers append a file name directly, and nothing here creates the directory, so it must
     * exist (for example via mkdirs) before writing.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/shopapp/download/";
    public static final String CDN_URL = "https://cdn.example/";
    //图片处理参数模板
    public static final String IMAGE_SIZE_WH_TEMPLATE = "?imageView2/1/w/%d/h/%d";
    /**
     * Templates with one dimension in the name (W, WIDTH, COMPRESS) take one int; WH ones take
     * two, width then height, and a missing argument makes String.format throw
     * MissingFormatArgumentException.
     */
    public static final String IMAGE_SIZE_W_INTERLACE_TEMPLATE = "?imageView2/0/w/%d/interlace/1";
    public static final String IMAGE_SIZE_WH_INTERLACE_TEMPLATE = "?imageView2/0/w/%d/h/%d/interlace/1";
    public static final String IMAGE_WIDTH_TEMPLATE = "?imageView2/2/w/%d/interlace/1";
    public static final String IMAGE_CROP_WH_TEMPLATE = "?imageView2/2/w/%d/h/%d/interlace/1";
    public static final String IMAGE_FILL_WH_TEMPLATE = "?imageView2/4/w/%d/h/%d/interlace/1";
    /**
     * Unlike the others it also carries fixed 'format/jpg' and 'q/45' segments, so only the width
     * varies.
     */
    public static final String IMAGE_COMPRESS_TEMPLATE = "?imageView2/5/w/%d/format/jpg/interlace/1/q/45";
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
}
