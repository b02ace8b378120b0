/*
 * Lists share targets as icon-and-title cells, each read from a ShareItem's resource ids. One
 * adapter lays every cell out either stacked (grid) or side by side (list), and colours the titles
 * white on dark backgrounds and black_e otherwise.
 */
package com.normeren.melrivia.activity.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.ShareItem;

import java.util.List;

/**
 * 分享对话框的图标列表
 */
public class ShareItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ShareItem> items;
    private boolean isGrid;
    private boolean isDark;
    private Context context;

    /**
     * @param isGrid 网格（图标在上）或列表（图标在左）
     * @param isDark 深色背景时使用白色文字
     */
    public ShareItemAdapter(Context context, List<ShareItem> items, boolean isGrid, boolean isDark) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.isGrid = isGrid;
        this.isDark = isDark;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Orientation is set only when the view is inflated; each adapter has a single isGrid,
            // so a recycled view already has the right orientation.
            convertView = inflater.inflate(R.layout.item_share, parent, false);
            ((LinearLayout) convertView).setOrientation(isGrid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        }
        ShareItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(item.getIcon());
        TextView title = (TextView) convertView.findViewById(R.id.share_title);
        title.setText(item.getTitle());
        // The colour is set on every bind, so a recycled view never keeps a stale colour.
        title.setTextColor(ContextCompat.getColor(context, isDark ? R.color.white : R.color.black_e));
        return convertView;
    }
}
