/*
 * Shows the overall horoscope score row. bindData first uses the scores' tab value to switch
 * between the spinner, the rating view and the retry views. It then builds the title from a prefix
 * string plus the overall score and passes the scores to the polygon rating view. The retry views
 * call the adapter's retry listener when one was supplied.
 */
package com.zenritec.horoscope.widget.holder;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.horoscope.activity.forecast.ForecastListAdapter;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeScores;
import com.zenritec.horoscope.widget.PolygonRatingView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ForecastScoreHolder extends BaseHolder<HoroscopeScores> {

    private PolygonRatingView ratingView;
    private TextView titleView;
    /**
     * Supplied by the adapter. It may be null, in which case retry taps do nothing.
     */
    private ForecastListAdapter.RetryListener forecastListener;

    public ForecastScoreHolder(ViewGroup parent, ForecastListAdapter.RetryListener forecastListener) {
        super(parent, R.layout.h1);
        this.forecastListener = forecastListener;
    }

    @Override
    public void initView(View contentView) {
        ratingView = (PolygonRatingView) contentView.findViewById(R.id.a2h);
        titleView = (TextView) contentView.findViewById(R.id.gb);

    }

    @Override
    public void bindData(HoroscopeScores data, int position) {
        // getTab() is read as the same 1, 2 and 3 state codes documented on updateForecastState.
        updateForecastState(data.getTab());
        String prefix = titleView.getContext().getResources().getString(R.string.z6);
        String score;
        // When isOriginalBuild() is true, the score is appended as plain text. Otherwise it is
        // wrapped in HTML that Html.fromHtml turns into spans. For example, a score of 85 becomes
        // the prefix, three non-breaking spaces, and then a large colored "85".
        if (UserInstallInfo.isOriginalBuild()) {
            score = prefix + data.getOverallScore();
        } else {
            score = prefix + "&nbsp;&nbsp;&nbsp;<font color='#ffc000'>" + "<big>" + data.getOverallScore() + "</big></font>";
        }
        titleView.setText(Html.fromHtml(score));
        ratingView.setData(data);
    }

    // 1: loaded, 2: loading, 3: load failed
    private void updateForecastState(int count) {
        // These views are looked up on every bind, and the method returns early when the spinner
        // or the rating view is null.
        View loadingPb = getItemView().findViewById(R.id.k3);
        View forecastContentLayout = getItemView().findViewById(R.id.h8);
        View loadingTv = getItemView().findViewById(R.id.k4);
        View noDataIv = getItemView().findViewById(R.id.k5);
        if (loadingPb == null || ratingView == null) {
            return;
        }
        // Both retry views get identical handlers, replaced on each bind. They log the reload
        // event with a fixed parameter 1, whereas the article holder sends the card's level.
        loadingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forecastListener != null) {
                    forecastListener.onRetry();
                    StatisticsUploader.getInstance().newBuilder("c000_forecast_reload").setParam(String.valueOf(1)).upload();
                }
            }
        });
        noDataIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forecastListener != null) {
                    forecastListener.onRetry();
                    StatisticsUploader.getInstance().newBuilder("c000_forecast_reload").setParam(String.valueOf(1)).upload();
                }
            }
        });
        switch (count) {
            case 1:
                // State 1 only hides the spinner and shows the rating. The other views keep their
                // visibility from an earlier bind.
                loadingPb.setVisibility(View.GONE);
                ratingView.setVisibility(View.VISIBLE);
                break;
            case 2:
                loadingPb.setVisibility(View.VISIBLE);
                ratingView.setVisibility(View.GONE);
                forecastContentLayout.setVisibility(View.VISIBLE);
                loadingTv.setVisibility(View.GONE);
                noDataIv.setVisibility(View.GONE);
                break;
            case 3:
                loadingPb.setVisibility(View.VISIBLE);
                ratingView.setVisibility(View.GONE);
                forecastContentLayout.setVisibility(View.INVISIBLE);
                loadingTv.setVisibility(View.VISIBLE);
                noDataIv.setVisibility(View.VISIBLE);

                // Uploaded on every bind in the failed state, so rebinding logs it again.
                StatisticsUploader.getInstance().newBuilder("f000_forecast_fail")
                        .setParam(String.valueOf(1)).upload();
                break;
            default:
                break;
        }

    }

}
