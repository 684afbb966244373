/*
 * Shows zodiac signs in ColoredTextViewHolder rows and marks the row whose id equals
 * selectedSignId as selected. The picker fragment calls setSelectedSign after every tap and every
 * slot switch.
 */
package com.zenritec.horoscope.activity.compatibility;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.widget.holder.ColoredTextViewHolder;

public class ZodiacSignAdapter extends BaseRecyclerAdapter<ZodiacSign> {

    /**
     * Starts at 0, the value the picker treats as an unset slot.
     */
    private int selectedSignId = 0;

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,
                                                        int viewType) {
        return new ColoredTextViewHolder(parent);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder,
                         int position) throws PackageManager.NameNotFoundException {
        // The selected state is recomputed on every bind, so recycled rows never keep a stale
        // highlight.
        if (holder instanceof ColoredTextViewHolder) {
            ((ColoredTextViewHolder) holder)
                    .setSelectedState(getItemAt(position), getItemAt(position).getId() == selectedSignId);
        }
    }

    /**
     * Rebinds all rows, since both the previously selected row and the new one need redrawing.
     */
    public void setSelectedSign(int id) {
        selectedSignId = id;
        notifyDataSetChanged();
    }
}
