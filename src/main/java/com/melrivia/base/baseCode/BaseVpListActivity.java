/*
 * Base activity for paged lists that keeps a page index and a page size of 10, and hands both to
 * the subclass's loadListData. A refresh resets the index to 0 and a load-more advances it by one.
 * isRefreshing records which of the two started the latest load. initListeners registers this
 * activity with the layout only when a subclass has already set refreshLayout.
 */
package com.melrivia.base.baseCode;

import com.melrivia.base.baseCode.inter.IPresenter;
import com.melrivia.base.baseCode.inter.IView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.l;
import com.scwang.smartrefresh.layout.c.b;
import com.scwang.smartrefresh.layout.c.d;

/**
 *
 * Activity基类
 */
public abstract class BaseVpListActivity<V extends IView, P extends IPresenter<V>>
    extends BaseVpActivity<V, P>
    implements b, d {

    protected SmartRefreshLayout refreshLayout;
    // 页面索引
    protected int pageIndex = 0;
    // 页面大小
    protected int pageSize = 10;
    // 是否正在下拉刷新
    protected boolean isRefreshing = true;

    /**
     * 初始化监听器
     */
    @Override
    protected void initListeners() {
        if (refreshLayout != null) {
            refreshLayout.a((d) this);
            refreshLayout.a((b) this);
            refreshLayout.l();
        }
    }

    /**
     * 首次加载或下啦刷新：pageIndex每次为0
     */
    @Override
    public void onRefresh(l refreshlayout) {
        // Both handlers pass the refreshLayout field, not the callback's parameter, so a subclass
        // that never assigns the field receives null.
        pageIndex = 0;
        isRefreshing = true;
        loadListData(refreshLayout, pageIndex, pageSize);
    }

    /**
     * 上拉加载：加载更多, pageIndex全局每次++
     */
    @Override
    public void onLoadMore(l refreshlayout) {
        // Example: after a refresh requests page 0, two load-more events request pages 1 and 2;
        // the index is not decremented here when a load fails.
        pageIndex++;
        isRefreshing = false;
        loadListData(refreshLayout, pageIndex, pageSize);
    }

    /**
     * 加载列表数据
     */
    public abstract void loadListData(SmartRefreshLayout refreshLayout, int pageIndex, int pageSize);
}
