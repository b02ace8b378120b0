/*
 * Feeds a grid of detail image cells for the product form from the list passed in, adding one
 * trailing add cell until the list holds exactly ten. getView draws either a loaded image with a
 * delete button or the empty placeholder, and reports taps to the listener given through
 * setListener; the adapter itself never changes the list.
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

public class DetailImageAdapter extends BaseAdapter {

	/** 需在activity中创建上下文对象，传入adapter中 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this with the caller's list, so the grid reads that list directly
	 * and shows its changes after a data-set refresh.
	 */
	private List<String> images = new ArrayList<>();
	private DetailImageListener listener;

	private final ImageLoader imageLoader;

	public DetailImageAdapter(Context context, List<String> images) {
		this.context = context;
		// 将上下文对象作为参数，传入请求服务的对象
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.images = images;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * For example, 3 images give 4 cells with the add cell at position 3, while exactly 10 give 10
	 * cells and no add cell.
	 */
	@Override
	public int getCount() {
		// 未满10张时多出一格用于添加图片
		return images.size() != 10 ? images.size() + 1 : 10;
	}

	/**
	 * Valid only for positions below images.size(); the add cell has no backing item.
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
		convertView = inflater.inflate(R.layout.item_select_image, parent, false);

		DetailImageHolder holder = new DetailImageHolder(convertView);

		// The add cell is the position equal to the list size, the last one in the grid.
		if (position == images.size()) {
			holder.goodsImage.setImageResource(R.mipmap.bg_upload_image_empty);
			holder.deleteButton.setVisibility(View.GONE);
			holder.goodsImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.searchDetailImage();
					}
				}
			});
		} else {
			imageLoader.displayImage(images.get(position), holder.goodsImage);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// position was fixed when this cell was drawn, so the index passed on is
						// the one from that layout pass.
						listener.deleteDetailImage(position);
					}
				}
			});
		}
		return convertView;
	}
	public class DetailImageHolder {

		public ImageView goodsImage;
		public ImageView deleteButton;

		public DetailImageHolder(View convertView) {
			goodsImage = convertView.findViewById(R.id.select_goods_img);
			deleteButton = convertView.findViewById(R.id.delete_img);
		}
	}

	public void setListener(DetailImageListener listener) {
		this.listener = listener;
	}

	public interface DetailImageListener {

		void searchDetailImage();

		void deleteDetailImage(int position);

	}

}
