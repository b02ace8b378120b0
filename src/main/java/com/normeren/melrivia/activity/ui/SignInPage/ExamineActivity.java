/*
 * Overrides the base activity's layout, status-bar and view-setup hooks to show a single page
 * whose only action is the back image: initView registers this activity as its click listener, and
 * onClick finishes the activity.
 */
package com.normeren.melrivia.activity.ui.SignInPage;

import android.view.View;
import android.widget.ImageView;

import com.melrivia.base.baseCode.BaseVcActivity;
import com.normeren.melrivia.activity.R;

/**
 * 认证资料已提交，等待审核
 */
public class ExamineActivity extends BaseVcActivity implements View.OnClickListener {
	private ImageView backImg;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_examine;
	}

	@Override
	protected void initImmersionBar() {
		// A white status bar needs dark icons to stay readable, and fitsSystemWindows keeps the
		// page content from drawing under the bar.
		mImmersionBar.fitsSystemWindows(true)
				.statusBarColor(R.color.white)
				.statusBarDarkFont(true, 0.1f)
				.init();
	}

	@Override
	protected void initView() {
		backImg = (ImageView) findViewById(R.id.back_image_view);
		backImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_image_view) {
			finish();
		}
	}
}
