/*
 * Shows the store's category families as a two-column grid of tags, lets the user deselect or
 * reselect them, and uploads the chosen categories before moving on to the home screen. initData
 * loads the families. On success the list is filled, the grid and CategoryAdapter are built, and
 * the counter shows every family as selected. The adapter reports each tap through
 * updateSelectCount, which keeps selectedCount in step with the adapter's selection. The upload
 * button sends the child category ids of the selected families; once the save succeeds it opens
 * HomeActivity and closes this screen.
 */
package com.normeren.melrivia.activity.ui.selectCategory.acitivty;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrivia.base.baseCode.BaseVcActivity;
import com.melrivia.base.baseCode.bean.BaseObj;
import com.melrivia.base.net.callback.ResponseCallback;
import com.melrivia.base.net.request.RequestParams;
import com.melrivia.base.util.ToastUtils;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.b.ApiService;
import com.normeren.melrivia.activity.b.RequestHelper;
import com.normeren.melrivia.activity.ui.homePage.activity.HomeActivity;
import com.normeren.melrivia.activity.ui.selectCategory.adapter.CategoryAdapter;
import com.normeren.melrivia.activity.ui.selectCategory.bean.CategoryChildItemBean;
import com.normeren.melrivia.activity.ui.selectCategory.bean.CategoryParentBean;
import com.normeren.melrivia.activity.util.PreferenceUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class SelectCategoryActivity extends BaseVcActivity implements View.OnClickListener, CategoryAdapter.SelectCountListener {
    @BindView(R.id.select_catefory_hint)
    TextView mSelectCateforyHint;
    @BindView(R.id.select_count_tv)
    TextView mSelectCountTv;
    @BindView(R.id.select_tag_rv)
    RecyclerView mSelectTagRv;
    @BindView(R.id.upload_select_info_tv)
    TextView mUploadSelectInfoTv;
    /**
     * Family names longer than this many characters take a full grid row instead of half of one.
     */
    private static final int FAMILY_NAME_LIMIT = 9;

    private CategoryAdapter adapter;
    /**
     * The adapter is given this same list, not a copy, so it must be filled before
     * setupRecyclerView builds the adapter.
     */
    private List<CategoryParentBean.CategoryFamilyList> categoryList;
    /**
     * Starts at 0 and becomes the total only once loading succeeds; while it is 0 an upload click
     * shows the error toast and never reaches adapter, which is still null then.
     */
    private int selectedCount = 0;//已选分类的数量

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_category;
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true, 0.1f).init();
    }

    @Override
    protected void initData() {
        // Loading uses the storeId saved in preferences, not the launch extras.
        categoryList = new ArrayList<>();
        loadCategories();

    }

    //获取全部分类
    private void loadCategories() {
        // With no stored storeId no request is made, so the grid stays empty and selectedCount
        // stays 0.
        String storeId = PreferenceUtil.getString(this, "storeId");
        if(!TextUtils.isEmpty(storeId)) {
            final RequestParams params = new RequestParams(this);
            params.putString("storeId",storeId);
            addSubscription(RequestHelper.requestWithHud(true, mView, new RequestHelper.RequestSource<List<CategoryParentBean.CategoryFamilyList>>() {
                @Override
                public Observable<BaseObj<List<CategoryParentBean.CategoryFamilyList>>> apply(ApiService apiService) {
                    return apiService.getAllCategoryFamily(params.getParams());
                }
            }, new ResponseCallback<List<CategoryParentBean.CategoryFamilyList>>() {
                @Override
                public void onSuccess(List<CategoryParentBean.CategoryFamilyList> categoryFamilyLists) {
                    categoryList.addAll(categoryFamilyLists);
                    // Every family starts selected because the adapter copies the whole list into
                    // its selection, and the count matches that: with 5 families the counter gets
                    // 5 and 5.
                    selectedCount = categoryList.size();
                    setupRecyclerView();
                    mSelectCountTv.setText(String.format(getString(R.string.melrivia_select_category_info), selectedCount, categoryList.size()));
                }
            }));
        }
    }

    private void setupRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, a 12-character name returns 2 and spans both columns, while a
                // 6-character name returns 1 and shares its row.
                if(categoryList.get(position).getCategoryFamily().getFamilyName().length() > FAMILY_NAME_LIMIT){
                    return 2;
                }
                return 1;
            }
        });
        mSelectTagRv.setLayoutManager(manager);
        adapter = new CategoryAdapter(this, categoryList);
        adapter.setOnSelectCountListener(this);
        mSelectTagRv.setAdapter(adapter);
    }

    @Override
    public void updateSelectCount(boolean select) {
        // Each tap moves the count by one: with 5 families, deselecting two gives 3 of 5, and
        // reselecting one gives 4 of 5.
        if(select){
            selectedCount++;
        }else {
            selectedCount--;
        }
        mSelectCountTv.setText(String.format(getString(R.string.melrivia_select_category_info), selectedCount, categoryList.size()));
    }

    @Override
    @OnClick({R.id.upload_select_info_tv})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.upload_select_info_tv:
                if(selectedCount == 0){
                    ToastUtils.showShort(this,getString(R.string.melrivia_select_category_error));
                }else {
                    submitSelectedCategories();
                }
                break;

            default:
                break;
        }
    }

    //上传已选中的分类
    private void submitSelectedCategories() {
        final RequestParams params = new RequestParams(this);
        // This is the adapter's live selection. It holds the initially selected families in load
        // order, then any reselected ones in the order they were tapped, so the ids follow that
        // order.
        List<CategoryParentBean.CategoryFamilyList> list = adapter.getSelectedCategories();

        StringBuilder categoryIdsBuilder = new StringBuilder(96);

        for(CategoryParentBean.CategoryFamilyList categoryFamilyList:list){
            // Families without child categories add nothing. If no selected family has children,
            // the request is still sent with an empty id string.
            if(categoryFamilyList.getCategoryVoList()!=null && categoryFamilyList.getCategoryVoList().size()>0){
                for(CategoryChildItemBean categoryChildItemBean:categoryFamilyList.getCategoryVoList()){
                    // Each child id is followed by a comma, so children 3 and 5 of one family and
                    // 8 of another build "3,5,8," before the last comma is removed.
                    categoryIdsBuilder.append(categoryChildItemBean.getCategory().getId() + ",");
                }
            }
        }

        // drop the trailing comma, if any id was appended
        if (categoryIdsBuilder.length() > 0) {
            categoryIdsBuilder.deleteCharAt(categoryIdsBuilder.length() - 1);
        }

        params.putString("checkCategoryIds", categoryIdsBuilder.toString());
        params.putInt("off", 0);

        addSubscription(RequestHelper.requestWithHud(true, mView, new RequestHelper.RequestSource<Object>() {
            @Override
            public Observable<BaseObj<Object>> apply(ApiService apiService) {
                return apiService.saveCheckCategoryInfo(params.getParams());
            }
        }, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Finishing after starting HomeActivity takes this screen off the back stack, so
                // Back does not return to the category picker.
                Intent intent = new Intent(SelectCategoryActivity.this.mContext, HomeActivity.class);
                intent.putExtra("skipType", 0);
                startActivity(intent);
                finish();
            }
        }));
    }
}
