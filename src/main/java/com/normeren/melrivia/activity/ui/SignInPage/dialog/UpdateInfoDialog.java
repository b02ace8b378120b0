/*
 * Shows an update prompt dialog whose layout is chosen by an integer type passed in with an
 * UpdateInfoBean through the four-argument constructor. onCreate inflates the layout, binds its
 * views through ButterKnife, turns sections on or off for the type, and then sizes the window to
 * 80% of the screen width. Button clicks go through the generated binding to onClick. onClick
 * forwards a confirm or cancel choice to the listener registered with setUpdateListener, and for
 * three of the four buttons it also stores the shown app and web versions in preferences.
 */
package com.normeren.melrivia.activity.ui.SignInPage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.ScreenUtils;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.ui.SignInPage.bean.UpdateInfoBean;
import com.normeren.melrivia.activity.util.PreferenceUtil;

public class UpdateInfoDialog extends Dialog implements View.OnClickListener{
    @BindView(R.id.transition_view)
    View mTransitionView;
    @BindView(R.id.new_app_version_tv)
    TextView mNewAppVersionTv;
    @BindView(R.id.update_title_tv)
    TextView mUpdateTitleTv;
    @BindView(R.id.update_title_v)
    View mUpdateTitleV;
    @BindView(R.id.update_content_tv)
    TextView mUpdateContentTv;
    @BindView(R.id.hint_update_tv)
    TextView mHintUpdateTv;
    @BindView(R.id.update_btn_tv)
    TextView mUpdateBtnTv;
    @BindView(R.id.compel_update_ll)
    LinearLayout mCompelUpdateLl;
    @BindView(R.id.select_update_cancel)
    TextView mSelectUpdateCancel;
    @BindView(R.id.select_update_tv)
    TextView mSelectUpdateTv;
    @BindView(R.id.select_update_ll)
    LinearLayout mSelectUpdateLl;
    @BindView(R.id.tips_update_tv)
    TextView mTipsUpdateTv;
    @BindView(R.id.tips_update_ll)
    LinearLayout mTipsUpdateLl;
    @BindView(R.id.update_info_img)
    ImageView mUpdateInfoImg;

    /**
     * Used for inflation, screen measuring and preference writes; every constructor sets it.
     */
    private Context context;
    //点击事件
    private OnUpdateChoiceListener updateListener;

    /**
     * Read by showLayoutForType and onClick; only the four-argument constructor sets it.
     */
    private UpdateInfoBean updateInfo;


    /**
     * 当前对话框的UI是什么（0-强制性的UI，1-可选性的UI，2-仅仅提示性的UI）
     */
    private int type;

    /**
     * Leaves type and updateInfo unset, so type 0 would dereference a null updateInfo.
     */
    protected UpdateInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public UpdateInfoDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The only constructor that sets type and updateInfo, so it is the one that gives onCreate
     * data to show.
     */
    public UpdateInfoDialog(Context context, int themeResId,int type,UpdateInfoBean updateInfo) {
        super(context, themeResId);

        this.context = context;
        this.type = type;
        this.updateInfo = updateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and set as content before binding, because
        // ButterKnife.bind looks up the annotated views inside contentView and showLayoutForType
        // needs them bound.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update_info, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        showLayoutForType(contentView);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 80% of the screen width truncated to int, so 1080 px gives 864 px; the
        // change takes effect through setAttributes.
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Each of types 0, 1 and 2 sets the visibility of every section; any other type leaves the
     * views as they were inflated.
     */
    private void showLayoutForType(View view){

        // For type 0 the version line and hint are shown, and of the three button sections only
        // the compel one, with its single update button, is visible.
        if(type == 0){
            mTransitionView.setVisibility(View.GONE);
            mNewAppVersionTv.setVisibility(View.VISIBLE);
            // Prefixes the version, so an appVersion of 2.1.0 gives 版本V2.1.0; a null version would
            // give 版本Vnull.
            mNewAppVersionTv.setText("版本V"+ updateInfo.getAppVersion());
            mHintUpdateTv.setVisibility(View.VISIBLE);
            mUpdateTitleTv.setVisibility(View.GONE);
            mUpdateTitleV.setVisibility(View.GONE);
            mUpdateContentTv.setText(updateInfo.getAppMessage());
            mCompelUpdateLl.setVisibility(View.VISIBLE);
            mSelectUpdateLl.setVisibility(View.GONE);
            mTipsUpdateLl.setVisibility(View.GONE);
            mUpdateInfoImg.setVisibility(View.GONE);
        }else if(type == 1){
            mTransitionView.setVisibility(View.GONE);
            mNewAppVersionTv.setVisibility(View.VISIBLE);
            mNewAppVersionTv.setText("版本V"+ updateInfo.getAppVersion());
            mHintUpdateTv.setVisibility(View.VISIBLE);
            mUpdateTitleTv.setVisibility(View.GONE);
            mUpdateTitleV.setVisibility(View.GONE);
            mUpdateContentTv.setText(updateInfo.getAppMessage());
            mCompelUpdateLl.setVisibility(View.GONE);
            mSelectUpdateLl.setVisibility(View.VISIBLE);
            mTipsUpdateLl.setVisibility(View.GONE);
            mUpdateInfoImg.setVisibility(View.GONE);
        }else if(type == 2){
            mTransitionView.setVisibility(View.VISIBLE);
            mNewAppVersionTv.setVisibility(View.GONE);
            mHintUpdateTv.setVisibility(View.GONE);
            mUpdateTitleTv.setVisibility(View.VISIBLE);
            mUpdateTitleV.setVisibility(View.VISIBLE);
            mUpdateContentTv.setText(updateInfo.getWebMessage());
            mCompelUpdateLl.setVisibility(View.GONE);
            mSelectUpdateLl.setVisibility(View.GONE);
            mTipsUpdateLl.setVisibility(View.VISIBLE);
            mUpdateInfoImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @OnClick({R.id.update_btn_tv, R.id.select_update_cancel, R.id.select_update_tv, R.id.tips_update_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            // The compel button only confirms and stores no versions, unlike the other three
            // buttons.
            case R.id.update_btn_tv:
                if(updateListener != null){
                    updateListener.onConfirm();
                }
                break;
            case R.id.select_update_cancel:

                // Versions are written only inside the listener check, so when no listener is set
                // a click neither notifies anyone nor records anything.
                if(updateListener != null){
                    updateListener.onCancel();

                    //提示用户已更新（本地持久化操作）
                    PreferenceUtil.putString(context, "appUpdateVersion", updateInfo.getAppVersion());
                    PreferenceUtil.putString(context, "webVersion", updateInfo.getWebVersion());
                }
                break;
            case R.id.select_update_tv:

                if(updateListener != null){
                    updateListener.onConfirm();

                    //提示用户已更新（本地持久化操作）
                    PreferenceUtil.putString(context, "appUpdateVersion", updateInfo.getAppVersion());
                    PreferenceUtil.putString(context, "webVersion", updateInfo.getWebVersion());
                }
                break;
            // The tips button reports onCancel, yet it records the versions the same way as the
            // select buttons.
            case R.id.tips_update_tv:

                if(updateListener != null){
                    updateListener.onCancel();

                    //提示用户已更新（本地持久化操作）
                    PreferenceUtil.putString(context, "appUpdateVersion", updateInfo.getAppVersion());
                    PreferenceUtil.putString(context, "webVersion", updateInfo.getWebVersion());
                }
                break;

        }
    }

    /**
     * Must be set before a click for any choice to be reported or stored; calling it again
     * replaces the previous listener.
     */
    public void setUpdateListener(OnUpdateChoiceListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Confirm comes from update_btn_tv and select_update_tv, and cancel comes from
     * select_update_cancel and tips_update_tv.
     */
    public interface OnUpdateChoiceListener{
        public void onConfirm();
        public void onCancel();
    }
}
