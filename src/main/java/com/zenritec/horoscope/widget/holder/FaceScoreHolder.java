/*
 * Shows a score for the first detected face of a scan: a bar animated to a computed score on a
 * 0-to-100 scale, and a styled text built from the same inputs. The best beauty value, the age
 * score and the expression feed both RankScoreUtils calls.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.rank.RankScoreUtils;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceScanItem;
import com.zenritec.horoscope.widget.ScoreBarView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceScoreHolder extends BaseHolder<FaceScanItem> implements View.OnClickListener {

    private ScoreBarView scoreBar;
    private TextView     scoreText;

    public FaceScoreHolder(ViewGroup parent) {
        super(parent, R.layout.g0);
    }

    @Override
    public void initView(View itemView) {
        scoreBar   = (ScoreBarView) itemView.findViewById(R.id.zr);
        scoreText  = (TextView)     itemView.findViewById(R.id.nk);
        View logo  =                itemView.findViewById(R.id.zs);
        logo.setOnClickListener(this);
    }

    @Override
    public void bindData(FaceScanItem data, int position) {
        // With no face list, or an empty one, the bind stops here and the bar and text stay as the
        // previous item left them.
        if (data.getShapeResult().getScanInfo().getFaces() == null
                || data.getShapeResult().getScanInfo().getFaces().size() == 0) {
            return;
        }

        // Only the first face counts; any further faces are ignored.
        FaceInfo face = data.getShapeResult().getScanInfo().getFaces().get(0);
        double score  = RankScoreUtils.rawScore(
                RankScoreUtils.bestBeauty(face),
                RankScoreUtils.ageScore(face),
                face.getExpression()
        );

        // The bar's 0 to 100 range is set again on every bind, before it animates to the new
        // score.
        scoreBar.setScores(0, 100, false);
        scoreBar.animateToScore(score, true);
        scoreText.setText(RankScoreUtils.buildScoreSpan(
                HoroscopeApp.getInstance(),
                RankScoreUtils.bestBeauty(face),
                RankScoreUtils.ageScore(face),
                face.getExpression()
        ));
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
