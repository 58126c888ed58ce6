package com.renvozo.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list; a null list counts as empty. Subclasses write getView.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public SimpleListAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Replaces the list; the caller calls notifyDataSetChanged.
     */
    public void setData(List<T> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
