/*
 * Shows a crop preview above a four-column grid of local pictures and hands the picked images back
 * to the caller. initData reads the already-picked count, the pick limit and the detail mode from
 * the launching intent. initView builds the scanner, the grid and the folder selector, and relays
 * scroll, fling and tap events between the recycler and the coordinator layout. When the scan
 * finishes, onScanFinish builds the folder picker and the adapter. The adapter then calls
 * selectImage or deleteImage, which change selectedImages and pass the same list back to it.
 * Tapping the right title text returns the list under "data" with RESULT_OK.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.melrivia.base.baseCode.BaseVpActivity;
import com.melrivia.base.util.ToastUtils;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.app.Constants;
import com.normeren.melrivia.activity.model.ImageItem;
import com.normeren.melrivia.activity.model.LocalPicBean;
import com.normeren.melrivia.activity.model.LocalPicFolderBean;
import com.normeren.melrivia.activity.ui.selectPhoto.SelectPhotoContract;
import com.normeren.melrivia.activity.ui.selectPhoto.picker.SelectPhotoAdapter;
import com.normeren.melrivia.activity.ui.selectPhoto.helper.PicScanner;
import com.normeren.melrivia.activity.ui.selectPhoto.helper.FolderPicker;
import com.normeren.melrivia.activity.ui.selectPhoto.helper.FolderSelector;
import com.normeren.melrivia.activity.ui.selectPhoto.presenter.SelectPhotoPresenter;
import com.normeren.melrivia.activity.ui.selectPhoto.weight.CoordinatorLinearLayout;
import com.normeren.melrivia.activity.ui.selectPhoto.weight.CoordinatorRecyclerView;
import com.normeren.melrivia.activity.ui.selectPhoto.weight.MCropImageView;
import com.normeren.melrivia.activity.view.widget.TitleBarView;
import com.normeren.melrivia.activity.util.ImageUrlBuilder;
import com.zhy.base.adapter.recyclerview.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地照片
 */
public class SelectPhotoActivity extends BaseVpActivity<SelectPhotoContract.SelectPhotoView, SelectPhotoContract.Presenter>
        implements View.OnClickListener, SelectPhotoContract.SelectPhotoView, SelectPhotoAdapter.OnImageSelectListener, PicScanner.ScanListener {

    /**
     * Filled from the layout by SelectPhotoActivity_ViewBinding and set back to null on unbind.
     */
    @BindView(R.id.title_bar) TitleBarView mTitleBarView;
    @BindView(R.id.crop_view) MCropImageView mMCropImageView;
    @BindView(R.id.recycler) CoordinatorRecyclerView mRecyclerView;
    @BindView(R.id.coordinator_layout) CoordinatorLinearLayout mCoordinatorLayout;

    private PicScanner picScanner;
    private FolderPicker folderPicker;
    private GridLayoutManager layoutManager;
    /**
     * Pictures shown in the grid, replaced by the scan result and by each chosen folder's list;
     * selectImage indexes it by grid position.
     */
    private List<LocalPicBean> localPics = new ArrayList<>();
    /**
     * Path of the first scanned picture, recorded when the adapter is first built.
     */
    private String firstImagePath;

    private SelectPhotoAdapter adapter;
    /**
     * Images picked on this screen, in pick order; the adapter holds the same list object, numbers
     * cells from it and turns an uncheck into an index in it.
     */
    private List<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Count of images picked before this screen; the adapter uses it as both its starting count
     * and its number offset.
     */
    private int mainSort = 0;
    /**
     * Pick limit given to the adapter; if the intent has no maxCount it stays 0, and the adapter's
     * limit check then refuses every pick.
     */
    private int maxCount = 0;
    /**
     * When true, a pick stores the original path as both of its paths; when false, the crop view
     * is first saved to a file as the thumbnail.
     */
    private boolean isDetailSelect = false;

    private TextView titleTextView;
    private FolderSelector folderSelector;
    /**
     * Grid position shown in the preview; selectImage reloads the preview only when the picked
     * position is different.
     */
    private int currentPosition = 0;

    @Override
    public SelectPhotoContract.Presenter createPresenter() {
        return new SelectPhotoPresenter(this);
    }

    @Override
    public SelectPhotoContract.SelectPhotoView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_photo;
    }

    @Override
    protected void initData() {
        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.black_e).init();

        Intent intent = getIntent();
        // Each extra is read only when it is present; otherwise the field keeps its default.
        if (intent.hasExtra("mainSort")) {
            mainSort = intent.getIntExtra("mainSort", 0);
        }
        if (intent.hasExtra("maxCount")) {
            maxCount = intent.getIntExtra("maxCount", 0);
        }
        if (intent.hasExtra("isDetailSelect")) {
            isDetailSelect = intent.getBooleanExtra("isDetailSelect", false);
        }
    }

    @Override
    protected void initView() {
        //扫描图片
        picScanner = new PicScanner(this);
        // The listener is set before startScan so that the progress and finish callbacks reach
        // this activity.
        picScanner.setScanListener(this);
        //图片网格展示
        layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        //配置目录选择器
        folderSelector = new FolderSelector(mTitleBarView, R.layout.view_select_pic_title, R.id.iv_arrow);
        // The title text sits inside the folder selector's title view; it shows the folder name
        // after each folder switch.
        titleTextView = folderSelector.findView(R.id.textview).toTextView();

       //开始扫描图片
        picScanner.startScan();
        mTitleBarView.setOnViewClickListener(this);
        mTitleBarView.setLeftImageResource(R.mipmap.ic_back_white);

        // The recycler passes on the drags, flings and taps it does not use itself, so the preview
        // panel moves together with the grid.
        mRecyclerView.setOnCoordinatorListener(new CoordinatorRecyclerView.OnCoordinatorListener() {
            @Override
            public void onScroll(float direction, float dy, int panelHeight) {
                //将滚动事件传递给View
                mCoordinatorLayout.moveScroll(direction, dy, panelHeight);
            }

            @Override
            public void onFling(int yVelocity) {
                mCoordinatorLayout.onFling(yVelocity);//传递惯性事件给View
            }

            @Override
            public void onInvalidClick(int rawX, int rawY) {
                //点击事件传递给RecyclerView
                handlerRecyclerInvalidClick(mRecyclerView, rawX, rawY);
            }
        });

        // The layout reports its scroll offset and expand state back, so the recycler knows how
        // far the panel has moved and whether it may scroll.
        mCoordinatorLayout.setOnScrollListener(new CoordinatorLinearLayout.OnScrollListener() {
            @Override
            public void onScrolled(int currentParenScrollY) {
                mRecyclerView.setCurrentParenScrollY(currentParenScrollY);//同步RecyclerView父布局滚动距离
            }

            @Override
            public void onStateChanged(boolean canScroll) {
                mRecyclerView.setExpand(canScroll);//更新View展开状态
            }

            @Override
            public void onExpanded() {
                mRecyclerView.stopScroll();
            }
        });
    }

    /**
     * Clicks the first visible child whose on-screen rectangle contains the raw point, and does
     * nothing for a null or empty recycler; for example, a tap at (120, 900) clicks the cell whose
     * global visible rect covers that point.
     */
    public void handlerRecyclerInvalidClick(RecyclerView recyclerView, int x, int y) {
        if (recyclerView == null || recyclerView.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                continue;
            }

            if (isViewAtPoint(x, y, child)) {
                child.performClick();
                break;
            }
        }
    }

    private boolean isViewAtPoint(int x, int y, View child) {
        Rect rect = new Rect();
        // getGlobalVisibleRect gives screen coordinates, the same frame as the raw touch point.
        child.getGlobalVisibleRect(rect);
        return rect.contains(x, y);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击返回按钮
            case R.id.ib_image_left:
                finish();
                break;
            //点击完成按钮
            case R.id.tv_text_right:
                // With nothing picked, the screen stays open and shows a toast instead of
                // returning an empty result.
                if (selectedImages.size() > 0) {
                    Intent intent = new Intent();
                    // The ArrayList is passed as Serializable, so the caller reads a list of
                    // ImageItem back under "data".
                    intent.putExtra("data", (Serializable) selectedImages);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showCustomToast("至少选择一张图片");
                }
                break;
        }
    }

    @Override
    public void onScanProgressing() {
        //开始扫描进度回调
        localPics.clear();
        showHUD("飞速扫描中");
    }

    @Override
    public void onScanFinish(List<LocalPicBean> localPics, List<LocalPicFolderBean> localPicFolders) {
        //扫描完成回调
        this.localPics = localPics;
        dismissHUD();
        titleTextView.setText("上传商品图片");
        folderPicker = new FolderPicker(this, this.localPics, localPicFolders, folderSelector);
        folderPicker.setOnFolderClickListener(folderClickListener);
        // The adapter is built only once; on a later scan result it is just set on the recycler
        // again and does not receive the new list.
        if(adapter == null){
            adapter = new SelectPhotoAdapter(this, R.layout.view_list_item, this.localPics, false);
            adapter.setSelectListener(this);
            adapter.setSelectedCount(mainSort);
            adapter.setMaxCount(maxCount);
            adapter.setOnItemClickListener(localPicClickListener);
            // Previews the first picture without selecting it; if the scan is empty, the preview
            // stays blank.
            if (!localPics.isEmpty()) {
                //默认展示第一张图片
                localPicClickListener.onItemClick(null, null, localPics.get(0), 0);
                firstImagePath = this.localPics.get(0).path;
            }
        }
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onScanFaile(Exception e) {
        //扫描失败回调
        dismissHUD();
        showError("扫描照片失败", "-1");
    }

    /**
     * Called by the adapter after it has counted a pick, with index as the new count and position
     * as the grid cell. It moves the preview to that picture, appends one ImageItem when the pick
     * can be kept, and then shares the list with the adapter.
     */
    @Override
    public void selectImage(int index, int position) {
        ImageItem item = new ImageItem();

        // 预览切换到选中的图片
        if (currentPosition != position) {
            currentPosition = position;
            mMCropImageView.setImagePath(localPics.get(position).path);
        }

        if (isDetailSelect) {
            // Detail mode stores the original file as both the compress path and the thumbnail
            // path.
            item.setCompressPath(localPics.get(position).path);
            item.setThumbnailPath(localPics.get(position).path);
            selectedImages.add(item);

        } else {
            // The crop view is laid out and measured at its current size before the capture, so
            // the snapshot is its full width and at most its current height.
            int width = mMCropImageView.getWidth();
            int height = mMCropImageView.getHeight();

            mMCropImageView.layout(0, 0,  width, height);

            //按当前大小重新测量
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            mMCropImageView.measure(widthSpec, heightSpec);

            //按测量后的宽高重新布局
            mMCropImageView.layout(0, 0, mMCropImageView.getMeasuredWidth(), mMCropImageView.getMeasuredHeight());

            //启用绘图缓存
            mMCropImageView.setDrawingCacheEnabled(true);

            //设置绘图缓存为高质量
            mMCropImageView.setDrawingCacheQuality(1024*1024);

            //设置绘图缓存背景色为白色
            mMCropImageView.setDrawingCacheBackgroundColor(Color.WHITE);

            //将View绘制成Bitmap
            Bitmap bitmapCache = viewConversionBitmap(mMCropImageView);

            // Each snapshot gets a new file under PICTURES_DIR, named by the current time in
            // milliseconds; the compress path keeps the original picture.
            String imgPath = Constants.PICTURES_DIR + "/" + System.currentTimeMillis() + ".jpg";
            // Nothing is added when saving fails; the adapter then takes the pick back.
            if (ImageUrlBuilder.saveBitmap(bitmapCache, imgPath)) {
                item.setCompressPath(localPics.get(position).path);
                item.setThumbnailPath(imgPath);
                selectedImages.add(item);
            }
        }
        // The same list object goes back, so the adapter's numbering and its size check right
        // after selectImage both see this pick.
        adapter.setSelectedImages(selectedImages);
    }

    /**
     * Draws the view onto a white ARGB_8888 bitmap of its current size; createBitmap throws if the
     * view has not been laid out and its width or height is 0.
     */
    public Bitmap viewConversionBitmap(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        // Lays the view out again at the origin at its own size, so it draws from the bitmap's
        // top-left corner.
        v.layout(0, 0, w, h);

        v.draw(c);

        return bmp;

    }

    /**
     * The adapter computes index as the cell's number minus (offset + 1): with mainSort 2, the
     * cell numbered 4 removes selectedImages[1]. Later items shift down, and the full refresh
     * numbers the cells again.
     */
    @Override
    public void deleteImage(int index, int position) {
        selectedImages.remove(index);
        adapter.setSelectedImages(selectedImages);
        adapter.notifyDataSetChanged();
    }

    //图片文件夹点击监听
    private OnItemClickListener<LocalPicFolderBean> folderClickListener = new OnItemClickListener<LocalPicFolderBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, LocalPicFolderBean localPicFolderBean, int position) {
            titleTextView.setText(localPicFolderBean.name);
            //切换为该文件夹下的图片
            localPics = localPicFolderBean.images;
            adapter.setPics(localPicFolderBean.images);
            // A folder with no pictures (all pictures on a device without photos) previews nothing.
            if (!localPicFolderBean.images.isEmpty()) {
                localPicClickListener.onItemClick(null, null, localPicFolderBean.images.get(0), 0);
            }
            folderSelector.dismiss();
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, LocalPicFolderBean localPicFolderBean, int position) {
            return false;
        }
    };

    //照片列表点击监听
    private OnItemClickListener<LocalPicBean> localPicClickListener = new OnItemClickListener<LocalPicBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, LocalPicBean localPicBean, int position) {
            currentPosition = position;
            mMCropImageView.setImagePath(localPicBean.path);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, LocalPicBean localPicBean, int position) {
            return false;
        }
    };
}
