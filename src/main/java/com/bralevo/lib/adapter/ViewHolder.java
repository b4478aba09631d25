/*
 * Wraps one inflated row view and is stored as that view's tag, so a recycled row hands back the
 * same holder.
 */
package com.bralevo.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ViewHolder {

    private final View convertView;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A view whose tag is not a ViewHolder is not reused; a new row is inflated instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) return (ViewHolder) convertView.getTag();
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setImageResource(int viewId, String url) {
        ImageView imageView = convertView.findViewById(viewId);
        // Glide loads the image from url asynchronously into the view.
        Glide.with(convertView.getContext()).load(url).into(imageView);
        return this;
    }
}
