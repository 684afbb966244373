/*
 * Shows a function entry as an icon and a title taken from a PairCard. On a holder's first bind it
 * sends a page analytics event if the title is one of two known strings.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.PairCard;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FunctionEntryHolder extends BaseHolder<PairCard> {

    private boolean   reported;
    private ImageView iconView;
    private TextView  titleView;

    public FunctionEntryHolder(ViewGroup parent) {
        super(parent, R.layout.fw);
    }

    @Override
    public void initView(View itemView) {
        iconView  = (ImageView) itemView.findViewById(R.id.vm);
        titleView = (TextView)  itemView.findViewById(R.id.gb);
    }

    @Override
    public void bindData(PairCard item, int position) {
        iconView.setImageResource(item.getFirst());
        titleView.setText(item.getSecond());

        // The flag is set before the switch, so a first bind with any other title uses up the
        // holder's only report. Title jw sends param "2" and jx sends "3", both under the same
        // event name.
        if (!reported) {
            reported = true;
            switch (item.getSecond()) {
                case R.string.jw:
                    StatisticsUploader.getInstance()
                            .newBuilder("f000_face_funcions_page")
                            .addParam("2")
                            .send();
                    break;
                case R.string.jx:
                    StatisticsUploader.getInstance()
                            .newBuilder("f000_face_funcions_page")
                            .addParam("3")
                            .send();
                    break;
            }
        }
    }
}
