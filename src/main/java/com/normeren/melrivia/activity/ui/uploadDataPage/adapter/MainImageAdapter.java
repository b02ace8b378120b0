/*
 * Feeds the main image grid of the product form from the list passed in, showing one image cell
 * per entry and a trailing add cell until there are exactly ten. Taps on the add cell ask the
 * listener to pick an image, and taps on a delete button report that cell's position; the list is
 * only read here, and nothing happens on a tap until setListener has been called.
 */
package com.normeren.melrivia.activity.ui.uploadDataPage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.melrivia.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MainImageAdapter extends BaseAdapter {

	/** 需在activity中创建上下文对象，传入adapter中 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor swaps in the caller's list, so updates to that list appear after the adapter
	 * is told its data changed.
	 */
	private List<String> images = new ArrayList<>();
	private MainImageListener listener;

	private final ImageLoader imageLoader;

	public MainImageAdapter(Context context, List<String> images) {
		this.context = context;
		// 将上下文对象作为参数，传入请求服务的对象
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.images = images;
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * With 0 images the grid shows just the add cell; with 9 it shows 10 cells, and at exactly 10
	 * the add cell disappears.
	 */
	@Override
	public int getCount() {
		// 未满10张时多出一格用于添加图片
		return images.size() != 10 ? images.size() + 1 : 10;
	}

	/**
	 * Positions at or past images.size() have no entry, so the add cell must not be asked for an
	 * item.
	 */
	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no listener or
		// visibility from an earlier row carries over.
		convertView = inflater.inflate(R.layout.item_select_image, parent, false);

		MainImageHolder holder = new MainImageHolder(convertView);

		// Matching the list size marks the extra trailing cell, which gets the placeholder and no
		// delete button.
		if (position == images.size()) {
			holder.goodsImage.setImageResource(R.mipmap.bg_upload_image_empty);
			holder.deleteButton.setVisibility(View.GONE);
			holder.goodsImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.searchImage();
					}
				}
			});
		} else {
			this.imageLoader.displayImage(images.get(position), holder.goodsImage);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The index comes from the time this cell was drawn; the listener uses it
						// against the same list.
						listener.deleteImage(position);
					}
				}
			});
		}

		return convertView;
	}

	public class MainImageHolder {

		public ImageView goodsImage;
		public ImageView deleteButton;

		public MainImageHolder(View convertView) {
			goodsImage = convertView.findViewById(R.id.select_goods_img);
			deleteButton = convertView.findViewById(R.id.delete_img);
		}
	}

	public void setListener(MainImageListener listener) {
		this.listener = listener;
	}

	public interface MainImageListener {

		void searchImage();

		void deleteImage(int position);
	}

}
