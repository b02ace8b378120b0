/*
 * Fills a RecyclerView with image items, loading each from its thumbnail or, when it has none, its
 * full path as a local file through the given ImageLoader. The adapter keeps the list reference it
 * was given and has no setter, so changes made to that list show once the adapter is notified.
 */
package com.normeren.melrivia.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.model.ImageItem;

import java.util.List;

/**
 * 已选图片预览条
 */
public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.ViewHolder> {

    private Context context;
    private ImageLoader imageLoader;
    private List<ImageItem> images;
    private DisplayImageOptions displayOptions;

    public ImagePreviewAdapter(Context context, ImageLoader imageLoader, List<ImageItem> images) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.images = images;
        // Same options as the picking grid: an empty_photo placeholder, memory caching, and
        // RGB_565 decoded to the view's exact size.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.empty_photo)
                .showImageForEmptyUri(R.mipmap.empty_photo)
                .showImageOnFail(R.mipmap.empty_photo)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_preview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageItem item = images.get(position);
        String path = TextUtils.isEmpty(item.thumbnailPath) ? item.url : item.thumbnailPath;
        imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.imageView, displayOptions);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return images != null ? images.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The ImageView is found once per holder and reused on every bind.
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }
}
