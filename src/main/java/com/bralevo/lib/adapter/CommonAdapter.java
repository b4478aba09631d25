/*
 * BaseAdapter for a list with one row layout. getView gets a ViewHolder, reusing the recycled row
 * only when reuse is true, and hands it with the row item to convert for subclasses to fill.
 */
package com.bralevo.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;
    private final boolean reuse;

    public CommonAdapter(Context context, List<T> datas, int layoutId, boolean reuse) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
        this.reuse = reuse;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing null instead of convertView makes ViewHolder inflate a fresh row every time.
        ViewHolder helper = ViewHolder.get(mContext, reuse ? convertView : null, parent, layoutId);
        convert(helper, getItem(position), position);
        return helper.getConvertView();
    }

    /**
     * Subclasses that need the position override this; the default drops it.
     */
    public void convert(ViewHolder helper, T item, int position) {
        convert(helper, item);
    }

    public abstract void convert(ViewHolder helper, T item);
}
