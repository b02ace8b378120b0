/*
 * Drives a goods create-or-edit screen: it fetches the category tree, store info and an existing
 * product through the model and hands the results to the view, builds the request for creating or
 * modifying a product, and runs a two-level category picker. Each network call shows a HUD once
 * subscribed and hides it when the stream ends, and it treats response code "0" as success. Photos
 * are picked in a separate activity started for result, and the host activity must pass that
 * result to onActivityResult. That method starts one background upload per image, and the upload
 * callbacks share a counter and an ordered URL map so the batch is reported once every image has
 * answered. setStockId should run before loadCategoryList, because the default-category choice
 * reads stockId.
 */
package com.normeren.melrivia.activity.ui.uploadDataPage.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.upload.UploadListener;
import com.brivinex.wisdom.activity.qiakr_lib_manager.constants.Constants;
import com.melrivia.base.baseCode.BaseObserver;
import com.melrivia.base.baseCode.BasePresenter;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.baseCode.inter.IModel;
import com.melrivia.base.net.request.RequestParams;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.EditGoodsInfoModel;
import com.normeren.melrivia.activity.model.ImageItem;
import com.normeren.melrivia.activity.model.ReleaseGoodsInfo;
import com.normeren.melrivia.activity.model.StoreInfoModel;
import com.normeren.melrivia.activity.ui.selectCategory.bean.CategoryParentBean;
import com.normeren.melrivia.activity.ui.selectPhoto.activity.SelectPhotoActivity;
import com.normeren.melrivia.activity.ui.uploadDataPage.GoodsReleaseContract;
import com.normeren.melrivia.activity.ui.uploadDataPage.model.GoodsReleaseRepository;
import com.normeren.melrivia.activity.util.ImageUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GoodsReleasePresenter extends BasePresenter<GoodsReleaseContract.ReleaseModel,GoodsReleaseContract.ReleaseView> implements GoodsReleaseContract.Presenter {

    private Context context;
    private Activity activity;
    /**
     * Family list from the last successful category load; its indices line up with
     * parentCategoryNames and childCategoryNames.
     */
    private List<CategoryParentBean.CategoryFamilyList> categoryFamilies;
    /**
     * One inner list of subcategory names per family, in the same order as parentCategoryNames, as
     * the picker's second column expects.
     */
    private ArrayList<ArrayList<String>> childCategoryNames = new ArrayList<>();
    private ArrayList<String> parentCategoryNames = new ArrayList<>();

    /**
     * Set when the "其他" family is seen and cleared once a subcategory has been preselected, so it
     * can carry over to a later family.
     */
    private boolean pendingDefaultCategory = false;
    /**
     * Size of the current photo batch; countUpload compares the callback counter against it.
     */
    private int selectedImageCount = 0;
    private File imageDir;
    /**
     * Keyed by local image path; insertion order fixes the order in which URLs reach the view, and
     * an empty value means no URL has been recorded for that image.
     */
    private LinkedHashMap<String,String> uploadedImageUrls = new LinkedHashMap<>();
    /**
     * One-based counter of upload callbacks received for the current batch; countUpload sets it
     * back to 1 after the batch completes.
     */
    private int uploadedCount = 1;
    private TextView categoryTextView;
    /**
     * Saved by selectImages and read by the upload callbacks; when false, each image that uploads
     * successfully is deleted from the device afterwards.
     */
    private boolean isDetailSelect = false;
    private String storeCode;
    private String storeName;
    /**
     * Zero marks a new product; loadCategoryList only preselects a default category in that case.
     */
    private Long stockId = 0L;

    @Override
    protected IModel createModel() {
        return createReleaseModel();
    }

    /**
     * Protected hook, so a subclass can supply a different model; the repository is given this
     * presenter.
     */
    protected GoodsReleaseContract.ReleaseModel createReleaseModel() {
        return new GoodsReleaseRepository(this);
    }

    public GoodsReleasePresenter(Activity activity) {
        super();
        this.activity = activity;
        this.context = activity;

        //图片保存文件夹,不存在则创建
        imageDir = new File(Constants.IMAGE_DIR);
        // mkdirs is only attempted when the folder is missing, and its result is not checked.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
    }

    @Override
    public void attachView(GoodsReleaseContract.ReleaseView mView) {
        super.attachView(mView);
    }

    @Override
    public void setStockId(Long stockId) {
        this.stockId = stockId;
    }

    @Override
    public void loadCategoryList() {
        RequestParams params = new RequestParams(context);
        // doOnSubscribe and doFinally pair the HUD with the request, so it is hidden whether the
        // stream completes, errors or is disposed.
        addDisposable(mModel.getCategoryList(params).doOnSubscribe(disposable ->{
            mView.showHUD("");
        }).doFinally(()->{
            mView.dismissHUD();
        }).subscribeWith(new BaseObserver(mView){
            @Override
            public void onNext(Object o) {
                handleResult((BaseObj<List<CategoryParentBean.CategoryFamilyList>>)o);
            }

            void handleResult(BaseObj<List<CategoryParentBean.CategoryFamilyList>> data){
                if("0".equals(data.getCode())){
                    categoryFamilies = new ArrayList<>();
                    // Both name lists are cleared before rebuilding, so a repeated load replaces
                    // entries instead of appending to them.
                    parentCategoryNames.clear();
                    childCategoryNames.clear();
                    categoryFamilies = data.getData();
                    for (int i = 0; i < categoryFamilies.size(); i++) {
                        String categoryName = categoryFamilies.get(i).getCategoryFamily().getFamilyName();
                        parentCategoryNames.add(categoryName);
                        // A new product (stockId of 0) gets the first subcategory of the family
                        // named "其他" preselected.
                        if(categoryName.equals("其他") && stockId == 0){
                            pendingDefaultCategory = true;
                        }
                        ArrayList<String> itemList = new ArrayList<>();
                        for (int j = 0; j < categoryFamilies.get(i).getCategoryVoList().size(); j++) {
                            String itemName = categoryFamilies.get(i).getCategoryVoList().get(j).getCategory().getName();
                            itemList.add(itemName);
                        }
                        childCategoryNames.add(itemList);
                        // If "其他" has no subcategories, the flag stays set and the next family
                        // that has some is used. For families [A, 其他 (empty), B (x, y)], the view
                        // receives "B-x" with x's id.
                        if(pendingDefaultCategory && childCategoryNames.get(i).size() > 0){
                            String catMessage = parentCategoryNames.get(i)+"-"+childCategoryNames.get(i).get(0);
                            // The label is "family-subcategory", and the id comes from the
                            // category entry at the same index in categoryFamilies.
                            mView.selecCategoryResult(catMessage,categoryFamilies.get(i).getCategoryVoList().get(0).getId());
                            pendingDefaultCategory = false;
                        }
                    }
                }else {
                    mView.showError(data.getMessage(),data.getCode());
                }
            }
        }));
    }

    @Override
    public void selectCategory() {
        showCategoryPicker();
    }

    private void showCategoryPicker(){
        hideKeyboard(activity);
        com.bigkoo.pickerview.view.OptionsPickerView categoryPick = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(context, (options1,options2,options3,v)->{
            // The picker indices map straight into the name lists and categoryFamilies, which were
            // all built in the same order in loadCategoryList; the picker must not open before that
            // has run.
            String categoryName = parentCategoryNames.get(options1)+"-"+childCategoryNames.get(options1).get(options2);
            mView.selecCategoryResult(categoryName,categoryFamilies.get(options1).getCategoryVoList().get(options2).getId());
        }).setTitleText("选择商品分类").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
        // The picker gets parallel lists, so the first column selects a family and the second
        // column lists that family's subcategories.
        categoryPick.setPicker(parentCategoryNames,childCategoryNames);//二级选择器
        categoryPick.show();//弹出选择器
    }


    @Override
    public void releaseGoods(ReleaseGoodsInfo goodsInfo) {
        // Sends the same fields as modifyGoods except productId, so the server can tell a new
        // product from an edit.
        RequestParams params = new RequestParams(context);

        params.putString("productName",goodsInfo.getProductName());
        params.put("categoryId",goodsInfo.getCategoryId());
        params.putString("previewJson",goodsInfo.getPreviewJson());
        params.putString("description",goodsInfo.getDescription());
        params.put("limitDelivery",goodsInfo.getLimitDelivery());
        params.put("postageType",goodsInfo.getPostageType());
        params.put("postageValue",goodsInfo.getPostageValue());
        params.put("storeStockSkuList",goodsInfo.getStoreStockSkuList());
        addDisposable(mModel.releaseGoods(params).doOnSubscribe(disposable -> {
            mView.showHUD("");
        }).doFinally(()->{
            mView.dismissHUD();
        }).subscribeWith(new BaseObserver(mView){
            @Override
            public void onNext(Object o) {
                handleResult((BaseObj<Object>)o);
            }

            void handleResult(BaseObj<Object> data){
                if("0".equals(data.getCode())) {
                    // Create and modify report through the same uploadSuccess and uploadFail
                    // callbacks, so the view does not learn which one ran.
                    mView.uploadSuccess();
                }else {
                    mView.uploadFail(data.getMessage());
                }
            }
        }));
    }

    @Override
    public void modifyGoods(ReleaseGoodsInfo goodsInfo,Long productId) {
        RequestParams params = new RequestParams(context);

        // productId is the only field that sets this request apart from releaseGoods.
        params.put("productId",productId);
        params.putString("productName",goodsInfo.getProductName());
        params.put("categoryId",goodsInfo.getCategoryId());
        params.putString("previewJson",goodsInfo.getPreviewJson());
        params.putString("description",goodsInfo.getDescription());
        params.put("limitDelivery",goodsInfo.getLimitDelivery());
        params.put("postageType",goodsInfo.getPostageType());
        params.put("postageValue",goodsInfo.getPostageValue());
        params.put("storeStockSkuList",goodsInfo.getStoreStockSkuList());
        addDisposable(mModel.modifyGoods(params).doOnSubscribe(disposable -> {
            mView.showHUD("");
        }).doFinally(()->{
            mView.dismissHUD();
        }).subscribeWith(new BaseObserver(mView){
            @Override
            public void onNext(Object o) {
                handleResult((BaseObj<Object>)o);
            }

            void handleResult(BaseObj<Object> data){
                if("0".equals(data.getCode())) {
                    mView.uploadSuccess();
                }else {
                    mView.uploadFail(data.getMessage());
                }
            }
        }));
    }

    /**
     * Requests store info and shows it only when name, phone, detail, province, city and district
     * are all present.
     */
    @Override
    public void loadStoreInfo() {
        RequestParams params = new RequestParams(context);
        addDisposable(mModel.getStoreInfo(params).doOnSubscribe(disposable -> {
            mView.showHUD("");
        }).doFinally(()->{
            mView.dismissHUD();
        }).subscribeWith(new BaseObserver(mView){
            @Override
            public void onNext(Object o) {
                handleResult((BaseObj<StoreInfoModel>)o);
            }

            void handleResult(BaseObj<StoreInfoModel> data){
                // A non-"0" code goes to showError, while a "0" response with incomplete address
                // fields goes to displayNullStore.
                if("0".equals(data.getCode())) {
                    StoreInfoModel storeInfo = data.getData();
                    StoreInfoModel.Store store = storeInfo.getStore();
                    if(store.getName() != null && store.getPhone() != null
                            && store.getDetail() != null && store.getProvince() != null
                            && store.getCity() != null && store.getDistrict() != null){
                        mView.displayStoreInfo(storeInfo);
                    }else {
                        mView.displayNullStore();
                    }
                }else {
                    mView.showError(data.getMessage(),data.getCode());
                }
            }
        }));
    }

    @Override
    public void loadEditGoodsInfo(Long stockId) {
        RequestParams params = new RequestParams(context);
        // The request uses the stockId argument and leaves the field set by setStockId unchanged.
        params.put("stockId",stockId);
        addDisposable(mModel.getEditGoodsInfo(params).doOnSubscribe(disposable -> {
            mView.showHUD("");
        }).doFinally(()->{
            mView.dismissHUD();
        }).subscribeWith(new BaseObserver(mView){
            @Override
            public void onNext(Object o) {
                handleResult((BaseObj<EditGoodsInfoModel>)o);
            }

            void handleResult(BaseObj<EditGoodsInfoModel> data){
                if("0".equals(data.getCode())) {
                    mView.putEditGoodsInfo(data.getData());
                }else {
                    mView.showError(data.getMessage(),data.getCode());
                }
            }
        }));
    }

    @Override
    public void selectImages(int selectCount,int maxCount,boolean isDetailSelect) {
        this.isDetailSelect = isDetailSelect;

        Intent intent = new Intent(context,SelectPhotoActivity.class);
        intent.putExtra("mainSort",selectCount);
        intent.putExtra("maxCount",maxCount);
        intent.putExtra("isDetailSelect",isDetailSelect);
        activity.startActivityForResult(intent,1003);
    }

    /**
     * Does nothing if no view in the activity has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onActivityResult(int resultCode,Intent data) {
        // Only RESULT_OK is handled here; any other result leaves the view untouched.
        if(resultCode == Activity.RESULT_OK){
            // The progress dialog is shown before any upload starts and is dismissed by
            // countUpload or by a failure callback.
            mView.uploadPhotoDialog();
            List<ImageItem> photos = (List<ImageItem>) data.getSerializableExtra("data");
            // Sets the batch size that countUpload waits for; selectedImageCount is reassigned on
            // each new result.
            selectedImageCount = photos.size();
            for (final ImageItem image: photos) {
                // Each image gets its own AsyncTask, which only asks ImageUploader to start the
                // upload; the outcome comes later through ImageUploadCallback.
                new PhotoUploadTask(image).execute();
                // The empty placeholder fixes this image's position in the map, and onSuccess
                // later overwrites the value under the same key while keeping its place.
                uploadedImageUrls.put(image.getThumbnailPath(),"");
            }
        }
    }

    /**
     * Carries one image into the background so uploadPath is called off the main thread; it always
     * returns null, and no onPostExecute is defined.
     */
    private class PhotoUploadTask extends AsyncTask<Void,Void,Object> {
        private ImageItem image;

        @Override
        protected Object doInBackground(Void... params) {
            return uploadImage(params);
        }

        public PhotoUploadTask(ImageItem image){
            this.image = image;
        }

        protected Object uploadImage(Void... params) {
            // The same callback object receives progress, success, retry and failure for this
            // image, with "add_goods" passed as the upload category.
            new ImageUploader().uploadPath(context, 0, image.getThumbnailPath(), new ImageUploadCallback(image),"add_goods");
            return null;
        }

    }

    /**
     * Every terminal callback, success, retry or failure, goes through countUpload, so the batch
     * finishes regardless of how individual uploads end.
     */
    private class ImageUploadCallback implements UploadListener {

        private ImageItem image;

        public ImageUploadCallback(ImageItem imageItem) {
            image = imageItem;
        }

        @Override
        public void onProgress(String localPath, String key, int percent) {
        }

        @Override
        public void onSuccess(String localPath,String key, String extra) {
            // Records the public URL built from the returned key under the local path, replacing
            // the placeholder before the counter is checked.
            uploadedImageUrls.put(localPath, ImageUploader.urlOf(key));
            countUpload();
            if(!isDetailSelect){
                File toDelete = new File(localPath);
                // Removes the image from the media store by matching its file path in the "_data"
                // column, then deletes the file itself.
                context.getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "_data=?", new String[]{localPath});
                toDelete.delete();
            }
        }

        @Override
        public void onRetry(String localPath,String key) {
            // Counts the failed image, so whichever callback comes last finishes the batch.
            countUpload();
            // The dialog is dismissed on the first failure, even though countUpload still waits
            // for the rest of the batch.
            mView.dismissUploadPhotoDialog();
            Toast.makeText(context, R.string.tip_upload_picture_fail,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String localPath,String key, String response) {
            countUpload();
            mView.dismissUploadPhotoDialog();
            Toast.makeText(context, R.string.tip_upload_picture_fail,Toast.LENGTH_SHORT).show();
        }

        /**
         * Counter starts at 1, so the callback that completes the batch, success or failure, finds
         * it equal to the batch size: it hands on the uploaded URLs in the order the placeholders
         * were put in onActivityResult (a failed image's empty placeholder is skipped) and resets
         * the state for the next selection.
         */
        private void countUpload() {
            // For a batch of 3, the first two callbacks raise the counter from 1 to 3. The third
            // finds 3 == 3, reports the URLs and resets the counter to 1.
            if(selectedImageCount == uploadedCount){
                mView.dismissUploadPhotoDialog();
                for (String value: uploadedImageUrls.values()) {
                    if (!value.isEmpty()) {
                        mView.selectImageResult(value);
                    }
                }
                // Clearing here stops URLs from this batch from being reported again with the next
                // selection.
                uploadedImageUrls.clear();
                uploadedCount = 1;
            }else {
                uploadedCount++;
            }
        }
    }
}
