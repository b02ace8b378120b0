/*
 * Builds the folder list for the photo picker and hands it to a FolderSelector. The constructor
 * puts an "all pictures" entry holding every given picture ahead of the given folders. It binds
 * them to a CommonAdapter that shows each folder's name, count and first-image cover, and sets a
 * vertical RecyclerView with that adapter as the selector's pop-up content. Item clicks reach the
 * caller only after setOnFolderClickListener is called.
 */
package com.normeren.melrivia.activity.ui.selectPhoto.helper;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.LocalPicBean;
import com.normeren.melrivia.activity.model.LocalPicFolderBean;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;
import com.zhy.base.adapter.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片目录列表：第一项为全部图片，其后为各文件夹，显示在 FolderSelector 的弹出框中
 */
public class FolderPicker {

    private CommonAdapter<LocalPicFolderBean> folderAdapter;

    public FolderPicker(Activity activity, List<LocalPicBean> localPics, List<LocalPicFolderBean> localPicFolders,
                        FolderSelector folderSelector) {
        // A new list, so prepending the entry leaves the caller's localPicFolders list unchanged.
        List<LocalPicFolderBean> folders = new ArrayList<>();
        LocalPicFolderBean all = new LocalPicFolderBean(activity.getString(R.string.all_picture));
        // The "all" entry shares the localPics list object. Position 0 is always this entry, so a
        // click listener must read index 0 as every picture and index n as localPicFolders item
        // n-1.
        all.images = localPics;
        folders.add(all);
        folders.addAll(localPicFolders);

        folderAdapter = new CommonAdapter<LocalPicFolderBean>(activity, R.layout.item_pic_folder, folders) {
            @Override
            public void convert(ViewHolder holder, LocalPicFolderBean folder, int position) {
                ((TextView) holder.getView(R.id.folder_name_tv)).setText(folder.name);
                ((TextView) holder.getView(R.id.folder_count_tv)).setText(String.valueOf(folder.images.size()));
                ImageView cover = holder.getView(R.id.folder_cover_iv);
                if (!folder.images.isEmpty()) {
                    // The cover is the folder's first image; for lists built by PicScanner, which
                    // reads newest first, that is the most recently added picture.
                    Glide.with(mContext).load(folder.images.get(0).path).into(cover);
                }
            }
        };
        RecyclerView folderList = new RecyclerView(activity);
        folderList.setLayoutManager(new LinearLayoutManager(activity));
        folderList.setAdapter(folderAdapter);
        folderSelector.setContentView(folderList);
    }

    public void setOnFolderClickListener(OnItemClickListener<LocalPicFolderBean> listener) {
        // folderAdapter is created in the constructor, so this can be called any time after
        // construction.
        folderAdapter.setOnItemClickListener(listener);
    }
}
