/*
 * Shows one image, given by URL, inside an image pager. newInstance puts the URL into the fragment
 * arguments and onCreate reads it back. onCreateView finds the image and progress views, and
 * onActivityCreated hands the load to Universal Image Loader. The host must be an
 * ImagePagerActivity, because its display options are used and the cast fails for any other host.
 * The progress bar is shown when loading starts and hidden again on failure or completion.
 */
package com.normeren.melrivia.activity.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.utilPage.ImagePagerActivity;

/**
 * 单张图片详情
 */
public class ImageDetailFragment extends Fragment {

    private static final String EXTRA_URL = "url";

    private String imageUrl;
    private ImageView imageView;
    private ProgressBar progressBar;

    public static Fragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        // The URL is kept in the arguments rather than only in a field, so it is still there when
        // the system recreates the fragment.
        args.putString(EXTRA_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, so imageUrl stays null.
        imageUrl = getArguments() != null ? getArguments().getString(EXTRA_URL) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) view.findViewById(R.id.image);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView, because the listener below needs the image and
        // progress views that method found.
        ImagePagerActivity activity = (ImagePagerActivity) getActivity();
        ImageLoader.getInstance().displayImage(imageUrl, imageView, activity.getDisplayImageOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load only hides the progress bar; no message is shown.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
