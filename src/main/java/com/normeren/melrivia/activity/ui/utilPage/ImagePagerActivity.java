/*
 * Shows a list of image URLs or local file paths one per page, starting at a given index, with an
 * "n of total" title. With request code 1027 it runs in edit mode: the user can delete the current
 * image after confirming. On finish, if the count changed, it returns the original indexes of the
 * images that remain. The URL list, the parallel index list and the current page are saved across
 * recreation.
 */
package com.normeren.melrivia.activity.ui.utilPage;

import android.app.Activity;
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
import com.normeren.melrivia.activity.util.ImageUrlBuilder;
import com.normeren.melrivia.activity.view.fragment.ImageDetailFragment;
import com.normeren.melrivia.activity.view.widget.HackyViewPager;

import java.util.ArrayList;

/**
 * 图片查看器<br>
 * 1. 支持网络图片<br>
 * 2. 支持本地图片(file)<br>
 *
 */
public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String STATE_POSITION_KEY = "STATE_POSITION";
	private static final String STATE_INDEXES_KEY = "STATE_INDEXES";

	protected ImageView backImageView;
	protected TextView titleTextView;
	protected TextView rightTextView;
	protected ImageView rightImageView;
	private HackyViewPager viewPager;

	/**
	 * Kept in step with the pager by the page listener; a deletion removes the image at this
	 * index.
	 */
	private int currentPosition;
	private ArrayList<String> imageUrls;
	private DisplayImageOptions displayOptions;
	private boolean editMode = false;
	private ImagePagerAdapter pagerAdapter;
	/**
	 * The image count when the viewer opened; finish compares the current count against it to tell
	 * whether anything was deleted.
	 */
	private int originalCount;
	/**
	 * Original positions of the images still present, in step with imageUrls. For example, five
	 * images with the second one deleted leave [0, 2, 3, 4].
	 */
	private ArrayList<Integer> indexList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resolveLayout also sets editMode and the theme, so it runs before setContentView and
		// before findViews reads editMode.
		if(resolveLayout() > 0){
			setContentView(resolveLayout());
		}
		readArguments();
		if (savedInstanceState != null) {
			// The list as it was left, deletions included, replaces the one the intent passed in.
			imageUrls = savedInstanceState.getStringArrayList(EXTRA_IMAGE_URLS);
			// Restored before findViews, so the pager adapter is built on the restored list.
			indexList = savedInstanceState.getIntegerArrayList(STATE_INDEXES_KEY);
		}
		findViews();
		setupIndicator();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Also updates the title during a drag, not only once a page settles.
                currentPosition = position;
                String text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
                titleTextView.setText(text);
            }

            @Override
			public void onPageSelected(int position) {
                currentPosition = position;
                String text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
                titleTextView.setText(text);
			}
		});
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt(STATE_POSITION_KEY);
		}
		// The start page comes from the intent extra or, after recreation, from the saved
		// position.
		viewPager.setCurrentItem(currentPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION_KEY, viewPager.getCurrentItem());
		outState.putStringArrayList(EXTRA_IMAGE_URLS, imageUrls);
		outState.putIntegerArrayList(STATE_INDEXES_KEY, indexList);
	}

	/**
	 * Holds the same list object as the activity, so deletions there show up here after
	 * notifyDataSetChanged.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> imageUrls;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
			super(fm);
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = imageUrls.get(position);
			// A value that is not a URL is treated as a local path and wrapped in Universal Image
			// Loader's file scheme.
			if(!ImageUrlBuilder.isUrl(url)){
				url = ImageDownloader.Scheme.FILE.wrap(url);
			}
			return ImageDetailFragment.newInstance(url);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so a
			// deleted image's page does not linger.
			return POSITION_NONE;
		}
	}

	public DisplayImageOptions getDisplayImageOptions() {
		return displayOptions;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_image_view:
				finish();
				break;
			case R.id.right_image_view:
				// The positive button is labelled cancel and only dismisses; the negative button,
				// labelled delete, removes the image.
				new MaterialDialog.Builder(this)
						.backgroundColor(Color.WHITE)
						.content(R.string.del_image_hint)
						.positiveColorRes(R.color.grey_text)
						.positiveText(R.string.cancel)
						.negativeColorRes(R.color.dominant_color)
						.negativeText(R.string.delete)
						.cancelable(false)
						.callback(new MaterialDialog.ButtonCallback(){
							@Override
							public void onPositive(MaterialDialog dialog) {
								dialog.dismiss();
							}
							@Override
							public void onNegative(MaterialDialog dialog) {
								dialog.dismiss();
								// Both lists lose the same index so they stay parallel. Deleting
								// the last image closes the viewer, which sends the result.
								if(currentPosition >= 0 && imageUrls != null && imageUrls.size() > currentPosition){
									imageUrls.remove(currentPosition);
									indexList.remove(currentPosition);
									pagerAdapter.notifyDataSetChanged();
									if(imageUrls.size() == 0){
										finish();
									}
								}
							}
						})
						.build()
						.show();
				break;
		}
	}

	@Override
	public void finish() {
		// A result is set only in edit mode after a deletion, and it carries indexList under the
		// URLs key, for example [0, 2, 3, 4]. Otherwise the default RESULT_CANCELED stands.
		if(editMode && imageUrls != null && originalCount != imageUrls.size()){
			Intent intent = new Intent();
			intent.putExtra(EXTRA_IMAGE_URLS, indexList);
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}

	/**
	 * Request code 1027 turns on edit mode, which enables deletion. It must run before findViews,
	 * which reads editMode to show the delete button.
	 */
	protected int resolveLayout(){
		int requestCode = getIntent().getIntExtra("requestCode", 0);
		if(1027 == requestCode){// 编辑模式，可删除图片
			editMode = true;
			setTheme(R.style.ThemeNoBottomLineActivity);
		}
		return R.layout.image_detail_pager;
	}


	protected void readArguments(){
		// Fills indexList with 0 up to n-1, one entry per image passed in.
		currentPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		if(imageUrls != null){
			originalCount = imageUrls.size();
			for (int i=0; i<originalCount; i++){
			    indexList.add(i);
			}
		}
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_empty).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	protected void findViews(){
		backImageView = findViewById(R.id.back_image_view);
		titleTextView = findViewById(R.id.title_text_view);
		rightTextView = findViewById(R.id.right_text_view);
		rightImageView = findViewById(R.id.right_image_view);

		backImageView.setOnClickListener(this);

		if(editMode){
			rightImageView.setVisibility(View.VISIBLE);
			rightImageView.setImageResource(R.mipmap.ic_delete_black);
			rightImageView.setOnClickListener(this);
		}

		viewPager = findViewById(R.id.pager);
		pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Sets the title to page 1 of the count; the page listener replaces it whenever it reports a
	 * page.
	 */
	protected void setupIndicator(){
		String text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		titleTextView.setText(text);
		backImageView.setOnClickListener(this);
	}
}
