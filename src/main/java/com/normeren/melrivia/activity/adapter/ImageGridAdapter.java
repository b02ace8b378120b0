/*
 * Backs a grid for picking local images: each ImageItem is loaded from its thumbnail, or else its
 * full path, as a local file, and an item with an empty url is drawn as a camera cell. Each cell's
 * click goes to onItemClick. When mode is 1, a tap is reported to OnItemSelectListener at once;
 * otherwise the tap toggles the item's status and its place in selectedItems, capped by maxCount,
 * and the grid is redrawn. The check mark drawn in getView reads each item's status, not
 * selectedItems, so the two must stay in step.
 */
package com.normeren.melrivia.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择网格：没有路径的一项是拍照格；mode 1 单选，0 多选
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<ImageItem> images;
    /**
     * getView shows check marks only when mode is 0, while onItemClick picks a single item only
     * when mode is 1, so any other value toggles selection with the marks hidden.
     */
    private int mode;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Items ticked in multi-select mode, kept in step with each item's status by onItemClick; it
     * starts empty and setSelectedItems turns null into an empty list, so it is never null.
     */
    private List<ImageItem> selectedItems = new ArrayList<>();
    /**
     * -1 means no limit. With 9 set and 9 ticked, tapping an unticked item only calls
     * onMaxReached, while tapping a ticked one still unticks it.
     */
    private int maxCount = -1;
    private OnItemSelectListener selectListener;

    public ImageGridAdapter(Context context, List<ImageItem> images, int mode, ImageLoader imageLoader) {
        this.context = context;
        this.images = images;
        this.mode = mode;
        this.imageLoader = imageLoader;
        // All three placeholder cases show empty_photo; RGB_565 uses 2 bytes a pixel instead of
        // ARGB_8888's 4, and EXACTLY decodes to the view's size to keep cached bitmaps small.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.empty_photo)
                .showImageForEmptyUri(R.mipmap.empty_photo)
                .showImageOnFail(R.mipmap.empty_photo)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
        // Only the list reference is replaced; selectedItems is left as it was.
        notifyDataSetChanged();
    }

    public void setSelectedItems(List<ImageItem> selectedItems) {
        // Marks follow each item's status, so this does not change any status and does not ask for
        // a redraw.
        this.selectedItems = selectedItems != null ? selectedItems : new ArrayList<ImageItem>();
    }

    public List<ImageItem> getSelectedItems() {
        // Returns the live list, which later taps keep changing.
        return selectedItems;
    }

    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates only when there is no recycled view, and caches the two ImageViews in the
            // tag so findViewById runs once per view.
            convertView = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.checkImageView = (ImageView) convertView.findViewById(R.id.check_image_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageItem item = images.get(position);
        // An item with no url is the camera cell: a fixed icon and no check mark, in either mode.
        if (TextUtils.isEmpty(item.url)) {// 拍照
            holder.imageView.setImageResource(R.mipmap.camera_ic);
            holder.checkImageView.setVisibility(View.GONE);
        } else {
            String path = TextUtils.isEmpty(item.thumbnailPath) ? item.url : item.thumbnailPath;
            imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.imageView, displayOptions);
            if (mode == 0) {
                holder.checkImageView.setVisibility(View.VISIBLE);
                // setSelected switches the check image's drawable state for ticked items.
                holder.checkImageView.setSelected(item.status == 1);
            } else {
                holder.checkImageView.setVisibility(View.GONE);
            }
        }
        // The listener is set again on every bind, so a recycled view always acts on its current
        // item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        return convertView;
    }

    private void onItemClick(ImageItem item) {
        if (TextUtils.isEmpty(item.url)) {
            if (selectListener != null) {
                // The camera cell reports a null path with type 0.
                selectListener.onItemSelected(null, 0);
            }
        } else if (mode == 1) {
            if (selectListener != null) {
                // Single-select reports the url with type 1 and leaves status and selectedItems
                // untouched.
                selectListener.onItemSelected(item.url, 1);
            }
        } else {
            if (item.status == 1) {
                item.status = 0;
                // remove matches by identity, because ImageItem does not override equals, so it
                // must be the same instance that was added.
                selectedItems.remove(item);
            } else if (maxCount != -1 && selectedItems.size() >= maxCount) {
                if (selectListener != null) {
                    selectListener.onMaxReached();
                }
                return;
            } else {
                item.status = 1;
                selectedItems.add(item);
            }
            // A redraw is needed because the check mark is read from status in getView.
            notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onSelectionChanged();
            }
        }
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView checkImageView;
    }

    public interface OnItemSelectListener {
        /**
         * @param path 选中图片路径（拍照格为 null）
         * @param type 0 拍照格，1 图片
         */
        void onItemSelected(String path, int type);

        void onSelectionChanged();

        void onMaxReached();
    }
}
