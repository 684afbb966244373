/*
 * Builds row holders for the race list by view type: 0 gives a SelectableItemHolder and 1 a
 * StrikeTextHolder.
 */
package com.zenritec.horoscope.activity.face.scan.entrance.baby_predictor;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeTreeNode;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.SelectableItemHolder;
import com.zenritec.horoscope.widget.holder.StrikeTextHolder;

public class RaceListAdapter extends BaseRecyclerAdapter<HoroscopeTreeNode> {
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseHolder<HoroscopeTreeNode> holder = null;
        // Any view type other than 0 or 1 leaves holder null, and that null is returned.
        switch (viewType) {
            case 0:
                holder = new SelectableItemHolder(parent);
                break;
            case 1:
                holder = new StrikeTextHolder(parent);
                break;
        }
        return holder;
    }
}
