/*
 * Lets the user pick local images from a grid, optionally filtered by album bucket, and hands the
 * choice back to the caller as the activity result. Intent extras set the limit, the mode and any
 * preselected items. onResume starts a background task that loads the images and buckets and marks
 * the preselected ones, then posts message 1 so the handler builds the grid adapter on the main
 * thread. The adapter's select listener keeps the preview strip and the "next" counter in step,
 * while a single pick or the camera tile ends the activity at once. In multi-choice mode a photo
 * can be taken; its file path survives recreation through the saved state and is added to the
 * selection when the camera returns.
 */
package com.normeren.melrivia.activity.ui.utilPage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.CameraUtils;
import com.brivinex.wisdom.activity.qiakr_lib_manager.constants.Constants;
import com.melrivia.base.baseCode.BaseVcActivity;
import com.melrivia.base.util.FileUtils;
import com.melrivia.base.util.StorageUtils;
import com.melrivia.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.adapter.ImageGridAdapter;
import com.normeren.melrivia.activity.adapter.ImagePreviewAdapter;
import com.normeren.melrivia.activity.model.ImageBucket;
import com.normeren.melrivia.activity.model.ImageItem;
import com.normeren.melrivia.activity.util.LocalImageManager;
import com.normeren.melrivia.activity.util.PermissionUtil;
import com.normeren.melrivia.activity.view.widget.ImageBucketDialog;
import com.normeren.melrivia.activity.view.widget.LoadingDialog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 图片选择器
 */
public class ImageChooserActivity extends BaseVcActivity implements View.OnClickListener, ImageBucketDialog.OnBucketSelectedListener{

    /**
     * Bundle key under which the pending camera output path is kept when the activity is
     * recreated.
     */
    public static final String IMAGE_FILE_PATH = "camera_image_file_path";

    protected ImageView backImageView;
    protected TextView titleTextView;
    protected TextView rightTextView;
    protected ImageView rightImageView;
    protected ImageGridAdapter gridAdapter;
    /**
     * Set in openCamera before the camera starts and read in onActivityResult, so it must be
     * restored in onCreate if the activity was recreated while the camera ran.
     */
    protected String cameraImagePath;

    private GridView gridView;
    /**
     * Ids of the preselected items passed in under "data"; stays null when no item had an id, and
     * the background task matches it against the loaded images.
     */
    private Map<String, Boolean> selectedMap;
    /**
     * Loaded items whose id is in selectedMap, marked with status 1 and handed to the adapter by
     * the handler.
     */
    private List<ImageItem> selectedItems;

    private final int defaultMode = 1;

    /**
     * Shared by reference with ImagePreviewAdapter, so it is always cleared and refilled in place
     * rather than replaced.
     */
    protected List<ImageItem> previewItems = new ArrayList<>();
    private List<ImageItem> allImages = new ArrayList<>();
    /**
     * -1 means no limit, which also hides the "next" button in setupViews.
     */
    protected int maxSelectCount = -1;
    private boolean multiChoice = false;// 多选模式
    private int dataType = 0;

    /**
     * Index of the shown bucket, given back to the bucket dialog each time it opens so the current
     * bucket stays marked.
     */
    private int currentBucketIndex = 0;

    private LoadingDialog loadingDialog;
    /**
     * Written by the background task and read when the title is tapped.
     */
    private LinkedHashMap<String, ImageBucket> bucketMap;
    /**
     * The first argument is the selected count and the second the limit, so three picks with a
     * limit of 9 read "下一步 (3/9)".
     */
    protected String nextButtonFormat = "下一步 (%s/%s)";

    private RecyclerView previewRecyclerView;
    private RecyclerView.Adapter previewAdapter;
    private LinearLayoutManager layoutManager;
    private TextView previewTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the camera path is taken from the saved state; everything else is rebuilt from the
        // intent and the reload in onResume.
        if(savedInstanceState != null){// 保存现场
            if(savedInstanceState.containsKey(IMAGE_FILE_PATH)){
                cameraImagePath = savedInstanceState.getString(IMAGE_FILE_PATH);
            }
            savedInstanceState.clear();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_chooser_activity;
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).init();
    }

    @Override
    protected void initViews() {
        // Order matters: the extras set maxSelectCount, which setupViews writes onto the button,
        // and findViews must bind the views before setupViews uses them.
        readIntentExtras();
        findViews();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //------- 读取手机存储卡的读取权限
        if(PermissionUtil.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
            // onResume runs again after the camera, the preview or a permission screen returns;
            // because allImages stays filled, the images are loaded only once.
            if(allImages.isEmpty()){
                new LoadImagesTask().execute();
            }
        }else{
            //------- 没有权限时展示提示
            String message = getString(R.string.DENY_STORAGE_TIP) + System.getProperty("line.separator") + System.getProperty("line.separator") + getString(R.string.DENY_TIP);
            PermissionUtil.showTip(mActivity, message);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(!TextUtils.isEmpty(cameraImagePath)){
            outState.putString(IMAGE_FILE_PATH, cameraImagePath);
        }
    }

    /**
     * "type" is the selection limit, "multi_choice" the mode, "data_type" the result type, and
     * "data" a serialized list of items that start out selected.
     */
    protected void readIntentExtras(){
        Intent intent = getIntent();
        if(intent != null){
            if(intent.hasExtra("type")){
                maxSelectCount = intent.getIntExtra("type", -1);
            }

            if(intent.hasExtra("multi_choice")){
                multiChoice = intent.getBooleanExtra("multi_choice", false);
            }

            if(intent.hasExtra("data_type")){
                dataType = intent.getIntExtra("data_type", 0);// 返回数据类型，0返回对象列表
            }

            if(intent.hasExtra("data")){
                List<ImageItem> datas = (List<ImageItem>) intent.getSerializableExtra("data");
                if(datas != null && datas.size() > 0){
                    selectedMap = new HashMap<>();
                    for (ImageItem imageItem : datas){
                        if(imageItem.id != null){
                            selectedMap.put(imageItem.id, true);
                        }else if(maxSelectCount > 0){// id为null的已选对象占用一个名额，最大容纳数量减一
                            // Items with no id cannot be matched against the grid, so each one
                            // only lowers the limit, e.g. a limit of 9 with two id-less items
                            // leaves 7; no limit (-1) stays, and a limit stops at 0.
                            maxSelectCount--;
                        }
                    }
                }
            }
        }
    }

    protected void findViews(){
        backImageView = findViewById(R.id.back_image_view);
        titleTextView = findViewById(R.id.title_text_view);
        rightTextView = findViewById(R.id.right_text_view);
        rightImageView = findViewById(R.id.right_image_view);

        backImageView.setOnClickListener(this);
        gridView = findViewById(R.id.menu_grid_view);
        previewRecyclerView = findViewById(R.id.image_preview_recycler_view);
        previewTextView = findViewById(R.id.preview_text_view);
    }

    /**
     * Type 0 shows the down arrow for a closed bucket list; any other value shows the up arrow.
     */
    private void setTitleArrow(int type) {
        Drawable draw = null;
        if (type == 0) {
            draw = getResources().getDrawable(R.mipmap.ic_arrow_drop_down_white);
        } else {
            draw = getResources().getDrawable(R.mipmap.ic_arrow_drop_up_white);
        }
        // 这一步必须要做,否则不会显示.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());

        titleTextView.setCompoundDrawables(null, null, draw, null);
    }

    protected void setupViews(){
        backImageView.setOnClickListener(this);
		titleTextView.setText(getString(R.string.all_picture));
		setTitleArrow(0);
		titleTextView.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this, getResources().getString(R.string.app_loading));

        rightTextView.setOnClickListener(this);
        // With no limit the text reads "(0/-1)", but the button is hidden in that case.
        rightTextView.setText(String.format(nextButtonFormat, 0, maxSelectCount));
        if(maxSelectCount == -1){
            rightTextView.setVisibility(View.GONE);
        }else{
            rightTextView.setVisibility(View.VISIBLE);
        }

        previewRecyclerView.setHasFixedSize(true);// 列表尺寸固定，不用重复计算，提高性能
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        previewRecyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the previewItems list itself, so changes made in place appear after
        // notifyDataSetChanged.
        previewAdapter = new ImagePreviewAdapter(this, mImageLoader, previewItems);
        previewRecyclerView.setAdapter(previewAdapter);
        previewTextView.setText(String.format(getString(R.string.preview_text_view_label), String.valueOf(previewItems.size())));
        previewTextView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the loading dialog from outliving its window when the activity is
        // destroyed while images are still loading.
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * buttonType 0 returns the selection, anything else cancels. A non-empty selection is returned
     * as the item list whatever the dataType.
     */
    private void finishWithResult(int buttonType){
        if(buttonType == 0){
            if(dataType == 0){
                // Items are marked status 1 while selected in the grid; the mark is reset to 0
                // before they are handed back.
                List<ImageItem> selectedItems = gridAdapter.getSelectedItems();
                if(selectedItems != null && selectedItems.size() > 0){
                    for (ImageItem imageItem : selectedItems){
                        imageItem.status = 0;
                    }
                    Intent intent = new Intent();
                    // The list travels as a Serializable extra, so the caller reads it back with
                    // getSerializableExtra("data").
                    intent.putExtra("data", (Serializable)selectedItems);
                    setResult(Activity.RESULT_OK, intent);
                }else{// 没有选取结果
                    setResult(Activity.RESULT_CANCELED);
                }
            }else{
                List<ImageItem> selectedItems = gridAdapter.getSelectedItems();
                if(selectedItems != null && selectedItems.size() > 0){
                    for (ImageItem imageItem : selectedItems){
                        imageItem.status = 0;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable)selectedItems);
                    setResult(Activity.RESULT_OK, intent);
                }else{// 没有选取结果
                    setResult(Activity.RESULT_CANCELED);
                }
            }
        }else{// 取消
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always cancels, even when items are selected, the same as the back arrow.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishWithResult(1);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBucketSelected(ImageBucket imageBucket, int index) {
        setTitleArrow(0);
        if(imageBucket == null){
            return;
        }

        currentBucketIndex = index;
        titleTextView.setText(imageBucket.bucketName);
        boolean placeHolder = false;
        // The bucket's list is copied, so the blank leading item goes into the copy and not into
        // the bucket's own list.
        List<ImageItem> list = new ArrayList<>();
        list.addAll(imageBucket.imageList);
        if(list != null){
            if(list.size() == 0){
                placeHolder = true;
            }else{
                // An empty ImageItem goes first unless the first item already has an empty
                // thumbnail path. A list whose first image has a thumbnail gets one, and an empty
                // bucket shows only the blank item.
                placeHolder = !TextUtils.isEmpty(list.get(0).thumbnailPath);
            }
        }
        if(placeHolder){
            list.add(0, new ImageItem());
        }
        gridAdapter.setImages(list);
    }

    /**
     * Runs on the main thread. Message 1 comes from LoadImagesTask.onPostExecute once allImages,
     * bucketMap and selectedItems are filled, so the views are touched only here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                // 绑定页面显示
                {
                    int choiceMode = 0;
                    // Mode 1 needs both no multi-choice and a limit of at most 1, and -1 counts as
                    // at most 1. So multi_choice false with a limit of 9 still gives mode 0.
                    if(!multiChoice && maxSelectCount <= 1){
                        choiceMode = 1;
                    }

                    // Built only on the first message; later messages reuse it and just refresh
                    // its selection, listener and limit.
                    if(gridAdapter == null){
                        gridAdapter = new ImageGridAdapter(mContext, allImages, choiceMode, mImageLoader);
                    }
                    gridAdapter.setSelectedItems(selectedItems);
                    gridAdapter.setSelectListener(selectListener);
                    if(maxSelectCount != -1){
                        gridAdapter.setMaxCount(maxSelectCount);
                    }

                    // With both flags true, Universal Image Loader pauses loading while the grid
                    // is dragged and while it flings.
                    gridView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, true));
                    gridView.setAdapter(gridAdapter);
                    gridAdapter.notifyDataSetChanged();
                    rightTextView.setText(String.format(nextButtonFormat, gridAdapter.getSelectedItems().size(), maxSelectCount));
                }
                    break;
            }
        }
    };

    /**
     * Runs on a worker thread and writes allImages, bucketMap and selectedItems; the handler reads
     * them only after onPostExecute posts message 1.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, Object> {
        public LoadImagesTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created again here because onPostExecute sets it to null after each
            // load.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(mContext, getString(R.string.app_loading));
            }
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Void... params) {
            List<ImageItem> list = LocalImageManager.getInstance(ImageChooserActivity.this).getAllImages();
            // The list is refilled in place rather than replaced, so an adapter built on allImages
            // keeps seeing the same object.
            allImages.clear();
            allImages.addAll(list);
            boolean placeHolder;
            if(allImages == null && allImages.size() == 0){//initialize first placeholder
                allImages = new ArrayList<>();
                placeHolder = true;
            }else{
                // Uses the same leading blank item rule as onBucketSelected.
                if(allImages.size() == 0){
                    placeHolder = true;
                }else{
                    placeHolder = !TextUtils.isEmpty(allImages.get(0).thumbnailPath);
                }
            }
            if(placeHolder){
                allImages.add(0, new ImageItem());
            }
            bucketMap = LocalImageManager.getInstance(ImageChooserActivity.this).getBucketMap();
            if(allImages != null){
                // Loaded items whose id is in selectedMap get status 1 and are collected. Ids that
                // match no loaded image simply drop out of the selection.
                if(selectedMap != null && selectedMap.size() > 0){
                    selectedItems = new ArrayList<>();
                    for (ImageItem imageItem : allImages){
                        if(selectedMap.get(imageItem.id) != null){
                            imageItem.status = 1;
                            selectedItems.add(imageItem);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if(loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // Passes control to the main-thread handler, which builds the grid.
            handler.sendEmptyMessage(1);
        }
    }

    private ImageGridAdapter.OnItemSelectListener selectListener = new ImageGridAdapter.OnItemSelectListener() {
        @Override
        public void onItemSelected(String path, int type) {
            // type 0 is the camera tile. In single mode the caller gets result code 1006 and
            // handles the capture itself; in multi mode the camera is opened here.
            if(type == 0){
                if(!multiChoice){
                    setResult(1006);// 处理单选时拍照的特殊情况
                    finish();
                }else{// 多选直接打开相机并获取数据
                    openCamera();
                }
            }else{// 单选
                // Any other type is a direct pick. A non-empty path is returned at once as a
                // String "data" extra, unlike the list that finishWithResult returns.
                if(!TextUtils.isEmpty(path)){
                    Intent intent = new Intent();
                    intent.putExtra("data", path);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }

        @Override
        public void onSelectionChanged() {
            if(gridAdapter.getSelectedItems() != null){
                previewItems.clear();
                previewItems.addAll(gridAdapter.getSelectedItems());
                previewTextView.setText(String.format(getString(R.string.preview_text_view_label), String.valueOf(previewItems.size())));
                rightTextView.setText(String.format(nextButtonFormat, previewItems.size(), maxSelectCount));
                previewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMaxReached() {
            // The limit is formatted into the hint, for example 9.
            String message = String.format(getString(R.string.max_image_size_hint), maxSelectCount);
            ToastUtils.showShort(ImageChooserActivity.this, message);
        }
    };

    protected void startPreview(int position, ArrayList<String> imageUrls){
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, imageUrls);
        intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
        startActivity(intent);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()){
            case R.id.back_image_view:
			finishWithResult(1);
            break;
            case R.id.preview_text_view:
                // Opens the pager at the first selected image, passing the url of each selected
                // item in selection order.
                if(previewItems != null && previewItems.size() > 0){
                    ArrayList<String> imageUrls = new ArrayList<>();
                    for (ImageItem imageItem : previewItems){
                        imageUrls.add(imageItem.url);
                    }
                    startPreview(0, imageUrls);
                }
            break;
            case R.id.right_text_view:
			// The selection is read fresh from the adapter. Before the grid exists, previewItems
			// is left as it is, and at least one item must be selected to finish.
			if(gridAdapter != null){
				previewItems.clear();
                previewItems.addAll(gridAdapter.getSelectedItems());
			}
			if(previewItems != null && previewItems.size() >= 1){
				finishWithResult(0);
			}else{
                ToastUtils.showShort(this, R.string.please_select_one);
			}
			break;
			case R.id.title_text_view:{
				// The arrow points up while the dialog is open; onDismiss and onBucketSelected
				// both turn it back down.
				setTitleArrow(1);
				final ImageBucketDialog dialog = new ImageBucketDialog(this);
				dialog.loadBuckets(bucketMap);
				dialog.setSelectedIndex(currentBucketIndex);
				dialog.setOnBucketSelectedListener(this);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						setTitleArrow(0);
					}
				});
				dialog.show();
			}
			break;
			default:
			break;
		}
	}

    private void openCamera(){
        // When requestPermission returns false, the camera does not open now. Code 104 has no case
        // of its own in onRequestPermissionsResult, so the camera tile has to be tapped again.
        if(!PermissionUtil.requestPermission(this, Manifest.permission.CAMERA, 104)){
            return;
        }
        // The JPEG is named after the current time, down to the second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String outFilePath = Constants.IMAGE_DIR + File.separator;
        FileUtils.createDir(outFilePath);
        File outFile = new File(outFilePath, timeStamp + ".jpg");
        // Stored before the camera starts, so onActivityResult, or onSaveInstanceState if the
        // activity is recreated, knows where the photo will be.
        cameraImagePath = outFile.getPath();
        Uri imageUri;
        if (Build.VERSION.SDK_INT < 24) {// android 7.0系统解决拍照的问题
            imageUri = Uri.fromFile(outFile);
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".provider", outFile);
        }
        // 1026 matches the case handled in onActivityResult.
        CameraUtils.takePhoto(this, 1026, imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1026:
                if (Activity.RESULT_OK == resultCode) {
                    if(StorageUtils.isExternalStorageMounted()){
                        // The captured photo is appended to the selection and returned at once. An
                        // activity recreated while the camera ran has no grid yet (images load on
                        // resume), so an adapter is made here to carry the photo; the camera is
                        // only opened in multi-choice mode (0).
                        if(gridAdapter == null){
                            gridAdapter = new ImageGridAdapter(mContext, allImages, 0, mImageLoader);
                        }
                        List<ImageItem> selected = gridAdapter.getSelectedItems();
                        ImageItem imageItem = new ImageItem();
                        imageItem.url = cameraImagePath;
                        imageItem.thumbnailPath = cameraImagePath;
                        // If the adapter has no selection list yet, as with an adapter that is
                        // still new, a list holding only the photo is set on it. Otherwise the
                        // photo is added to the list that getSelectedItems returned.
                        if(selected == null){
                            selected = new ArrayList<>(1);
                            selected.add(imageItem);
                            gridAdapter.setSelectedItems(selected);
                        }else{
                            selected.add(imageItem);
                        }
                        finishWithResult(0);
                    }else{
                        ToastUtils.showShort(this, R.string.can_not_save_photos);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only denials are handled; a grant needs nothing more here, because onResume loads the
        // images whenever the permission is present.
        if(PermissionUtil.getDeniedCount(grantResults) != 0){
            String message = PermissionUtil.getDeniedMessage(this, permissions, grantResults);
            if(!TextUtils.isEmpty(message)){
                PermissionUtil.showTip(this, message);
            }
        }
    }
}
