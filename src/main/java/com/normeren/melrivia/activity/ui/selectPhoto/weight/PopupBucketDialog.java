/*
 * A dialog anchored at the bottom of the screen lists picture folders (ImageBucket) and reports
 * the one tapped. loadBuckets copies the map's values in insertion order, marks the entry keyed
 * "0" with status 1, and builds the adapter. A tap notifies the listener, moves the status-1 mark
 * to the tapped entry and dismisses the dialog. Row highlighting follows selectedIndex, which only
 * the caller changes, and does not follow status.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.weight;

import android.annotation.SuppressLint;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.ImageBucket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class PopupBucketDialog extends Dialog {
	private Context context;
	private LayoutInflater inflater;
	/* 弹出窗体 */
	private View contentView;
	private ListView listView;
	/*自定制的列表项目*/
	private BucketAdapter adapter;
	/*列表项目的选择监听事件*/
	private OnBucketSelectedListener listener;
	private List<ImageBucket> buckets;
	/**
	 * Marks the row drawn highlighted; an item click does not change it.
	 */
	private int selectedIndex = 0;

	/**
	 * init builds the list here, so loadBuckets may fill it before show; the content view is
	 * attached later in onCreate.
	 */
	public PopupBucketDialog(Context context) {
		super(context, R.style.my_popup_dialog);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		init();
	}

	protected PopupBucketDialog(Context context, int theme) {
		super(context, theme);
	}

	/*弹窗初始化*/
	@SuppressLint("InflateParams")
	private void init() {
		contentView = inflater.inflate(R.layout.custom_popup_list_view_dialog, null);
		listView = contentView.findViewById(R.id.content_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener runs before the status mark moves, so it still sees the previous
				// selection's status.
				if (listener != null) {
					listener.onBucketSelected(buckets.get(position), position);
				}
				// Clears the first entry found with status 1; loadBuckets marks at most one, since
				// map keys are unique.
				for (ImageBucket bucket : buckets) {
					if (bucket.status == 1) {
						bucket.status = 0;
						break;
					}
				}
				buckets.get(position).status = 1;	//设置被选择的项目
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		Window win = getWindow();
		WindowManager.LayoutParams layoutParams = win.getAttributes();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// 设置窗口属性
		layoutParams.x = 0;
		// With BOTTOM gravity, y lifts the window from the screen bottom by the action bar height;
		// the window spans the full width and 70% of the screen height.
		layoutParams.y = context.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		layoutParams.width = displayMetrics.widthPixels;
		layoutParams.height = (int) (displayMetrics.heightPixels * 0.7);
		layoutParams.gravity = Gravity.BOTTOM;
		win.setAttributes(layoutParams);
		// Touching outside the window cancels it without a selection.
		setCanceledOnTouchOutside(true);
	}

	/*设置选择项目的下标*/
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * 导入并显示图片存储桶列表
	 */
	public void loadBuckets(LinkedHashMap<String, ImageBucket> bucketMap) {
		// A null or empty map leaves any previous list in place.
		if (bucketMap == null || bucketMap.size() <= 0) {
			return;
		}
		List<ImageBucket> buckets = new ArrayList<>();
		for (String key : bucketMap.keySet()) {
			ImageBucket bucket = bucketMap.get(key);
			// Only the key "0" starts marked; all others are cleared, including marks left from
			// earlier taps.
			if (key.equals("0")) {
				bucket.status = 1;
			} else {
				bucket.status = 0;
			}
			buckets.add(bucket);
		}
		this.buckets = buckets;
		// A new adapter is built on each load and shares the ImageLoader singleton.
		adapter = new BucketAdapter(context, buckets, ImageLoader.getInstance());
		listView.setAdapter(adapter);
	}

	public void setListener(OnBucketSelectedListener listener) {
		this.listener = listener;
	}

	/*存储桶项目的Adapter*/
	class BucketAdapter extends BaseAdapter {
		private Context context;
		private List<ImageBucket> buckets;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;

		/**
		 * 构造函数
		 */
		public BucketAdapter(Context context, List<ImageBucket> buckets, ImageLoader imageLoader) {
			this.context = context;
			this.buckets = buckets;
			this.imageLoader = imageLoader;
			// Memory caching is off and disk caching is on, with RGB_565 at 2 bytes per pixel
			// instead of 4. The placeholder shows while loading, for empty URIs and on failure.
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
			return ((buckets != null) ? buckets.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bucket; getView reads buckets directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep their ViewHolder in the tag, which is why background, count
		 * visibility and cover are each written on both branches below.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.custom_popup_list_view_dialog_item, null);
				holder.cover = convertView.findViewById(R.id.cover_image_view);
				holder.name = convertView.findViewById(R.id.name_text_view);
				holder.check = convertView.findViewById(R.id.check_image_view);
				holder.count = convertView.findViewById(R.id.count_text_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageBucket bucket = buckets.get(position);
			if (selectedIndex == position) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.color_g));
			} else {
				convertView.setBackgroundColor(0);
			}
			holder.name.setText(bucket.bucketName);
			if (bucket.count == 0) {
				holder.count.setVisibility(View.GONE);
			} else {
				holder.count.setVisibility(View.VISIBLE);
				// Formats the count with the default locale, followed by the 张 suffix, e.g. 12
				// becomes "12张".
				holder.count.setText(String.format(Locale.getDefault(), "%d张", bucket.count));
			}

			if (bucket.imageList != null && bucket.imageList.size() > 0) {
				String url = bucket.imageList.get(0).url;
				if (TextUtils.isEmpty(url) && bucket.imageList.size() > 1) {
					url = bucket.imageList.get(1).url;
				}
				imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(url), holder.cover, displayOptions);
			} else {
				// No image: the loader shows the empty-uri cover in place of a recycled row's one.
				imageLoader.displayImage(null, holder.cover, displayOptions);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView cover;
			TextView name;
			ImageView check;
			TextView count;
		}
	}

	/**
	 * 存储桶选择监听接口
	 */
	public interface OnBucketSelectedListener {
		/**
		 * Receives the tapped bucket and its list position.
		 */
		void onBucketSelected(ImageBucket bucket, int currentSelectedIndex);
	}
}
