/*
 * Shows a list of image buckets in a dialog anchored to the bottom of the screen and reports the
 * one the user taps. loadBuckets turns a keyed map into the row list and builds the adapter, and
 * onCreate sizes the window. A tap notifies the listener, moves the status flag to the tapped
 * bucket and dismisses the dialog. The row highlight follows selectedIndex, which the caller sets,
 * while the status flag lives on the ImageBucket objects themselves, so the two are tracked
 * separately.
 */
package com.normeren.melrivia.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.ImageBucket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 说明：图片桶选择弹窗
 */
public class ImageBucketDialog extends Dialog {

    private Context context;
    private View contentView;
    private LayoutInflater inflater;
    private ListView listView;
    private BucketAdapter adapter;
    private OnBucketSelectedListener listener;
    /**
     * Holds the same ImageBucket references as the map passed to loadBuckets, so status changes
     * made here are also seen through that map.
     */
    private List<ImageBucket> bucketList;
    /**
     * Row position drawn with the highlight background; only setSelectedIndex changes it.
     */
    private int selectedIndex = 0;

    public ImageBucketDialog(Context context) {
        super(context, R.style.my_popup_dialog);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The content view is inflated here, before onCreate, so loadBuckets can fill the list
        // even when it is called before show().
        contentView = inflater.inflate(R.layout.custom_popup_list_view_dialog, null);
        listView = (ListView) contentView.findViewById(R.id.content_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The listener runs before the status flags move, so during the callback the
                    // previously selected bucket still has status 1.
                    listener.onBucketSelected(bucketList.get(position), position);
                }
                // status 1 = selected, 0 = not selected
                for (ImageBucket imageBucket : bucketList) {
                    if (imageBucket.status == 1) {
                        imageBucket.status = 0;
                        // Stops at the first match, so each tap clears at most one flag.
                        break;
                    }
                }
                // Setting the flag after clearing means tapping the row that is already selected
                // leaves it selected: its flag is cleared and then set again.
                bucketList.get(position).status = 1;
                dismiss();
            }
        });
    }

    protected ImageBucketDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.x = 0; // 新位置X坐标
        // With Gravity.BOTTOM the y offset counts up from the bottom edge, so the window sits the
        // action bar height above the bottom.
        lp.y = context.getResources().getDimensionPixelSize(R.dimen.actionbar_height); // 新位置Y坐标
        lp.width = d.widthPixels; // 宽度
        // Seventy percent of the screen height, truncated: a 1920-pixel-high screen gives 1344.
        lp.height = (int) (d.heightPixels * 0.7); // 高度
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true); // 外部点击取消
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Does nothing when the map is null or empty, so any earlier list and adapter stay in place.
     * Otherwise rows follow the map's insertion order: keys "0", "5", "9" become positions 0, 1,
     * 2, and only the first gets status 1.
     */
    public void loadBuckets(LinkedHashMap<String, ImageBucket> bucketLinkedHashMap) {
        if (bucketLinkedHashMap != null && bucketLinkedHashMap.size() > 0) {
            List<ImageBucket> bucketList = new ArrayList<>();
            ImageBucket imageBucket;
            for (String key : bucketLinkedHashMap.keySet()) {
                imageBucket = bucketLinkedHashMap.get(key);
                // the bucket with key "0" starts out selected
                if (key.equals("0")) {
                    imageBucket.status = 1;
                } else {
                    imageBucket.status = 0;
                }
                bucketList.add(imageBucket);
            }
            // A new adapter is built on each load instead of updating the old one, so the list is
            // rebound from scratch.
            this.bucketList = bucketList;
            adapter = new BucketAdapter(context, bucketList, ImageLoader.getInstance());
            listView.setAdapter(adapter);
        }
    }

    /**
     * 说明：图片桶列表适配器
     */
    class BucketAdapter extends BaseAdapter {

        private Context context;
        private List<ImageBucket> buckets;
        private ImageLoader imageLoader;
        private DisplayImageOptions displayOptions;

        /**
         * The display options are built once and shared by every row. They show the placeholder
         * while loading, for an empty URI and on failure. Images are cached on disk but not in
         * memory and decoded as RGB_565, which takes 2 bytes per pixel instead of the 4 used by
         * ARGB_8888.
         */
        public BucketAdapter(Context context, List<ImageBucket> buckets, ImageLoader imageLoader) {
            this.context = context;
            this.buckets = buckets;
            this.imageLoader = imageLoader;
            // empty_photo is used as placeholder image
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.empty_photo)
                    .showImageForEmptyUri(R.mipmap.empty_photo)
                    .showImageOnFail(R.mipmap.empty_photo)
                    .cacheInMemory(false)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return buckets != null ? buckets.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bucket; getView reads buckets directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.custom_popup_list_view_dialog_item, null);
                holder.coverImageView = (ImageView) convertView.findViewById(R.id.cover_image_view);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
                holder.checkImageView = (ImageView) convertView.findViewById(R.id.check_image_view);
                holder.countTextView = (TextView) convertView.findViewById(R.id.count_text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageBucket bucket = buckets.get(position);
            // Both branches set the background because a recycled row may still carry the
            // highlight from another position.
            if (selectedIndex == position) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.color_g));
            } else {
                convertView.setBackgroundColor(0);
            }
            holder.nameTextView.setText(bucket.bucketName);
            // A count of zero hides the label; otherwise a count of 12 shows as "12张".
            if (bucket.count == 0) {
                holder.countTextView.setVisibility(View.GONE);
            } else {
                holder.countTextView.setVisibility(View.VISIBLE);
                holder.countTextView.setText(String.format(Locale.getDefault(), "%d张", bucket.count));
            }
            if (bucket.imageList != null && bucket.imageList.size() > 0) {
                String coverUrl = bucket.imageList.get(0).url;
                // The first image gives the cover. If its url is empty and a second image exists,
                // the second is used; no further images are tried, and no load starts for a bucket
                // with no images.
                if (TextUtils.isEmpty(coverUrl) && bucket.imageList.size() > 1) {
                    coverUrl = bucket.imageList.get(1).url;
                }
                imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(coverUrl),
                        holder.coverImageView, displayOptions);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView coverImageView;
            TextView nameTextView;
            ImageView checkImageView;
            TextView countTextView;
        }
    }

    public void setOnBucketSelectedListener(OnBucketSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnBucketSelectedListener {
        /**
         * position is the tapped row index, which matches the bucket's place in the list built by
         * loadBuckets.
         */
        void onBucketSelected(ImageBucket imageBucket, int position);
    }

}
