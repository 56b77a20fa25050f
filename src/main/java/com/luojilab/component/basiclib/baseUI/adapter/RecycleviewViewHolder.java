/*
 * View holder that searches the item view by id on every call, with no cached views.
 */
package com.luojilab.component.basiclib.baseUI.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecycleviewViewHolder extends RecyclerView.ViewHolder {

    public RecycleviewViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is missing.
     */
    public void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Has the same requirement: the id must name an ImageView inside the item view.
     */
    public void setImageResource(int id, int resId) {
        ((ImageView) findViewById(id)).setImageResource(resId);
    }
}
