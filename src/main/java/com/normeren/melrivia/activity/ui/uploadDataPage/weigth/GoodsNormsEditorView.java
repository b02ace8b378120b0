/*
 * A LinearLayout that edits one product spec row: a spec value, a price, a discount, a rebate
 * percentage and one picture, all kept in a StoreStockSkuCreateDto. Text watchers parse each field
 * into BigDecimal or int fields shared with the other watchers and write them into the DTO at
 * once. After a one-second pause they compare price with discount, showing the price after
 * discount and the rebate amount, or clearing the field just edited when the discount is larger.
 * setStoreStockSku loads an existing DTO with the numeric watchers detached. Taps on delete and on
 * the picture go to a CallBackListener, and setImageUrl accepts the picture.
 */
package com.normeren.melrivia.activity.ui.uploadDataPage.weigth;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivia.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.StoreStockSkuCreateDto;
import com.normeren.melrivia.activity.util.FormatUtil;

import java.math.BigDecimal;

/**
 * 功能：商户上传数据-添加商品规格view(上传商品用)
 */
public class GoodsNormsEditorView extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * The DTO the watchers write into; setStoreStockSku replaces it, so edits go to whichever
     * object was set last.
     */
    private StoreStockSkuCreateDto storeStockSku;
    private EditText normsEt;
    private ImageView deleteImg;
    private EditText priceEt;
    private EditText discountPriceEt;
    private EditText percentageEt;
    private TextView postrollPriceTv;
    private TextView imageCountTv;
    private ImageView goodsImg;
    private CallBackListener callBackListener;
    private TextView rebateMoneyTv;
    private ImageLoader imageLoader;
    /**
     * Last values parsed from the price and discount fields; null until that field is first edited
     * or loaded, and both must be non-null before a delayed check is posted.
     */
    private BigDecimal price;
    private BigDecimal discountPrice;
    /**
     * Whole percent from 0 to 100; at 0 the delayed checks leave the rebate text unchanged.
     */
    private int rebateRate;

    /**
     * The constructors only keep the context; child views are looked up in onFinishInflate.
     */
    public GoodsNormsEditorView(Context context) {
        super(context);
        this.context = context;
    }

    public GoodsNormsEditorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GoodsNormsEditorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Child lookup by id means this view must be inflated from a layout holding all these ids
        // before any other method is called; the fresh DTO lets getStoreStockSku return an object
        // before setStoreStockSku is used.
        super.onFinishInflate();
        imageLoader = ImageLoader.getInstance();
        storeStockSku = new StoreStockSkuCreateDto();
        normsEt = findViewById(R.id.goods_norms_number_et);
        deleteImg = findViewById(R.id.goods_norms_delete_img);
        priceEt = findViewById(R.id.goods_norms_price_et);
        discountPriceEt = findViewById(R.id.goods_norms_discount_price_et);
        percentageEt = findViewById(R.id.goods_norms_percentage_et);
        postrollPriceTv = findViewById(R.id.postroll_price_tv);
        imageCountTv = findViewById(R.id.goods_norms_image_count_tv);
        goodsImg = findViewById(R.id.goods_norms_img);
        rebateMoneyTv = findViewById(R.id.goods_norms_rebate_money_tv);

        deleteImg.setOnClickListener(this);
        goodsImg.setOnClickListener(this);
        setupListeners();
    }

    private void setupListeners() {
        normsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The spec value is copied to the DTO on every change, with no delay.
                if (null != s && s.length() > 0) {
                    storeStockSku.setNormsValue(FormatUtil.nullToEmpty(String.valueOf(normsEt.getText())));
                } else {
                    storeStockSku.setNormsValue("");
                }
            }
        });

        priceEt.addTextChangedListener(priceWatcher);
        discountPriceEt.addTextChangedListener(discountWatcher);
        percentageEt.addTextChangedListener(rebateWatcher);
    }

    private TextWatcher priceWatcher = new TextWatcher() {
        //1秒后执行，避免输入数字过程中价格的值不连贯
        private Handler handler = new Handler();
        private Runnable runnable = new Runnable() {
            public void run() {
                // Equal values pass. With price 100, discount 20 and rate 15 the text becomes "80"
                // and the rebate is 80 × 0.15 = 12.0; with price 10 and discount 15 the price
                // field is cleared.
                if (price.compareTo(discountPrice) < 0) {
                    ToastUtils.showCustomToast("优惠金额不得大于价格");
                    // Detached so that clearing the field does not run afterTextChanged again; the
                    // lines below zero the cached price and the DTO price themselves.
                    priceEt.removeTextChangedListener(priceWatcher);
                    priceEt.setText("");
                    priceEt.addTextChangedListener(priceWatcher);
                    rebateMoneyTv.setText("");
                    postrollPriceTv.setText("");
                    storeStockSku.setSkuPrice(BigDecimal.ZERO);
                    price = BigDecimal.ZERO;
                } else {
                    // The discount value is the one its watcher took from the field, so the DTO holds
                    // it even when only the price changed.
                    storeStockSku.setDiscountValue(discountPrice);
                    postrollPriceTv.setText(String.valueOf(price.subtract(discountPrice)));
                    if (rebateRate > 0) {
                        rebateMoneyTv.setText(FormatUtil.formatDecimalWithZero(price.subtract(discountPrice).multiply(new BigDecimal(rebateRate).divide(BigDecimal.valueOf(100))).doubleValue()));
                    }
                }
            }
        };

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A lone "." (numberDecimal lets it through) is taken as the empty field.
            if (null != s && s.length() > 0 && !".".equals(s.toString())) {
                // BigDecimal also accepts text such as "12." or ".5", giving 12 and 0.5.
                price = new BigDecimal(String.valueOf(priceEt.getText()));
                storeStockSku.setSkuPrice(price);
                // Without a parsed discount the price is stored but nothing is compared or shown.
                if (!TextUtils.isEmpty(discountPriceEt.getText()) && discountPrice != null) {
                    if (runnable != null) {
                        // Each keystroke cancels the pending check and posts it again, so run
                        // executes only after a full second with no further edits and reads the
                        // values current at that moment.
                        handler.removeCallbacks(runnable);
                    }
                    handler.postDelayed(runnable, 1000);
                }
            } else {
                // The result texts are not touched here.
                storeStockSku.setSkuPrice(BigDecimal.ZERO);
                price = BigDecimal.ZERO;
            }

        }
    };

    /**
     * Mirrors priceWatcher for the discount field; on a failed check it clears the discount field
     * instead of the price.
     */
    private TextWatcher discountWatcher = new TextWatcher() {
        //1秒后执行，避免输入数字过程中价格的值不连贯
        private Handler handler = new Handler();
        private Runnable runnable = new Runnable() {
            public void run() {
                if (price.compareTo(discountPrice) < 0) {
                    ToastUtils.showCustomToast("优惠金额不得大于价格");
                    // Detached for the same reason as in priceWatcher; the discount and the DTO
                    // discount are zeroed just below.
                    discountPriceEt.removeTextChangedListener(discountWatcher);
                    discountPriceEt.setText("");
                    discountPriceEt.addTextChangedListener(discountWatcher);
                    rebateMoneyTv.setText("");
                    postrollPriceTv.setText("");
                    storeStockSku.setDiscountValue(BigDecimal.ZERO);
                    discountPrice = BigDecimal.ZERO;
                } else {
                    postrollPriceTv.setText(String.valueOf(price.subtract(discountPrice)));
                    if (rebateRate > 0) {
                        rebateMoneyTv.setText(FormatUtil.formatDecimalWithZero(price.subtract(discountPrice).multiply(new BigDecimal(rebateRate).divide(BigDecimal.valueOf(100))).doubleValue()));
                    }
                }
            }
        };

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != s && s.length() > 0 && !".".equals(s.toString())) {
                discountPrice = new BigDecimal(String.valueOf(discountPriceEt.getText()));
                storeStockSku.setDiscountValue(discountPrice);
                // The check is posted only once the price has been parsed and its field has text.
                if (!TextUtils.isEmpty(priceEt.getText()) && price != null) {
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    handler.postDelayed(runnable, 1000);
                }
            } else {
                storeStockSku.setDiscountValue(BigDecimal.ZERO);
                discountPrice = BigDecimal.ZERO;
            }

        }
    };

    /**
     * Unlike the price and discount watchers, this one recalculates at once, without a delay.
     */
    private TextWatcher rebateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != s && s.length() > 0) {
                // Values over 100 are replaced by "100", which this watcher then takes as the rate.
                if (Integer.valueOf(percentageEt.getText().toString()) > 100) {
                    ToastUtils.showCustomToast("返利百分比不能大于100");
                    percentageEt.setText("100");
                } else {
                    // The rate reaches both the cached field and the DTO before the rebate text is
                    // refreshed.
                    rebateRate = Integer.valueOf(String.valueOf(percentageEt.getText()));
                    storeStockSku.setRebateRate(Integer.valueOf(percentageEt.getText().toString()));

                    // The price minus 0.01 must exceed the discount: price 100, discount 20 and
                    // rate 15 shows 12.0, while price 10 and discount 9.99 leave the rebate text
                    // as it was.
                    if (price != null && discountPrice != null && price.subtract(new BigDecimal(0.01)).compareTo(discountPrice) > 0) {
                        if (rebateRate > 0) {
                            rebateMoneyTv.setText(FormatUtil.formatDecimalWithZero(price.subtract(discountPrice).multiply(new BigDecimal(rebateRate).divide(BigDecimal.valueOf(100))).doubleValue()));
                        }
                    }
                }
            } else {
                // An emptied field resets the rate in the view and in the DTO and shows a
                // formatted zero.
                rebateRate = 0;
                storeStockSku.setRebateRate(0);
                rebateMoneyTv.setText(FormatUtil.formatDecimalWithZero(0.00));
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both actions pass this row, so a host holding several rows can tell which one was
        // tapped.
        switch (v.getId()) {
            case R.id.goods_norms_delete_img:
                //删除商品规格框
                if (callBackListener != null) {
                    callBackListener.deleteGoodsNorms(this);
                }
                break;
            case R.id.goods_norms_img:
                //添加商品规格图
                if (callBackListener != null) {
                    callBackListener.uploadGoodsNorms(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The listener is optional; taps are ignored while it is null.
     */
    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * 回显规格值
     *
     * @param storeStockSku
     */
    public void setStoreStockSku(StoreStockSkuCreateDto storeStockSku) {
        // Assigned first so that the spec watcher, which stays attached, writes the loaded text
        // into the new DTO.
        this.storeStockSku = storeStockSku;

        if (this.storeStockSku.getSkuPrice() != null) {
            // Detaching the three numeric watchers keeps loading from posting delayed checks,
            // showing toasts or rewriting the DTO.
            discountPriceEt.removeTextChangedListener(discountWatcher);
            priceEt.removeTextChangedListener(priceWatcher);
            percentageEt.removeTextChangedListener(rebateWatcher);

            normsEt.setText(FormatUtil.nullToEmpty(this.storeStockSku.getNormsValue()));
            priceEt.setText(String.valueOf(this.storeStockSku.getSkuPrice()));
            price = this.storeStockSku.getSkuPrice();

            // The discount field shows the full value, as discountPrice keeps it; getDiscountValue()
            // must be non-null whenever skuPrice is.
            discountPriceEt.setText(String.valueOf(this.storeStockSku.getDiscountValue()));
            discountPrice = this.storeStockSku.getDiscountValue();

            percentageEt.setText(String.valueOf(this.storeStockSku.getRebateRate()));
            rebateRate = this.storeStockSku.getRebateRate();

            // With price 100, discount 20 and rate 15 this shows 80 × 0.15 = 12.0; getRebateRate()
            // must also be non-null here.
            rebateMoneyTv.setText(FormatUtil.formatDecimalWithZero(this.storeStockSku.getSkuPrice().subtract(this.storeStockSku.getDiscountValue()).multiply(new BigDecimal(this.storeStockSku.getRebateRate().intValue()).divide(BigDecimal.valueOf(100))).doubleValue()));
            postrollPriceTv.setText(String.valueOf(this.storeStockSku.getSkuPrice().subtract(this.storeStockSku.getDiscountValue())));

            // The picture and the count "1" are set only for a non-empty URL; otherwise both keep
            // what they showed before.
            if (!TextUtils.isEmpty(this.storeStockSku.getSkuPicUrl())) {
                imageLoader.displayImage(this.storeStockSku.getSkuPicUrl(), goodsImg);
                imageCountTv.setText("1");
            }

            // Reattached only after every field is filled, so later typing is handled as usual.
            discountPriceEt.addTextChangedListener(discountWatcher);
            priceEt.addTextChangedListener(priceWatcher);
            percentageEt.addTextChangedListener(rebateWatcher);
        } else {
            // A DTO without a price gets zero price and discount; the fields and the cached price,
            // discount and rate keep their earlier values.
            this.storeStockSku.setSkuPrice(BigDecimal.ZERO);
            this.storeStockSku.setDiscountValue(BigDecimal.ZERO);
        }
    }

    /**
     * Shows the picture, sets the count to "1" and stores the URL in the current DTO, replacing
     * any earlier one.
     */
    public void setImageUrl(String imageUrl) {
        imageLoader.displayImage(imageUrl, goodsImg);
        imageCountTv.setText("1");
        storeStockSku.setSkuPicUrl(imageUrl);
    }

    /**
     * Returns the view's own DTO, so later edits in this row keep changing the object the caller
     * holds.
     */
    public StoreStockSkuCreateDto getStoreStockSku() {
        return storeStockSku;
    }

    /**
     * Implemented by the host; both methods receive the row that was tapped.
     */
    public interface CallBackListener {
        /**
         * 删除商品规格框
         *
         * @param goodsNormsEditorView
         */
        void deleteGoodsNorms(GoodsNormsEditorView goodsNormsEditorView);

        /**
         * 上传商品规格图
         *
         * @param goodsNormsEditorView
         */
        void uploadGoodsNorms(GoodsNormsEditorView goodsNormsEditorView);
    }
}
