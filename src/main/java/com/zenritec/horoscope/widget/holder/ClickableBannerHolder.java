/*
 * Shows a fixed banner whose icon, title and subtitle are chosen by the device's dark-mode
 * setting, and passes taps on its action view to a listener given at construction. The bound data
 * and position are ignored, so every bind gives the same content for a given mode.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.utils.DeviceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ClickableBannerHolder extends BaseHolder {

    private ImageView iconView;
    private TextView  titleView;
    private TextView  subtitleView;
    private TextView  actionButton;

    /**
     * May be null; a tap on the action view then does nothing.
     */
    private OnBannerClickListener listener;

    public ClickableBannerHolder(ViewGroup parent, OnBannerClickListener listener) {
        super(parent, R.layout.ft);
        this.listener = listener;
    }

    @Override
    public void initView(View itemView) {
        iconView     = (ImageView) itemView.findViewById(R.id.vm);
        titleView    = (TextView)  itemView.findViewById(R.id.gb);
        subtitleView = (TextView)  itemView.findViewById(R.id.l5);
        actionButton = (TextView)  itemView.findViewById(R.id.zb);
    }

    @Override
    public void bindData(Object data, int position) {
        // Both branches set all three views, so a holder reused after a mode change shows the
        // matching set.
        if (DeviceUtils.isDarkMode()) {
            iconView.setImageResource(R.drawable.kk);
            titleView.setText(R.string.fq);
            subtitleView.setText(R.string.fp);
        } else {
            iconView.setImageResource(R.drawable.ks);
            titleView.setText(R.string.p4);
            subtitleView.setText(R.string.p3);
        }
        // Each bind installs a fresh listener in place of the previous one.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
    }

    public interface OnBannerClickListener {
        void onAction();
    }
}
