/*
 * Builds SpannableStrings that show an icon before some text. Each method prefixes two spaces,
 * loads a mipmap drawable, sizes it to its intrinsic dimensions and sets a MyImageSpan over the
 * first space. One method picks the icon from a flag; the other always uses one fixed icon.
 */
package com.bralavik.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannableString;

import com.bralevo.R;

public class TextViewHelper {

    /**
     * 给字符串最前面添加图片(左边)
     * @param context
     * @param flag 0：淘宝，1：天猫，2：京东，3：拼多多
     * @param s
     */
    public static SpannableString setLeftImage(Context context, String flag, String s) {
        // Index 0 will hold the image and index 1 stays as a gap before the text; a null s gives "
        // null".
        SpannableString spannableString = new SpannableString("  " + s);
        Drawable drawable = null;

        // Only "0" to "3" select an icon; a null or other flag leaves drawable null.
        if ("0".equals(flag)) {
            drawable = context.getResources().getDrawable(R.mipmap.goods_taobao);
        } else if ("1".equals(flag)) {
            drawable = context.getResources().getDrawable(R.mipmap.goods_tianmao);
        } else if ("2".equals(flag)) {
            drawable = context.getResources().getDrawable(R.mipmap.goods_jingdong);
        } else if ("3".equals(flag)) {
            drawable = context.getResources().getDrawable(R.mipmap.goods_pinduoduo);
        }

        // 未知平台时不加图片
        if (drawable == null) {
            // Unknown flags still get the two-space prefix, just without a span.
            return spannableString;
        }

        // The drawable needs bounds, or the span has no size to draw.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //要让图片替代指定的文字就要用ImageSpan
        MyImageSpan imageSpan = new MyImageSpan(drawable);

        //开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 给字符串最前面添加包邮图片(左边)
     * @param context
     * @param s
     */
    public static SpannableString setFreeMailImage(Context context, String s) {
        SpannableString spannableString = new SpannableString("  " + s);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.free_mail);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //要让图片替代指定的文字就要用ImageSpan
        MyImageSpan imageSpan = new MyImageSpan(drawable);
        //开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束
        spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
