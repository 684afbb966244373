/*
 * Shows a feature entry with icon, title and subtitle from a FlaggedPairCard plus a badge driven
 * by its flag. It also logs one analytics event per holder, named after the feature found from the
 * title's string resource. The first and second values are used as drawable and string resource
 * ids.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.FlaggedPairCard;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceFeatureHolder extends BaseHolder<FlaggedPairCard> {

    /**
     * Kept per holder instance, not per card: set on the first bind and never cleared, so a
     * recycled holder reports nothing for the next card it shows.
     */
    private boolean   reported;
    private ImageView badgeView;
    private TextView  subtitleView;
    private TextView  titleView;
    private ImageView iconView;

    public FaceFeatureHolder(ViewGroup parent) {
        super(parent, R.layout.fx);
    }

    @Override
    public void initView(View itemView) {
        titleView    = (TextView)  itemView.findViewById(R.id.gb);
        subtitleView = (TextView)  itemView.findViewById(R.id.l5);
        iconView     = (ImageView) itemView.findViewById(R.id.vm);
        badgeView    = (ImageView) itemView.findViewById(R.id.zh);
    }

    @Override
    public void bindData(FlaggedPairCard data, int position) {
        titleView.setText(data.getSecond());
        subtitleView.setText(data.getValue());
        iconView.setImageResource(data.getFirst());

        if (!reported) {
            reported = true;
            // Matching is on the title resource id, and a title outside these six cases still uses
            // up the single report. Baby mode adds param "1", otherwise "2"; the duel entry always
            // sends "2".
            switch (data.getSecond()) {
                case R.string.dv:
                    StatisticsUploader.getInstance()
                            .newBuilder("f000_face_age")
                            .send();
                    break;
                case R.string.h0:
                    StatisticsUploader.getInstance()
                            .newBuilder("f000_face_ethnicity")
                            .send();
                    break;
                case R.string.ik:
                    StatisticsUploader.getInstance()
                            .newBuilder("f000_face_scanner")
                            .send();
                    break;
                case R.string.jt:
                    StatisticsUploader.getInstance()
                            .newBuilder("f000_face_baby")
                            .addParam(AccountManager.isBabyMode() ? "1" : "2")
                            .send();
                    break;
                case R.string.jy:
                    StatisticsUploader.getInstance()
                            .newBuilder("f000_face_beauty_duel")
                            .addParam("2")
                            .send();
                    break;
                case R.string.q7:
                    StatisticsUploader.getInstance()
                            .newBuilder("f000_face_palm")
                            .send();
                    break;
            }
        }

        // Set both ways on every bind, so a reused holder does not keep a previous card's badge.
        badgeView.setVisibility(data.isFlagged() ? View.VISIBLE : View.GONE);
    }
}
