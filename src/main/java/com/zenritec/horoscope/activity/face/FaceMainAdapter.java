/*
 * Turns the face home screen's list of BaseCard items into rows. createItemViewHolder picks a
 * holder class from the numeric view type, and bindItem hands each row's card and position to that
 * holder's bindData; which view type a card reports is decided outside this adapter.
 */
package com.zenritec.horoscope.activity.face;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.widget.holder.AdViewHolder;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.FaceFeatureHolder;
import com.zenritec.horoscope.widget.holder.FunctionEntryHolder;
import com.zenritec.horoscope.widget.holder.SimpleTextHolder;

public class FaceMainAdapter extends BaseRecyclerAdapter<BaseCard> {

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // View types 39, 40, 70 and 100 are the only ones handled here, and each builds its holder
        // from parent.
        BaseHolder holder = null;
        switch (viewType) {
            case 39:
                holder = new SimpleTextHolder(parent);
                break;
            case 40:
                holder = new FaceFeatureHolder(parent);
                break;
            case 70:
                holder = new FunctionEntryHolder(parent);
                break;
            case 100:
                holder = new AdViewHolder(parent);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        // Only BaseHolder subclasses receive data; bindData gets the card at this position
        // together with the position itself.
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).bindData(getItemAt(position), position);
        }
    }
}
