/*
 * Compound button that inflates its own layout into itself and styles it once, in the constructor,
 * from three XML attributes: the label text, a background for the outer container and a background
 * for the icon image. Only the marker image is kept in a field, so showNew is the one thing
 * callers can change after construction.
 */
package com.renvozo.mobile.meituautodyne.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.meituautodyne.R;

/**
 * 通用的自定义按钮，有自己的布局
 */
public class SpecialButton extends LinearLayout {

    private String mButtonText;
    private Drawable mButtonBackDrawable;
    private Drawable mButtonImageBackDrawable;

    private ImageView imageNew;

    public SpecialButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        //获取自定义的参数
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SpecialButton);
        // A missing attribute gives null.
        mButtonText = mTypedArray.getString(R.styleable.SpecialButton_buttonContent);
        mButtonBackDrawable = mTypedArray.getDrawable(R.styleable.SpecialButton_buttonBackground);
        mButtonImageBackDrawable = mTypedArray.getDrawable(R.styleable.SpecialButton_buttonImageBackground);
        // All three values are copied into fields before recycle, because a TypedArray must not be
        // read once it has been returned.
        mTypedArray.recycle();

        //初始化ui
        View view = LayoutInflater.from(context).inflate(R.layout.meitu_autodyne_special_button, this, true);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.llButtonLayout);
        ImageView ivButtonImage = (ImageView) view.findViewById(R.id.ivButtonImage);
        TextView tvButtonContent = (TextView) view.findViewById(R.id.tvButtonContent);
        imageNew = (ImageView)view.findViewById(R.id.iv_new);

        //放入背景
        ivButtonImage.setBackground(mButtonImageBackDrawable);
        layout.setBackground(mButtonBackDrawable);
        tvButtonContent.setText(mButtonText);
    }

    public void showNew(boolean isShow){
        // GONE rather than INVISIBLE, so a hidden marker also gives up its space in the layout.
        imageNew.setVisibility(isShow?VISIBLE:GONE);
    }
}
