/*
 * Adapts the compatibility result cards to a RecyclerView, choosing each row's holder from the
 * card's own getViewType() value. Item storage and lookup come from BaseRecyclerAdapter. This
 * class maps types to holders, binds BaseHolder rows and passes the face-action listener to
 * FaceActionsHolder rows.
 */
package com.zenritec.horoscope.activity.compatibility;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.CompatibilityHolder;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;
import com.zenritec.horoscope.widget.holder.HoroscopeLuckHolder;
import com.zenritec.horoscope.widget.holder.ReportGuideHolder;
import com.zenritec.horoscope.widget.holder.SpacerHolder;

class CompatibilityResultAdapter extends BaseRecyclerAdapter<BaseCard> {

    /**
     * Read when a FaceActionsHolder is built, so setListener must run before rows of that type are
     * created; the result fragment sets it before attaching the adapter.
     */
    private FaceActionsHolder.OnFaceActionListener listener;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(
            ViewGroup parent, int viewType) {

        // Returns null for any view type outside the five cases below.
        BaseHolder holder = null;
        switch (viewType) {
            case 59:
                holder = new ReportGuideHolder(parent);
                break;
            case 35:
                holder = new FaceActionsHolder(parent, this.listener);
                break;
            case 60:
                holder = new SpacerHolder(parent);
                break;
            case 67:
                holder = new HoroscopeLuckHolder(parent);
                break;
            case 68:
                holder = new CompatibilityHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    protected void bindItem(
            RecyclerView.ViewHolder holder, int position) {
        // Each BaseHolder row gets the card at its position along with the position itself.
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).bindData(getItemAt(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(position).getViewType();
    }

    public void setListener(FaceActionsHolder.OnFaceActionListener listener) {
        this.listener = listener;
    }
}
