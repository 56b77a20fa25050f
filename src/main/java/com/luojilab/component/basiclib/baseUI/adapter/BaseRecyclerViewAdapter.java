/*
 * A RecyclerView adapter backed by one ArrayList. onBindViewHolder looks up the item and its view
 * type and passes both to setUpData. setDatas replaces the list and addItems appends to it; both
 * redraw every row.
 */
package com.luojilab.component.basiclib.baseUI.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter over one list. Subclasses create the holders; setUpData binds an item with its view type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    /**
     * The list given to the constructor or setDatas, kept by reference.
     */
    protected ArrayList mDatas;

    public BaseRecyclerViewAdapter(Context context, ArrayList list) {
        mContext = context;
        // A null list becomes an empty one, so getItemCount is 0 and the adapter never has to
        // check mDatas.
        mDatas = list == null ? new ArrayList() : list;
    }

    public abstract void setUpData(RecyclerView.ViewHolder holder, int position, int viewType, Object data);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setUpData(holder, position, getItemViewType(position), getItem(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mDatas.get(position);
    }

    // Returns the live list. Changes made through it show only after a notify call.
    public ArrayList getData() {
        return mDatas;
    }

    public void setDatas(ArrayList list) {
        // Like the constructor, null is turned into an empty list.
        mDatas = list == null ? new ArrayList() : list;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList list) {
        // list must not be null, because addAll throws on null.
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
}
