// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseViewHolder
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * Looks up views each call; the library caches them.
     */
    public <T extends View> T getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
