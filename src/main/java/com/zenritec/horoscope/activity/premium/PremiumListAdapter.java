/*
 * Recycler adapter for BaseCard items that maps view types 56, 57 and 58 to ExpandableSkuHolder,
 * AdBannerHolder and PremiumEntranceHolder, and lets each BaseHolder bind its own item.
 */
package com.zenritec.horoscope.activity.premium;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.widget.holder.AdBannerHolder;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.ExpandableSkuHolder;
import com.zenritec.horoscope.widget.holder.PremiumEntranceHolder;

public class PremiumListAdapter extends BaseRecyclerAdapter<BaseCard> {

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        switch (viewType) {
            // The view type decides only the holder class; the item's data is bound later in
            // bindItem.
            case 56:
                holder = new ExpandableSkuHolder(parent);
                break;
            case 57:
                holder = new AdBannerHolder(parent);
                break;
            case 58:
                holder = new PremiumEntranceHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position)
            throws PackageManager.NameNotFoundException {
        // Holders that are not a BaseHolder are left unbound; a BaseHolder gets the item at
        // position and the position itself.
        if (holder instanceof BaseHolder){
            ((BaseHolder) holder).bindData(getItemAt(position), position);
        }
    }

}
