/*
 * A refresh control row for a rank list. A click on either of its two views posts a ValueBean to
 * the default EventBus and uploads c000_rank_refresh, both only while the network is available.
 * Both the event value and the statistics parameter come from the position fixed in the
 * constructor. Rebinding cancels any animation the holder holds.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.ad.ValueBean;
import com.zenritec.horoscope.entity.model.horoscope.FaceRankItem;
import com.zenritec.horoscope.utils.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class RefreshHolder extends BaseHolder<FaceRankItem> implements View.OnClickListener {

    private ImageView refreshButton;
    /**
     * Only touched in bindData, which cancels it and drops the reference when it is set.
     */
    private Animation animation;
    /**
     * Fixed at construction and used for both the event and the statistic; the position argument
     * given to bindData is not used.
     */
    private final int position;

    public RefreshHolder(ViewGroup parent, int position) {
        super(parent, R.layout.gx);
        this.position = position;
    }

    @Override
    public void initView(View itemView) {
        refreshButton = (ImageView) itemView.findViewById(R.id.a2_);
        refreshButton.setOnClickListener(this);
        itemView.findViewById(R.id.a2a).setOnClickListener(this);
    }

    @Override
    public void bindData(FaceRankItem data, int position) {
        // Cancelling on rebind stops an animation from carrying over to the newly bound item; the
        // field is cleared so it is not cancelled twice.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    /**
     * Subscribers receive a ValueBean carrying the constructor position as its value.
     */
    private void postRefreshEvent() {
        ValueBean valueBean = new ValueBean();
        valueBean.setValue(position);
        EventBus.getDefault().post(valueBean);
    }

    @Override
    public void onClick(View v) {
        // Both ids share one handler. Without network a click does nothing: no statistic and no
        // event.
        switch (v.getId()) {
            case R.id.a2_:
            case R.id.a2a:
                if (DeviceUtils.isNetworkAvailable()) {
                    StatisticsUploader.getInstance().newBuilder("c000_rank_refresh")
                            .addParam(String.valueOf(position)).build();
                    postRefreshEvent();
                }
                break;
        }
    }
}
