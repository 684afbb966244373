/*
 * Binds one face scan result card: a title, a thumbnail of the scanned face photo and a summary,
 * with the expandable text handled by the parent holder class. Expanding toggles the text and,
 * only for the item at index 3, uploads a statistics event carrying the item type.
 */
package com.zenritec.horoscope.widget.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceScanItem;
import com.zenritec.horoscope.utils.ImageUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceFeatureHolder2 extends ExpandableTextHolder<FaceScanItem> {

    private TextView titleText;
    private ImageView faceImage;
    private TextView subtitleText;
    private Bitmap faceBitmap;

    public FaceFeatureHolder2(ViewGroup parent) {
        super(parent, R.layout.g2);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        titleText = (TextView) rootView.findViewById(R.id.gb);
        faceImage = (ImageView) rootView.findViewById(R.id.nw);
        subtitleText = (TextView) rootView.findViewById(R.id.rl);
    }

    @Override
    public void bindData(FaceScanItem feature, int position) {
        super.bindData(feature, position);
        // A zero resource id leaves the title text as it was.
        if (feature.getTitleResId() != 0) {
            titleText.setText(feature.getTitleResId());
        }
        // The face photo is decoded again from its file path on every bind, using R.dimen.du for
        // both dimensions.
        faceBitmap = ImageUtils.loadThumbnail(ScanFilePaths.getFacePhotoPath(), faceImage
                .getContext().getResources().getDimensionPixelSize(R.dimen.du), faceImage.getContext()
                .getResources().getDimensionPixelSize(R.dimen.du));
        faceImage.setImageBitmap(faceBitmap);
        subtitleText.setText(feature.getDetail().getSummary());
    }

    @Override
    public void onExpandClick(FaceScanItem feature, View view) {
        expandableText.toggleState(feature, view);
        if (feature.getIndex() == 3) {
            StatisticsUploader.getInstance().newBuilder("c000_facescan_expand")
                    .setValue(String.valueOf(feature.getType())).upload();
        }
    }
}
