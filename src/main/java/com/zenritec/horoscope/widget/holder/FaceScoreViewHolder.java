/*
 * Shows a face scan item as an expandable row with a title, an icon and up to four score views.
 * The parent's view lookup and binding run before this holder's own. Each bind fills the score
 * slots from the item's score list.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceScanItem;
import com.zenritec.horoscope.entity.model.horoscope.face.ScoreBean;
import com.zenritec.horoscope.widget.face.FaceScoreView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceScoreViewHolder extends ExpandableTextHolder<FaceScanItem> {

    private TextView titleView;
    private ImageView iconView;
    private FaceScoreView[] scoreViews;

    public FaceScoreViewHolder(ViewGroup parent) {
        super(parent, R.layout.g8);
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        titleView = itemView.findViewById(R.id.gb);
        iconView = itemView.findViewById(R.id.zq);
        scoreViews = new FaceScoreView[4];
        scoreViews[0] = itemView.findViewById(R.id.a0b);
        scoreViews[1] = itemView.findViewById(R.id.a0c);
        scoreViews[2] = itemView.findViewById(R.id.a0d);
        scoreViews[3] = itemView.findViewById(R.id.a0e);
    }

    @Override
    public void bindData(FaceScanItem data, int position) {
        super.bindData(data, position);

        // The title and the icon are set only for non-zero values, so a zero leaves whatever the
        // view showed before.
        if (data.getFaceCount() != 0) {
            titleView.setText(data.getFaceCount());
        }

        if (data.getScore() != 0) {
            iconView.setImageResource(data.getScore());
        }

        // Slots are filled in list order: with two scores, slots 0 and 1 show them and slots 2 and
        // 3 are hidden. A null or empty list hides all four slots, and entries past the fourth are
        // not shown.
        for (int i = 0; i < scoreViews.length; i++) {
            if (data.getScores() == null || data.getScores().size() == 0) {
                scoreViews[i].setVisibility(View.GONE);
            } else {
                if (data.getScores().size() > i) {
                    ScoreBean scoreBean = data.getScores().get(i);
                    scoreViews[i].setVisibility(View.VISIBLE);
                    scoreViews[i].setScore(scoreBean.getScore(), scoreBean.getText());
                } else {
                    scoreViews[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only items of type 3 upload the expand event, with the item's age as its value.
     */
    @Override
    public void onExpandClick(FaceScanItem item, View itemView) {
        expandableText.toggleState(item, itemView);
        if (item.getType() == 3) {
            StatisticsUploader.getInstance()
                    .newBuilder("c000_facescan_expand")
                    .setValue(String.valueOf(item.getAge()))
                    .upload();
        }
    }
}
