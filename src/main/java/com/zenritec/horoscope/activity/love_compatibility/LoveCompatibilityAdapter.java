/*
 * Builds the result list's view holders from the card's view type: 12 gives a compatibility card,
 * 35 face action buttons, 59 a report guide and 60 a spacer. Any other type yields a null holder.
 * The face-action listener is passed to the holder when it is created.
 */
package com.zenritec.horoscope.activity.love_compatibility;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.CompatibilityCardViewHolder;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;
import com.zenritec.horoscope.widget.holder.ReportGuideHolder;
import com.zenritec.horoscope.widget.holder.SpacerHolder;

public class LoveCompatibilityAdapter extends BaseRecyclerAdapter<BaseCard> {

    /**
     * Read only when a type-35 holder is created, so it must be set before items are bound;
     * setting it later does not reach holders that already exist.
     */
    private FaceActionsHolder.OnFaceActionListener listener;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        BaseHolder holder;
        switch (type) {
            case 12:
                holder = new CompatibilityCardViewHolder(parent);
                break;
            case 35:
                holder = new FaceActionsHolder(parent, listener);
                break;
            case 59:
                holder = new ReportGuideHolder(parent);
                break;

            case 60:
                holder = new SpacerHolder(parent);
                break;

            default:
                // An unknown type returns null instead of a holder.
                holder = null;
                break;
        }
        return holder;
    }

    public void setListener(FaceActionsHolder.OnFaceActionListener listener) {
        this.listener = listener;
    }
}
