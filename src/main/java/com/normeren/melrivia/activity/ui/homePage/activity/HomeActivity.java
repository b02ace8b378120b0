/*
 * Hosts the main screen: three fragments share one FrameLayout under a bottom navigation bar, and
 * only one is shown at a time. initView reads the optional "skipType" extra, builds the fragment
 * list and then sets up the bar, in that order, because the bar setup shows a fragment from the
 * list at once. Each tab switch goes through showFragment, which hides the current fragment and
 * shows or adds the target, so fragments stay added and keep their state. Child fragments call
 * back through HomePageParentCallback to hand over a web view, hide the bar or move its highlight.
 * The back key uses that web view's history before a double-press exit.
 */
package com.normeren.melrivia.activity.ui.homePage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.melrivia.base.baseCode.BaseVpActivity;
import com.melrivia.base.common.jsbridge.BridgeWebView;
import com.melrivia.base.util.ToastUtils;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.homePage.HomeContract;
import com.normeren.melrivia.activity.ui.homePage.fragment.HomePageFragment;
import com.normeren.melrivia.activity.ui.homePage.fragment.ShopPageFragment;
import com.normeren.melrivia.activity.ui.homePage.presenter.HomePresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseVpActivity<HomeContract.HomeViewContract, HomeContract.Presenter> implements View.OnClickListener, HomeContract.HomeViewContract, HomePageFragment.HomePageParentCallback {
    @BindView(R.id.layout_ll)
    LinearLayout mLayout;
    @BindView(R.id.layout_pager)
    FrameLayout mFrameLayout;
    @BindView(R.id.bottom_navigation_view)
    BottomNavigationView mBottomNavigationView;
    /**
     * The bar's first child, cast during setup; tabHideOrDisplay toggles it together with the bar.
     */
    private BottomNavigationMenuView navMenuView;
    private List<Fragment> fragments;
    /**
     * The fragment last passed to showFragment; it is null until the first call, and that changes
     * whether a transaction hides anything.
     */
    private Fragment currentFragment;
    /**
     * Created and registered on the first showFragment call only, so the callbacks are never
     * registered twice.
     */
    private FragmentLifecycleListener lifecycleListener;
    /**
     * Set by a child fragment through setWebView; while null, back presses skip web history.
     */
    private BridgeWebView webView;

    // 上一次点击返回按钮的时间
    private long lastBackPressTime = 0;
    // 选择哪个页面（0.首页；1.我的；2.店铺；）
    private int skipType = 0;
    // 当前选中的页面（0：首页；1：店铺；2：我的）
    private int selectedTab = 0;
    // 为 false 时不处理底部导航的选择事件
    private boolean handleNavSelection = true;

    @Override
    public HomeContract.Presenter createPresenter() {
        // The activity acts as its own view, and this presenter is paired with it.
        return new HomePresenter();
    }

    @Override
    public HomeContract.HomeViewContract createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.dominant_color).init();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent.hasExtra("skipType")) {
            skipType = intent.getIntExtra("skipType", 0);
        }
        initFragments();
        initBottomNavigation();
    }

    private void initFragments() {
        // Index 0 and index 2 hold separate HomePageFragment instances, so each keeps its own
        // added and hidden state.
        fragments = new ArrayList<>();
        fragments.add(new HomePageFragment());
        fragments.add(new ShopPageFragment());
        fragments.add(new HomePageFragment());
    }

    private void initBottomNavigation() {
        navMenuView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);
        for (int i = 0; i < navMenuView.getChildCount(); i++) {
            View iconView = navMenuView.getChildAt(i).findViewById(R.id.icon);
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Icons are resized to 20dp in pixels for the current density; for example a density
            // of 3.0 gives 60 px for width and height.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }

        // skipType 1 selects menu item 2 and skipType 2 selects item 1, so skipType and tab index
        // do not match; selectedTab follows the tab. Any other value selects and shows nothing here.
        if (skipType == 0) {
            handleNavSelection = false;
            // For skipType 0 selectedTab keeps its default of 0, which matches the fragment shown
            // on the next line.
            mBottomNavigationView.setSelectedItemId(mBottomNavigationView.getMenu().getItem(0).getItemId());
            handleNavSelection = true;
            showFragment(R.id.layout_pager, fragments.get(0));
        } else if (skipType == 1) {
            handleNavSelection = false;
            mBottomNavigationView.setSelectedItemId(mBottomNavigationView.getMenu().getItem(2).getItemId());
            handleNavSelection = true;
            selectedTab = 2;
            showFragment(R.id.layout_pager, fragments.get(2));
        } else if (skipType == 2) {
            handleNavSelection = false;
            mBottomNavigationView.setSelectedItemId(mBottomNavigationView.getMenu().getItem(1).getItemId());
            handleNavSelection = true;
            selectedTab = 1;
            showFragment(R.id.layout_pager, fragments.get(1));
        }

        // Tabs switch only while handleNavSelection is true. Returning true keeps the tapped item
        // highlighted.
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.tab_home) {
                    if (handleNavSelection) {
                        selectedTab = 0;
                        // selectedTab is set before showFragment, which copies it into the
                        // fragment's arguments.
                        showFragment(R.id.layout_pager, fragments.get(selectedTab));
                    }
                } else if (item.getItemId() == R.id.tab_shop) {
                    if (handleNavSelection) {
                        selectedTab = 1;
                        showFragment(R.id.layout_pager, fragments.get(selectedTab));
                    }
                } else if (item.getItemId() == R.id.tab_center) {
                    if (handleNavSelection) {
                        selectedTab = 2;
                        showFragment(R.id.layout_pager, fragments.get(selectedTab));
                    }
                }
                return true;
            }
        });
    }

    private void showFragment(int containerResId, Fragment fragment) {
        // Every call replaces the fragment's arguments with the current selectedTab under
        // "SelectPage", so selectedTab must already hold the target tab.
        Bundle bundle = new Bundle();
        bundle.putInt("SelectPage", selectedTab);
        fragment.setArguments(bundle);

        if (lifecycleListener == null) {
            lifecycleListener = new FragmentLifecycleListener();
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleListener, false);
        }

        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // An added fragment is only hidden or shown. Adding it again would put a second copy
            // in the container.
            if (fragment.isAdded()) {
                if (currentFragment != null) {
                    currentFragment.setUserVisibleHint(false);
                    fragment.setUserVisibleHint(true);
                    ft.hide(currentFragment).show(fragment);
                }else {
                    fragment.setUserVisibleHint(true);
                    ft.show(fragment);
                }
            }else {
                if (currentFragment != null) {
                    currentFragment.setUserVisibleHint(false);
                    // A newly added fragment gets no visible hint here; FragmentLifecycleListener
                    // sets it once the fragment's view is created.
                    ft.hide(currentFragment).add(containerResId, fragment);
                }else {
                    ft.add(containerResId, fragment);
                }
            }

            // Recorded before commit, so the next call hides this fragment even if the transaction
            // has not run yet.
            currentFragment = fragment;
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mImmersionBar is set up by the base class; the bar is destroyed only if it was created.
        if (mImmersionBar != null) {
            ImmersionBar.with(this).destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press on any tab shows the toast. A second
        // press within 2000 ms exits; a later one shows the toast again and restarts the window.
        if (selectedTab == 1) {
            // 是店铺，直接处理
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showShort(HomeActivity.this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            }else {
                exitApp();
                super.onBackPressed();
            }
        }else {
            if (webView != null) {
                // Web history is used first, so the exit prompt appears only once the page cannot
                // go back.
                if (webView.canGoBack()) {
                    webView.goBack();
                }else {
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        ToastUtils.showShort(HomeActivity.this, "再按一次退出程序");
                        lastBackPressTime = System.currentTimeMillis();
                    }else {
                        exitApp();
                        super.onBackPressed();
                    }
                }
            }else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtils.showShort(HomeActivity.this, "再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                }else {
                    exitApp();
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void setWebView(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void tabHideOrDisplay(boolean show) {
        // Both the bar and its inner menu view change together, so a fragment can give the page
        // the full height.
        if (show) {
            mBottomNavigationView.setVisibility(View.VISIBLE);
            navMenuView.setVisibility(View.VISIBLE);
        }else {
            mBottomNavigationView.setVisibility(View.GONE);
            navMenuView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateTabBar(int menuPosition) {
        // Only the highlight moves, because the listener is muted during the change. The field
        // selectedTab keeps its value.
        handleNavSelection = false;
        mBottomNavigationView.setSelectedItemId(mBottomNavigationView.getMenu().getItem(menuPosition).getItemId());
        handleNavSelection = true;
    }

    /**
     * Marks every fragment visible as soon as its view is created, which covers fragments added
     * without a visible hint. The false flag means fragments nested inside them are not reported.
     */
    static class FragmentLifecycleListener extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            f.setUserVisibleHint(true);
        }
    }
}
