/*
 * Turns forecast cards into RecyclerView rows: createItemViewHolder maps each view-type code to a
 * holder class built on the parent view group, and bindItem passes the card at that position, with
 * its position, to the holder's bindData.
 */
package com.zenritec.horoscope.activity.forecast;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.widget.holder.AdViewHolder;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.ForecastArticleHolder;
import com.zenritec.horoscope.widget.holder.MartTodayHolder;
import com.zenritec.horoscope.widget.holder.QuizEntranceHolder;

/**
 * Unlike ForecastListAdapter, it builds ForecastArticleHolder without a retry listener and adds
 * holders for view types 28 and 200.
 */
class ForecastCardAdapter extends BaseRecyclerAdapter<BaseCard> {
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new ForecastArticleHolder(parent);
                break;
            case 28:
                viewHolder = new QuizEntranceHolder(parent);
                break;
            case 100:
                viewHolder = new AdViewHolder(parent);
                break;
            case 200:
                viewHolder = new MartTodayHolder(parent);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        // Only BaseHolder subclasses have bindData, so any other holder type is left unbound.
        if (holder instanceof BaseHolder){
            BaseHolder baseHolder= (BaseHolder) holder;
            BaseCard baseCard= getItemAt(position);
            baseHolder.bindData(baseCard,position);
        }

    }
}
