/*
 * Shows a list of image paths or URLs as swipeable full-screen pages under a "current of total"
 * title, opening at the page the caller passes in. When the intent carries request code 1027 it
 * turns on deletion: the delete button removes the current page's URL together with its original
 * index. On finish, if the count changed, the remaining original indexes are returned to the
 * caller. URLs, indexes and position are saved in the instance state so deletions survive
 * recreation, and each page is an ImageDetailFragment built from a URL, with plain paths wrapped
 * as file URIs first.
 */
package com.normeren.melrivia.activity.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.util.UrlUtils;
import com.normeren.melrivia.activity.view.fragment.ImageDetailFragment;
import com.normeren.melrivia.activity.view.widget.HackyViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener {

    private static final String STATE_POSITION = "STATE_POSITION";
    private static final String STATE_INDEXES = "STATE_INDEXES";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private HackyViewPager viewPager;

    private int currentPosition;
    private boolean deletable = false;
    /**
     * Original position of each remaining page, kept parallel to imageUrls; five images with the
     * third one deleted leave [0, 1, 3, 4].
     */
    private ArrayList<Integer> pageIndexes = new ArrayList<Integer>();
    private ArrayList<String> imageUrls;
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Count at launch, compared in finish to tell whether anything was deleted.
     */
    private int totalCount;
    /**
     * Built in readArguments and handed out through getDisplayImageOptions.
     */
    private DisplayImageOptions displayOptions;

    /* 相关视图 */
    protected ImageView backImageView;
    protected TextView titleTextView;
    protected TextView rightTextView;
    protected ImageView rightImageView;

    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // resolveLayout sets deletable and the theme, and the theme has to be set before
        // setContentView for it to apply.
        if (resolveLayout() > 0){
            setContentView(resolveLayout());
        }
        readArguments();
        if (savedInstanceState != null) {
            // The list as it was left, deletions included, replaces the one the intent passed in.
            imageUrls = savedInstanceState.getStringArrayList(EXTRA_IMAGE_URLS);
            pageIndexes = savedInstanceState.getIntegerArrayList(STATE_INDEXES);
        }
        // findViews builds the adapter from imageUrls, so it must run after the saved list has
        // replaced the intent's list.
        findViews();

        initIndicator();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected (int position) {
                currentPosition = position;
                String text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
                titleTextView.setText(text);
            }

            @Override
            public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
                // During a drag this holds the leftmost visible page, so a delete pressed
                // mid-swipe removes that page.
                currentPosition = position;
                String text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
                titleTextView.setText(text);
            }

            @Override
            public void onPageScrollStateChanged (int state) {

            }
        });
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        // Set after the listener is attached, so a non-zero start page updates the title through
        // onPageSelected.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
        outState.putStringArrayList(EXTRA_IMAGE_URLS, imageUrls);
        outState.putIntegerArrayList(STATE_INDEXES, pageIndexes);
    }

    public DisplayImageOptions getDisplayImageOptions () {

        return displayOptions;
    }

    @Override
    public void onClick (View v) {

        int id = v.getId();
        if (id == R.id.back_image_view) {
            finish();
        } else if (id == R.id.right_image_view) {
            // The positive button is labelled cancel and the negative button delete, so only
            // onNegative removes a page.
            new MaterialDialog.Builder(this).backgroundColor(Color.WHITE).content(R.string.del_image_hint).positiveColorRes(R.color.grey_text).positiveText(R.string.cancel).negativeColorRes(R.color.dominant_color).negativeText(R.string.delete).cancelable(false).callback(new MaterialDialog.ButtonCallback() {

                @Override
                public void onPositive (MaterialDialog dialog) {

                    dialog.dismiss();
                }

                @Override
                public void onNegative (MaterialDialog dialog) {

                    dialog.dismiss();
                    // 移除选中项
                    if (null != imageUrls && imageUrls.size() > currentPosition && currentPosition >= 0) {
                        imageUrls.remove(currentPosition);
                        // currentPosition is an int, so this removes by position and keeps
                        // pageIndexes in step with imageUrls.
                        pageIndexes.remove(currentPosition);
                        // The adapter holds the same list as imageUrls, and its POSITION_NONE
                        // answer makes the pager rebuild the pages.
                        imagePagerAdapter.notifyDataSetChanged();
                        // 如果删除为0时，当前页面关闭
                        if (imageUrls.size() == 0) {
                            finish();
                        }
                    }
                }
            }).build().show();
        }
    }

    @Override
    public void finish () {

        // 是否改变
        if (deletable && null != imageUrls && totalCount != imageUrls.size()) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_IMAGE_URLS, pageIndexes);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    protected int resolveLayout () {

        // If can be deleted, so the style of layout need to be changed.
        if (1027 == getIntent().getIntExtra("requestCode", 0)) {
            deletable = true;
            setTheme(R.style.ThemeNoBottomLineActivity);
        }
        return R.layout.image_detail_pager;
    }

    protected void readArguments () {

        Intent intent = getIntent();
        // Without the extra the pager opens at the first page.
        currentPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // Read image urls and indexes correspondingly.
        imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // With no URL list, totalCount stays 0 and the adapter reports no pages.
        if (null != imageUrls) {
            totalCount = imageUrls.size();
            for (int i = 0; i < totalCount; i++) {
                pageIndexes.add(i);
            }
        }
        // Display options
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_empty).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    protected void findViews () {

        backImageView = (ImageView) findViewById(R.id.back_image_view);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        rightTextView = (TextView) findViewById(R.id.right_text_view);
        rightImageView = (ImageView) findViewById(R.id.right_image_view);

        backImageView.setOnClickListener(this);
        // The delete button is wired only when resolveLayout enabled deletion.
        if (deletable) {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(R.mipmap.ic_delete_black);
            rightImageView.setOnClickListener(this);
        }

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(imagePagerAdapter);
    }

    protected void initIndicator () {

        String text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        titleTextView.setText(text);

        backImageView.setOnClickListener(this);
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> urls;

        public ImagePagerAdapter (FragmentManager fm, ArrayList<String> urls) {

            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount () {

            // A null list gives an empty pager rather than an exception.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem (int position) {

            String url = urls.get(position);
            // Anything UrlUtils does not treat as a URL is taken as a local path and wrapped in
            // the image loader's file scheme.
            if (!UrlUtils.isUrl(url)) {
                url = ImageDownloader.Scheme.FILE.wrap(url);
            }
            return ImageDetailFragment.newInstance(url);

        }

        @Override
        public int getItemPosition (Object object) {

            // Treating every page as changed makes the pager drop and rebuild its fragments after
            // a deletion, so no stale page stays at a shifted position.
            return POSITION_NONE;
        }
    }
}
