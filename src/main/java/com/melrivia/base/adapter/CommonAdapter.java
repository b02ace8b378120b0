package com.melrivia.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter for one item layout: each row is bound by convert. The caller's list is kept as given,
 * so changes to it show after notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row brings back its holder with the old values, so convert must set every
        // view it uses.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(position, viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    protected abstract void convert(int position, ViewHolder viewHolder, T item);
}
