/*
 * Creates RecyclerView view holders for the face report list of BaseCard items.
 * createItemViewHolder maps each numeric view type to one holder class and fails on any number it
 * does not know. The two listeners are passed to their holders only at construction, so they must
 * be set before those rows are created.
 */
package com.zenritec.horoscope.activity.face.scan.report;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenritec.horoscope.adapter.BaseRecyclerAdapter;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.widget.holder.BaseHolder;
import com.zenritec.horoscope.widget.holder.ExpandableFaceHolder;
import com.zenritec.horoscope.widget.holder.FaceActionsHolder;
import com.zenritec.horoscope.widget.holder.FaceDetailHolder;
import com.zenritec.horoscope.widget.holder.FaceDetailViewHolder;
import com.zenritec.horoscope.widget.holder.FaceFeatureHolder2;
import com.zenritec.horoscope.widget.holder.FaceMetricHolder;
import com.zenritec.horoscope.widget.holder.FacePlusShapeHolder;
import com.zenritec.horoscope.widget.holder.FaceReportViewHolder;
import com.zenritec.horoscope.widget.holder.FaceScoreHolder;
import com.zenritec.horoscope.widget.holder.FaceScoreViewHolder;
import com.zenritec.horoscope.widget.holder.FaceSectionHolder;
import com.zenritec.horoscope.widget.holder.FaceSummaryHolder;
import com.zenritec.horoscope.widget.holder.FaceTraitHolder;
import com.zenritec.horoscope.widget.holder.ReportGuideHolder;
import com.zenritec.horoscope.widget.holder.SpacerHolder;
import com.zenritec.horoscope.widget.holder.TodayScanHolder;
import com.zenritec.horoscope.widget.holder.UserInfoViewHolder;

public class FaceReportAdapter extends BaseRecyclerAdapter<BaseCard> {

    /**
     * Given to TodayScanHolder (type 51) at creation; a later setItemListener does not reach
     * holders that already exist.
     */
    private TodayScanHolder.ScanClickListener itemListener;
    /**
     * Given to FaceActionsHolder (type 35) at creation, with the same timing rule as itemListener.
     */
    private FaceActionsHolder.OnFaceActionListener bannerListener;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseHolder baseHolder = null;
        // The accepted types are not contiguous: 32 to 35, 49, 51, 59 to 66, 69, 71 and 72.
        // Numbers in the gaps, such as 50 or 70, fall through to default.
        switch (viewType) {
            case 32:
                baseHolder = new FaceReportViewHolder(parent);
                break;
            case 33:
                baseHolder = new FaceScoreViewHolder(parent);
                break;
            case 34:
                baseHolder = new FaceSectionHolder(parent);
                break;
            case 35:
                baseHolder = new FaceActionsHolder(parent, bannerListener);
                break;
            case 49:
                baseHolder = new FaceDetailHolder(parent);
                break;
            case 51:
                baseHolder = new TodayScanHolder(parent, itemListener);
                break;
            case 59:
                baseHolder = new ReportGuideHolder(parent);
                break;
            case 60:
                baseHolder = new SpacerHolder(parent);
                break;
            case 61:
                baseHolder = new FaceSummaryHolder(parent);
                break;
            case 62:
                baseHolder = new FaceFeatureHolder2(parent);
                break;
            case 63:
                baseHolder = new FacePlusShapeHolder(parent);
                break;
            case 64:
                baseHolder = new FaceScoreHolder(parent);
                break;
            case 65:
                baseHolder = new FaceMetricHolder(parent);
                break;
            case 66:
                baseHolder = new FaceTraitHolder(parent);
                break;
            case 69:
                baseHolder = new ExpandableFaceHolder(parent);
                break;
            case 71:
                baseHolder = new FaceDetailViewHolder(parent);
                break;
            case 72:
                baseHolder = new UserInfoViewHolder(parent);
                break;
            default:
                break;
        }

        // An unmapped type throws here with the type in the message, for example "ViewHolder is
        // null, view type:50".
        if (baseHolder == null) {
            throw new NullPointerException("ViewHolder is null, view type:" + viewType);
        }

        return baseHolder;
    }


    public void setItemListener(TodayScanHolder.ScanClickListener listener) {
        this.itemListener = listener;
    }

    /**
     * Must be called before a type-35 row is bound for the first time, or that holder keeps
     * whatever value was set at its creation, possibly null.
     */
    public void setBannerListener(FaceActionsHolder.OnFaceActionListener listener) {
        this.bannerListener = listener;
    }

}
