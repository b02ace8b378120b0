/*
 * Shows an image thumbnail above three actions (share to a friend, share to a circle, save) and
 * forwards each tap to a ShareActionListener. onCreate inflates the layout and lets ButterKnife
 * fill the bound fields and click handlers. It then loads the thumbnail and sizes the window. A
 * tap does not dismiss the dialog.
 */
package com.normeren.melrivia.activity.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivinex.wisdom.activity.qiakr_lib_manager.common.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.melrivia.activity.R;
import com.normeren.melrivia.activity.util.FormatUtil;

/**
 * 图片分享Dialog
 */
public class ImageShareDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.share_image_img)
    ImageView mShareImageImg;
    @BindView(R.id.share_image_to_friend_ll)
    LinearLayout mShareImageToFriendLl;
    @BindView(R.id.share_image_to_circle_ll)
    LinearLayout mShareImageToCircleLl;
    @BindView(R.id.keep_image_ll)
    LinearLayout mKeepImageLl;

    private ImageLoader imageLoader;
    private Context context;
    private String imagePath;

    /**
     * This constructor leaves imagePath null, so the dialog shows no image.
     */
    public ImageShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ImageShareDialog(Context context, int themeResId, String imagePath) {
        super(context, themeResId);
        this.context = context;
        this.imagePath = imagePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before showImage, which uses it.
        imageLoader = ImageLoader.getInstance();
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_share_image, null);
        setContentView(mView);
        // Binding has to come before showImage, because mShareImageImg stays null until the
        // generated binding sets it.
        ButterKnife.bind(this, mView);
        showImage(mView);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Eighty percent of the screen width, truncated: 1080 pixels gives 864.
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    private void showImage(View view) {
        // FormatUtil turns imagePath into a thumbnail URL, and the loader fetches it with its
        // default options.
        String thumbnailUrl = FormatUtil.getThumbnailUrl(imagePath);
        imageLoader.displayImage(thumbnailUrl, mShareImageImg);
    }

    @OnClick({R.id.share_image_to_friend_ll, R.id.share_image_to_circle_ll, R.id.keep_image_ll})
    @Override
    public void onClick(View v) {
        // Each case checks the listener for null, so taps before setShareListener do nothing.
        switch (v.getId()) {
            case R.id.share_image_to_friend_ll:
                if (null != shareListener) {
                    shareListener.shareToFriend();
                }
                break;

            case R.id.share_image_to_circle_ll:
                if (null != shareListener) {
                    shareListener.shareToCircle();
                }
                break;

            case R.id.keep_image_ll:
                if (shareListener != null) {
                    shareListener.saveImage();
                }
                break;
        }
    }

    /**
     * Read only when a click arrives, so it may be set before or after show().
     */
    private ShareActionListener shareListener;

    public void setShareListener(ShareActionListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Each method matches one of the three clickable rows.
     */
    public interface ShareActionListener {
        void shareToFriend();

        void shareToCircle();

        void saveImage();
    }

}
