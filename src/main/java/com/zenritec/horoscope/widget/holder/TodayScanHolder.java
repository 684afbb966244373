/*
 * Shows today's face scan status: a message and an icon chosen from the status code. It also has a
 * scan button that passes taps to the ScanClickListener given to the constructor.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.entity.model.horoscope.face.FaceStatusInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class TodayScanHolder extends BaseHolder<FaceStatusInfo> implements View.OnClickListener {
    private TextView scanView;
    private ImageView iconView;
    private TextView messageView;

    private ScanClickListener listener;

    public TodayScanHolder(ViewGroup parent, ScanClickListener scanClickListener) {
        super(parent, R.layout.g5);
        listener = scanClickListener;
    }

    @Override
    public void initView(View rootView) {
        scanView = (TextView) rootView.findViewById(R.id.zx);
        scanView.setOnClickListener(this);
        iconView = (ImageView) rootView.findViewById(R.id.zw);
        messageView = (TextView) rootView.findViewById(R.id.yd);

        // Uploaded from initView rather than bindData, so binding new data does not upload it
        // again.
        StatisticsUploader.getInstance().newBuilder("f000_facescan_today")
                .upload();
    }

    @Override
    public void bindData(FaceStatusInfo faceStatusInfo, int position) {
        int code = faceStatusInfo.getCode();
        String message = faceStatusInfo.getMessage();
        messageView.setText(message);
        // The icon resource is looked up from the numeric status code; the message text is shown
        // as given.
        int resId = ResourceUtils.getStatusIconRes(code);
        iconView.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the scan button reach the listener, and a null listener is ignored.
        switch (v.getId()) {
            case R.id.zx:
                if (listener != null) {
                    listener.onScanClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback for the scan button; the holder only passes the click on.
     */
    public interface ScanClickListener {
        void onScanClick();
    }
}
