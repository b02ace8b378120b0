/*
 * Lets the user pick images from the device's local image store, either one image returned at once
 * or several confirmed with a counter button. readIntent sets the limit, the mode and the
 * preselected ids before the views are built. When storage read permission is held and the list is
 * empty, onResume starts LoadImagesTask, which fills allImages, folderMap and checkedItems off the
 * main thread and then posts message 1 to the handler that binds the grid adapter. The adapter's
 * callback copies its selection into selectedImages, which the horizontal preview strip and the
 * counter display. A camera capture path survives recreation through the saved state and is
 * appended to the selection when the photo comes back, after which the screen finishes with the
 * result.
 */
package com.normeren.melrivia.activity.controller;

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

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.CameraUtil;
import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.FileUtil;
import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.Media_Utils;
import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.ToastUtil;
import com.brivinex.wisdom.activity.qiakr_lib_manager.config.Constants;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.adapter.ImageGridAdapter;
import com.normeren.melrivia.activity.adapter.ImageThumbnailAdapter;
import com.normeren.melrivia.activity.app.BaseActivity;
import com.normeren.melrivia.activity.model.ImageFolder;
import com.normeren.melrivia.activity.model.ImageItem;
import com.normeren.melrivia.activity.util.LocalImageLoader;
import com.normeren.melrivia.activity.util.PermissionUtil;
import com.normeren.melrivia.activity.view.widget.FolderPickerDialog;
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

public class ImageChooserActivity extends BaseActivity implements View.OnClickListener,
        FolderPickerDialog.OnFolderSelectedListener {

    /**
     * Bundle key under which cameraImagePath survives recreation of the activity while the camera
     * app is in front.
     */
    public static final String CAMERA_IMAGE_FILE_PATH = "camera_image_file_path";

    /* 相关视图 */
    protected ImageView backImageView;
    protected TextView titleTextView;
    protected TextView rightTextView;
    protected ImageView rightImageView;
    protected ImageGridAdapter pickAdapter; // 选择图片适配器
    private GridView menuGridView;
    private RecyclerView previewRecyclerView;
    private TextView previewTextView;
    private LoadingDialog loadingDialog;
    /**
     * Filled only from the "data" extra and left null when no items arrive, in which case
     * LoadImagesTask leaves checkedItems null too.
     */
    private Map<String, Boolean> selectedIds; // 传递进来的已选中图片id
    /**
     * Local image entries matched to selectedIds in the background task and handed to the adapter
     * when the grid is bound.
     */
    private List<ImageItem> checkedItems; // 已选中图片
    private RecyclerView.Adapter previewAdapter;
    private LinearLayoutManager previewLayoutManager;

    private Activity activity;

    /* 常量参数 */
    private final int minCount = 1; // 提交前最少选择图片数
    protected String cameraImagePath; // 拍照文件路径
    /**
     * Comes from LocalImageLoader in the load task and is passed to FolderPickerDialog; it stays
     * null until that task has run.
     */
    private LinkedHashMap<String, ImageFolder> folderMap; // 文件夹信息集合
    /**
     * The same list instance is handed to ImageThumbnailAdapter, so it is cleared and refilled in
     * place rather than replaced, or the preview strip would stop following the selection.
     */
    protected List<ImageItem> selectedImages = new ArrayList<>(); // 已选择图片
    private List<ImageItem> allImages = new ArrayList<>(); // 全部图片
    /**
     * -1 means no limit: the confirm button is hidden and setMaxCount is skipped, and -1 is still
     * shown as the second number of the counter.
     */
    protected int maxSelect = -1; // 最大选图数量
    private boolean multiChoice = false; // 单选多选
    private int dataType = 0; // 返回数据类型
    private int folderIndex = 0; // 当前选中文件夹位置 0表示所有图片

    /**
     * Filled with the selected count and maxSelect, so 3 chosen out of 9 reads "下一步 (3/9)".
     */
    protected String hintFormat = "下一步 (%s/%s)"; // 提交按钮文字格式
    
    /**
     * Binds the loaded images to the grid when message 1 arrives from LoadImagesTask; the adapter
     * is built only on the first bind, and later binds reuse it and reapply the selection and
     * callback.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

        @Override
        public void handleMessage (Message msg) {

            if (msg.what == 1) {
                // 不允许多选且最大选图数不大于1时，采用单选
                int singleSelect = !multiChoice && maxSelect <= 1 ? 1 : 0;
                // 初始化图片
                if (pickAdapter == null) {
                    pickAdapter = new ImageGridAdapter(context, allImages, singleSelect, imageLoader);
                }
                // 设置已选图片
                pickAdapter.setSelectedImages(checkedItems);
                pickAdapter.setCallback(adapterCallback);
                // 如果设置了最大选图数
                if (maxSelect != -1) {
                    pickAdapter.setMaxCount(maxSelect);
                }
                // Image loading pauses while the grid scrolls or flings.
                menuGridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
                // 绑定适配器
                menuGridView.setAdapter(pickAdapter);
                pickAdapter.notifyDataSetChanged();
                // 监测选图数量
                rightTextView.setText(String.format(hintFormat, pickAdapter.getSelectedImages().size(), maxSelect));
            }
        }
    };

    private ImageGridAdapter.Callback adapterCallback = new ImageGridAdapter.Callback() {

        @Override
        public void onExceedMaxCount () {

            String message = String.format(getString(R.string.max_image_size_hint), maxSelect);
            ToastUtil.showText(ImageChooserActivity.this, message);
        }

        @Override
        public void onImageClick (String path, int screenType) {

            // With screenType 0, single-choice mode finishes with result code 1006 and no data,
            // while multi-choice mode opens the camera; any other type that has a path returns
            // that one path under "data".
            if (screenType == 0) {
                if (!multiChoice) {
                    setResult(1006);
                    finish();
                } else {
                    openCamera();
                }
            } else if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent();
                intent.putExtra("data", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void onSelectionChanged () {

            // Copying, rather than taking the adapter's list, keeps selectedImages the same object
            // the preview adapter holds.
            if (pickAdapter.getSelectedImages() != null) {
                selectedImages.clear();
                selectedImages.addAll(pickAdapter.getSelectedImages());
                previewTextView.setText(String.format(getString(R.string.preview_text_view_label), String.valueOf(selectedImages.size())));
                rightTextView.setText(String.format(hintFormat, selectedImages.size(), maxSelect));
                previewAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        activity = this;
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // readIntent must run before initViews, which reads maxSelect to write the counter and to
        // hide or show the confirm button.
        readIntent();
        findViews();
        initViews();
        // 获取之前保存的文件路径
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CAMERA_IMAGE_FILE_PATH)) {
                cameraImagePath = savedInstanceState.getString(CAMERA_IMAGE_FILE_PATH);
            }
            savedInstanceState.clear();
        }
    }

    @Override
    protected void onResume () {

        super.onResume();
        // 加载图片
        if (PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // After one load the list is never empty, because the task always inserts a
            // placeholder into an empty result, so returning from the camera or the preview does
            // not reload.
            if (allImages.isEmpty()) {
                new LoadImagesTask().execute();
            }
        } else {
            // Without read permission no load starts; a deny dialog shows the two tips separated
            // by a blank line.
            String message = getString(R.string.DENY_STORAGE_TIP) + System.getProperty("line.separator") + System.getProperty("line.separator") + getString(R.string.DENY_TIP);
            PermissionUtil.showDenyDialog(activity, message);
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {

        super.onSaveInstanceState(outState);
        // 保存当前拍照文件路径
        if (!TextUtils.isEmpty(cameraImagePath)) {
            outState.putString(CAMERA_IMAGE_FILE_PATH, cameraImagePath);
        }
    }

    /**
     * 解析参数
     */
    protected void readIntent () {

        Intent i = getIntent();
        if (i != null) {
            // 读取允许选中图片总数
            if (i.hasExtra("type")) {
                // The "type" extra carries the selection limit; without it the limit stays -1.
                maxSelect = i.getIntExtra("type", -1);
            }
            // 读取是否多选
            if (i.hasExtra("multi_choice")) {
                multiChoice = i.getBooleanExtra("multi_choice", false);
            }
            // 读取存储数据类型
            if (i.hasExtra("data_type")) {
                dataType = i.getIntExtra("data_type", 0);
            }
            // An incoming item without an id cannot be matched to a local image, so it uses up one
            // slot of the limit instead. For example, limit 9 with 2 id-less items leaves 7; no
            // limit (-1) stays, and a limit stops at 0.
            if (i.hasExtra("data")) {
                // Unchecked cast: the extra is assumed to be a list of ImageItem.
                List<ImageItem> items = (List<ImageItem>) i.getSerializableExtra("data");
                if (items != null && items.size() > 0) {
                    selectedIds = new HashMap<>();
                    for (ImageItem item : items) {
                        if (item.id != null) {
                            selectedIds.put(item.id, true);
                        } else if (maxSelect > 0) {
                            --maxSelect;
                        }
                    }
                }
            }
        }
    }

    /**
     * 查找视图
     */
    protected void findViews () {

        backImageView = (ImageView) findViewById(R.id.back_image_view);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        rightTextView = (TextView) findViewById(R.id.right_text_view);
        rightImageView = (ImageView) findViewById(R.id.right_image_view);
        backImageView.setOnClickListener(this);

        menuGridView = (GridView) findViewById(R.id.menu_grid_view);
        previewRecyclerView = (RecyclerView) findViewById(R.id.image_preview_recycler_view);
        previewTextView = (TextView) findViewById(R.id.preview_text_view);
    }

    /**
     * 更新文件夹header状态
     * @param direction 文件夹header箭头方向，0为向下，1为向上
     */
    private void updateFolderArrow (int direction) {

        // Any direction other than 0 shows the upward arrow.
        Drawable drawable;
        if (direction == 0) {
            drawable = getResources().getDrawable(R.mipmap.ic_arrow_drop_down_white);
        } else {
            drawable = getResources().getDrawable(R.mipmap.ic_arrow_drop_up_white);
        }
        // setCompoundDrawables draws with the bounds already on the drawable, so without this call
        // the arrow would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // 标题栏添加文件夹三角
        titleTextView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 初始化视图
     */
    protected void initViews () {

        backImageView.setOnClickListener(this);
        // 初始化文件夹浏览按钮
        titleTextView.setText(getString(R.string.all_picture));
        updateFolderArrow(0);
        titleTextView.setOnClickListener(this);
        // 提示窗
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.app_loading));
        // 提交按钮初始化
        rightTextView.setOnClickListener(this);
        // The counter starts at 0 selected.
        rightTextView.setText(String.format(hintFormat, 0, maxSelect));
        if (maxSelect == -1) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
        }
        // 预览图片初始化
        previewRecyclerView.setHasFixedSize(true);
        previewLayoutManager = new LinearLayoutManager(this);
        previewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        previewRecyclerView.setLayoutManager(previewLayoutManager);
        previewAdapter = new ImageThumbnailAdapter(this, imageLoader, selectedImages);
        previewRecyclerView.setAdapter(previewAdapter);
        previewTextView.setText(String.format(getString(R.string.preview_text_view_label), String.valueOf((selectedImages.size()))));
        previewTextView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy () {

        // Dismissing here keeps a showing dialog from outliving its window when the activity is
        // destroyed mid-load.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 返回选择图片
     * @param action 1表示放弃提交回调
     */
    private void finishWithResult (int action) {

        // Action 0 submits; any other value cancels without data.
        if (action == 0) {
            if (dataType == 0) {
                List<ImageItem> selectList = pickAdapter.getSelectedImages();
                if (selectList != null && selectList.size() > 0) {
                    for (ImageItem i : selectList) {
                        // Each returned item has its status reset to 0, the value LoadImagesTask
                        // changes to 1 on preselected items.
                        i.status = 0;
                    }
                    // 返回结果
                    Intent intent = new Intent();
                    // The list is put as a Serializable extra, so the list object and its items
                    // must be serializable.
                    intent.putExtra("data", (Serializable) selectList);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
            } else {
                // A non-zero dataType returns a non-empty selection as the item list too.
                List<ImageItem> selectList = pickAdapter.getSelectedImages();
                if (selectList != null && selectList.size() > 0) {
                    for (ImageItem i : selectList) {
                        i.status = 0;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) selectList);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {

        // The back key cancels exactly like the back button in the title bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads every local image and the folder list on a worker thread, then hands over to the
     * handler on the main thread.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute () {

            super.onPreExecute();
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context, getString(R.string.app_loading));
            }
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground (Void... params) {

            // 加载所有图片集合
            List<ImageItem> imageItems = LocalImageLoader.getInstance(ImageChooserActivity.this).getAllImages();

            // allImages is refilled in place because the grid adapter may already hold this list
            // instance.
            allImages.clear();
            allImages.addAll(imageItems);
            // 列表首位不是空占位项时，插入一个
            boolean addPlaceholder = false;
            if (allImages == null && allImages.size() == 0) {
                addPlaceholder = true;
                allImages = new ArrayList<ImageItem>();
            } else {
                // An empty ImageItem goes in at index 0 when the list is empty or its first item
                // has a thumbnail path, so 40 images become 41 entries; a list whose first item
                // has no thumbnail path gets none.
                if (allImages.size() == 0 || !TextUtils.isEmpty(allImages.get(0).thumbnailPath)) {
                    addPlaceholder = true;
                }
            }

            if (addPlaceholder) {
                ImageItem item = new ImageItem();
                allImages.add(0, item);
            }
            // 加载文件夹集合
            folderMap = LocalImageLoader.getInstance(ImageChooserActivity.this).getFolders();

            // 将传入的已选择图片与全部图片匹配，重新绑定图片状态
            if (allImages != null && selectedIds != null && selectedIds.size() > 0) {
                checkedItems = new ArrayList<>();
                for (ImageItem i : allImages) {
                    if (selectedIds.get(i.id) != null) {
                        i.status = 1;
                        checkedItems.add(i);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute (Object r) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // Binding is done by the handler, which reuses an existing adapter rather than
            // building a new one.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFolderSelected (ImageFolder folder, int selectedIndex) {

        // 收回文件夹箭头
        updateFolderArrow(0);
        // A null folder only resets the arrow and leaves the grid and title as they are.
        if (folder != null) {
            // 设置文件夹选中状态
            folderIndex = selectedIndex;
            titleTextView.setText(folder.name);
            List<ImageItem> images = new ArrayList<>();
            // Copying keeps the placeholder insertion out of the folder's own image list.
            images.addAll(folder.images);
            boolean addPlaceholder = false;
            // Same placeholder rule as the load task: added when the folder is empty or its first
            // image has a thumbnail path.
            if (images != null && (images.size() == 0 || !TextUtils.isEmpty(images.get(0).thumbnailPath))) {
                addPlaceholder = true;
            }
            // 将空图片置入文件夹中
            if (addPlaceholder) {
                ImageItem addItem = new ImageItem();
                images.add(0, addItem);
            }
            // 刷新当前文件夹图片
            pickAdapter.setImages(images);
        }
    }

    /**
     * 图片预览
     */
    protected void startPreview (int currentIndex, ArrayList<String> paths) {

        // Started without a request code, so ImagePagerActivity runs without deletion and nothing
        // comes back.
        Intent preview = new Intent(this, ImagePagerActivity.class);
        preview.putExtra("image_urls", paths);
        preview.putExtra("image_index", currentIndex);
        startActivity(preview);
    }

    @Override
    public void onClick (View view) {

        switch (view.getId()) {
            case R.id.back_image_view:
                finishWithResult(1);
                break;
            case R.id.title_text_view:
                // 切换文件夹显示与收起两种状态
                updateFolderArrow(1);
                // 显示文件夹对话框
                FolderPickerDialog picker = new FolderPickerDialog(this);
                // folderMap is null if the load task has not run yet.
                picker.setFolders(folderMap);
                picker.setSelectedIndex(folderIndex);
                picker.setOnFolderSelectedListener(this);
                picker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss (DialogInterface dialog) {

                        updateFolderArrow(0);
                    }
                });
                picker.show();
                break;
            case R.id.right_text_view:
                // 获取已选择图片
                if (pickAdapter != null) {
                    selectedImages.clear();
                    selectedImages.addAll(pickAdapter.getSelectedImages());
                }
                if (selectedImages == null || selectedImages.size() < minCount) {
                    ToastUtil.showTextRes(this, R.string.please_select_one);
                    return;
                }
                finishWithResult(0);
                break;
            case R.id.preview_text_view:
                if (selectedImages != null && selectedImages.size() > 0) {
                    // The preview starts at the first selected image and uses each item's url
                    // field.
                    ArrayList<String> previewList = new ArrayList<>();
                    for (ImageItem i : selectedImages) {
                        previewList.add(i.url);
                    }
                    startPreview(0, previewList);
                }
                break;
        }
    }

    /*======camera=======*/

    /**
     * 拍照并记录图片路径
     */
    private void openCamera () {

        // Request code 104 reports back to onRequestPermissionsResult, which only shows a dialog
        // on denial, so the camera opens only on a tap made after permission is granted.
        if (!PermissionUtil.checkPermission(this, Manifest.permission.CAMERA, 104)) {
            return;
        }
        // 保存路径
        String dateString = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String path = Constants.IMAGE_DIR + File.separator;
        FileUtil.makeDirs(path);
        File file = new File(path, dateString + ".jpg");
        // The path is stored before the camera starts so onSaveInstanceState can keep it if the
        // activity is recreated.
        cameraImagePath = file.getPath();
        Uri imageUri;
        // From Android N on, file URIs passed to another app throw FileUriExposedException, so a
        // FileProvider content URI with authority package name plus ".provider" is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".provider", file);
        }
        // Request code 1026 is matched in onActivityResult.
        CameraUtil.takePhoto(this, 1026, imageUri);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        // 当相机回调时
        super.onActivityResult(requestCode, resultCode, data);
        if (1026 == requestCode && resultCode == RESULT_OK) {
            if (Media_Utils.isStorageAvailable()) {
                // 获取图片列表
                // An activity recreated while the camera ran has no grid yet (images load on
                // resume), so an adapter is made to carry the photo; the camera is only opened in
                // multi-choice mode (0).
                if (pickAdapter == null) {
                    // Single mode 0 is passed here, matching the multi-choice mode in which the
                    // camera is opened.
                    pickAdapter = new ImageGridAdapter(context, allImages, 0, imageLoader);
                }
                List<ImageItem> selectList = pickAdapter.getSelectedImages();
                // 添加相机拍摄图片
                ImageItem imageItem = new ImageItem();
                // The photo item uses the file path for both its full image and its thumbnail, and
                // has no id.
                imageItem.url = cameraImagePath;
                imageItem.thumbnailPath = cameraImagePath;

                // 如果已选择图片列表为空
                if (selectList == null) {
                    List<ImageItem> addList = new ArrayList<>(1);
                    addList.add(imageItem);
                    pickAdapter.setSelectedImages(addList);
                } else {
                    // 将当前图片置入到栈顶
                    selectList.add(imageItem);
                }
                // 返回完结
                finishWithResult(0);
            } else {
                // The photo is not added and the screen stays open.
                ToastUtil.showTextRes(this, R.string.can_not_save_photos);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing happens when every requested permission was granted.
        if (PermissionUtil.getDeniedCount(grantResults) == 0) {
            return;
        }
        String message = PermissionUtil.getDeniedMessage(this, permissions, grantResults);
        if (!TextUtils.isEmpty(message)) {
            PermissionUtil.showDenyDialog(this, message);
        }
    }

    /**
     * @return 布局资源id
     */
    protected int getLayoutId () {

        // Subclasses may override this; onCreate skips setContentView for any value of 0 or less.
        return R.layout.image_chooser_activity;
    }
}
