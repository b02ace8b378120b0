/*
 * Inflates a row layout once and stores itself in the root view's tag, so a recycled row hands
 * back the same holder. Child views are cached by id, so each child that is found is looked up
 * only once per row. The setters return the holder so calls can be chained.
 */
package com.melrivia.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's views, looked up once by id and kept in the row's tag.
 */
public class ViewHolder {
    private SparseArray<View> mViews = new SparseArray<>();
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // With attachToRoot false the parent only supplies layout params, and the adapter returns
        // the view itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled row must have been made by this class, because its tag is cast straight to
        // ViewHolder.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }
}
