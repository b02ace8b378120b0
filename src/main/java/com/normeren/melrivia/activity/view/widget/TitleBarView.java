/*
 * Inflates the title bar layout into itself and keeps its left image, right text and centre
 * container. The one listener given to setOnViewClickListener serves both the left image and the
 * right text, so that listener has to tell the two taps apart by view. Callers fill the centre
 * container with their own title views.
 */
package com.normeren.melrivia.activity.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.normeren.melrivia.activity.R;

/**
 * 标题栏：左侧返回按钮、中间标题区、右侧文字按钮，按钮点击交给 setOnViewClickListener 的监听
 */
public class TitleBarView extends FrameLayout {

    private ImageView leftImage;
    private TextView rightText;
    private ViewGroup centerLayout;

    public TitleBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views directly under this FrameLayout, which is why
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        leftImage = findViewById(R.id.ib_image_left);
        rightText = findViewById(R.id.tv_text_right);
        centerLayout = findViewById(R.id.title_center_layout);
    }

    public void setOnViewClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    /**
     * 中间标题区，放自定义的标题视图
     */
    public ViewGroup getCenterLayout() {
        return centerLayout;
    }
}
