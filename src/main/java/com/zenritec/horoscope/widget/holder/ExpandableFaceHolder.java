/*
 * Adds a count text and a score-driven icon to the shared expandable-text card, and logs an
 * analytics event when a tapped card ends up in the expanded state.
 */
package com.zenritec.horoscope.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceScanItem;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class ExpandableFaceHolder extends ExpandableTextHolder<FaceScanItem> {

    private TextView  contentText;
    private ImageView iconView;

    public ExpandableFaceHolder(ViewGroup parent) {
        super(parent, R.layout.g1);
    }

    @Override
    public void initView(View itemView) {
        // The base class must look up the text, toggle and divider views before the extra views
        // are found.
        super.initView(itemView);
        contentText = (TextView)  itemView.findViewById(R.id.gb);
        iconView    = (ImageView) itemView.findViewById(R.id.zq);
    }

    @Override
    public void bindData(FaceScanItem data, int position) {
        super.bindData(data, position);
        // Both values are used as resource ids; a zero skips the update, so a recycled view keeps
        // what it showed for its previous item.
        if (data.getFaceCount() != 0) {
            contentText.setText(data.getFaceCount());
        }
        if (data.getScore() != 0) {
            iconView.setImageResource(data.getScore());
        }
    }

    @Override
    public void onExpandClick(FaceScanItem data, View view) {
        expandableText.toggleState(data, view);
        // The index is read after toggleState returns; 3 is the base holder's expanded state, so
        // the age is sent only for expansions.
        if (data.getIndex() == 3) {
            StatisticsUploader.getInstance()
                    .newBuilder("c000_facescan_expand")
                    .addValue(String.valueOf(data.getAge()))
                    .send();
        }
    }
}
