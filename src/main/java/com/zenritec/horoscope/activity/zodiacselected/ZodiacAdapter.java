/*
 * A recycler adapter over a list of ZodiacSign items held by the BaseRecyclerAdapter base; it
 * creates one ZodiacInfoHolder per row and binds each holder with its item and position.
 */
package com.zenritec.horoscope.activity.zodiacselected;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.AdapterItem;
import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.widget.holder.ZodiacInfoHolder;

class ZodiacAdapter extends BaseRecyclerAdapter {
    @Override
    public AdapterItem getItemAt(int position) {
        return getItem(position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ZodiacInfoHolder(parent);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ZodiacInfoHolder) {
            ((ZodiacInfoHolder) holder).bindData(getItem(position), position);
        }
    }

    public ZodiacSign getItem(int position) {
        // Casts the stored entry, so any item in the list that is not a ZodiacSign makes this
        // method, getItemAt and bindItem throw ClassCastException.
        return (ZodiacSign) getItems().get(position);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }
}
