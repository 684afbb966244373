/*
 * Presents a card with an image, a title, up to three item lines, an auto-renew detail line and a
 * policy flow layout. All of it is filled once from the feature's DialogInfo in bindViews. The
 * primary action button is the only click it handles, and it forwards to the feature. refresh does
 * nothing, so card changes after binding are not shown. The window is a centered box sized from
 * the screen dimensions.
 */
package com.zenritec.horoscope.activity.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.PolicyFlowLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

/**
 * 展示条目列表和政策条款的dialog
 */
public class PolicyListDialog extends BaseInfoDialog {

    protected PolicyListDialog(PremiumFeatureBase info) {
        super(info);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cb;
    }

    @Override
    public void bindViews(View rootView) {
        ImageView imageView = rootView.findViewById(R.id.pi);
        TextView titleView = rootView.findViewById(R.id.pj);
        TextView item1 = rootView.findViewById(R.id.pk);
        TextView item2 = rootView.findViewById(R.id.pl);
        TextView item3 = rootView.findViewById(R.id.pm);
        TextView action1 = rootView.findViewById(R.id.po);
        TextView auto = rootView.findViewById(R.id.pr);
        action1.setOnClickListener(this);

        DialogInfo dialog = info.buildCard();

        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), dialog.getImageRes()));
        titleView.setText(dialog.getTitle());

        List<String> items = dialog.getItems();

        // At least one item is required, because get(0) throws on an empty list. With one item,
        // the second and third rows are hidden and the first row loses its compound drawables.
        // With two items, only the third row is hidden.
        item1.setText(items.get(0));
        if (items.size() > 1) {
            item2.setText(dialog.getItems().get(1));
        } else {
            item2.setVisibility(View.GONE);
            TextView item1View = rootView.findViewById(R.id.pk);
            item1View.setCompoundDrawables(null, null, null, null);
        }
        if (items.size() > 2) {
            item3.setText(dialog.getItems().get(2));
        } else {
            item3.setVisibility(View.GONE);
        }
        auto.setText(dialog.getOption1Detail());

        PolicyFlowLayout flowLayout = rootView.findViewById(R.id.ps);
        // Passes the feature code that opened this dialog to the policy layout.
        flowLayout.setPremiumEntrance(info.getFeatureCode());
    }

    @Override
    public void applyWindowStyle(DialogFragment dialogFragment) {
        // Nothing is styled when the fragment or its window is missing.
        if (dialogFragment == null || dialogFragment.getDialog().getWindow() == null) {
            return;
        }


        dialogFragment.getDialog().getWindow().setBackgroundDrawableResource(R.drawable.d3);

        // Height is the smaller of 80% of screen height and 500dp, and width is 88% of screen
        // width. Example: on a 1080x1920 screen where dpToPx(500f) is 1500, the window is 950 by
        // min(1536, 1500) = 1500.
        int maxHeight = (int) Math.min(ScreenUtils.screenHeight * 0.8f,
                ScreenUtils.dpToPx(500f));
        dialogFragment.getDialog().getWindow().setLayout((int) (ScreenUtils.screenWidth * 0.88f),
                maxHeight);
        dialogFragment.getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.po:
                info.onPrimaryAction();
                break;
        }
    }

    @Override
    public int getDialogType() {
        // Type 1 is shared with SimpleOfferDialog, TrialOfferDialog and VideoOfferDialog; only
        // RadioChoiceDialog returns 2.
        return 1;
    }
}
