/*
 * Stand-in for the zhy base adapter's item click listener (com.zhy:base-rvadapter), which the Maven
 * registry does not serve.
 */
package com.zhy.base.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
