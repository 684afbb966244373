/*
 * Offers two purchase options as radio buttons with a confirm button, up to six feature tips, a
 * restore link and a close button. bindViews wires the views and checks the first option, which
 * fires onCheckedChanged. That handler reports the selected SKU to the feature, relabels both
 * buttons so only the checked one shows its detail, toggles the purchase hint and rewrites the
 * privacy text. refresh rebuilds the card and replays the same handler, so all option-dependent
 * text follows the feature's current state.
 */
package com.zenritec.horoscope.activity.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.PrivacyText;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class RadioChoiceDialog extends BaseInfoDialog implements RadioGroup.OnCheckedChangeListener {
    private RadioButton option1Button;
    private RadioButton option2Button;
    private RadioGroup optionGroup;
    private View confirmView;
    private View rootView;
    private TextView hintView;
    /**
     * Card built in the constructor and replaced in refresh. The header, tips and privacy text
     * read from it, while the button labels build a fresh card each time.
     */
    private DialogInfo info2;

    RadioChoiceDialog(PremiumFeatureBase info) {
        super(info);
        info2 = info.buildCard();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.es;
    }

    @Override
    public void bindViews(View rootView) {
        // Must run first: it stores rootView and checks the first option, and the onCheckedChanged
        // that follows needs rootView and info2 already set.
        bindRadioViews(rootView);
        View closeView = rootView.findViewById(R.id.sa);
        closeView.setOnClickListener(this);

        TextView headerView = rootView.findViewById(R.id.gb);
        List<String> items = info2.getItems();
        List<TextView> tips = new ArrayList<>();
        TextView tip1 = rootView.findViewById(R.id.ul);
        TextView tip2 = rootView.findViewById(R.id.um);
        TextView tip3 = rootView.findViewById(R.id.un);
        TextView tip4 = rootView.findViewById(R.id.uo);
        TextView tip5 = rootView.findViewById(R.id.uq);
        TextView tip6 = rootView.findViewById(R.id.ur);

        tips.add(tip1);
        tips.add(tip2);
        tips.add(tip3);
        tips.add(tip4);
        tips.add(tip5);
        tips.add(tip6);

        // With null or empty items, the header and tips keep their layout defaults. Otherwise each
        // of the six tip views shows its item or is hidden. For example, four items show tips 1–4
        // and hide 5 and 6; items beyond the sixth are ignored.
        if (items != null && items.size() > 0) {

            headerView.setText(info2.getTitle());
            for (int index = 0; index < tips.size(); index++) {
                // Drawables are cleared on every tip, whether it is shown or hidden.
                tips.get(index).setCompoundDrawables(null, null, null, null);
                if (items.size() > index) {
                    tips.get(index).setVisibility(View.VISIBLE);
                    tips.get(index).setText(items.get(index));
                } else {
                    tips.get(index).setVisibility(View.GONE);
                }
            }
        }
        startShakeAnimation(rootView);

        TextView restoreView = rootView.findViewById(R.id.s_);
        restoreView.setPaintFlags(restoreView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        restoreView.setOnClickListener(this);
        hintView = rootView.findViewById(R.id.ud);
        // The hint shows only while the selected SKU is not yet purchased, and onCheckedChanged
        // updates it on every selection change.
        hintView.setVisibility(info.isCurrentSkuPurchased() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void applyWindowStyle(DialogFragment dialogFragment) {
        if (dialogFragment == null || dialogFragment.getDialog().getWindow() == null) {
            return;
        }

        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        Window window = dialogFragment.getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full-screen transparent window with no dim, so only the layout's own views appear over
        // the activity.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0f;

        window.setAttributes(layoutParams);
    }

    private void bindRadioViews(View rootView) {
        this.rootView = rootView;
        optionGroup = rootView.findViewById(R.id.u_);
        option1Button = rootView.findViewById(R.id.ub);
        option2Button = rootView.findViewById(R.id.ua);
        confirmView = rootView.findViewById(R.id.uc);

        // The listener is attached before check(), so selecting the first option here fires
        // onCheckedChanged during binding. hintView is still null at that moment, which is why
        // that handler checks it for null.
        optionGroup.setOnCheckedChangeListener(this);
        confirmView.setOnClickListener(this);

        optionGroup.check(R.id.ub);
        ImageView bg = rootView.findViewById(R.id.sb);
        bg.setImageResource(R.drawable.t6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uc:
                // The first option maps to the primary action; any other selection maps to the
                // secondary action.
                if (optionGroup.getCheckedRadioButtonId() == R.id.ub) {
                    info.onPrimaryAction();
                } else {
                    info.onSecondaryAction();
                }
                break;
            case R.id.sa:
                if (dismissListener != null) {
                    dismissListener.dismiss();
                }
                break;
            case R.id.s_:
                // A tap that isFastClick reports as too quick is ignored, so a rapid repeat does
                // not open the payment dialog again.
                if (!DeviceUtils.isFastClick()) {
                    info.showPaymentDialog();
                }
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's current selection rather than checkedId. The two match when this is
        // called from the listener or from refresh.
        info.onSkuSelected(optionGroup.getCheckedRadioButtonId());
        // The checked button gets its title plus the styled detail, and the unchecked one shows
        // only its title. For example, with option 2 checked, option 1 reads "title" and option 2
        // reads "title\ndetail", with the detail in style fk.
        option1Button.setText(buildOptionLabel(option1Button.getId(), option1Button.isChecked()));
        option2Button.setText(buildOptionLabel(option2Button.getId(), option2Button.isChecked()));
        if (hintView != null) {
            hintView.setVisibility(info.isCurrentSkuPurchased() ? View.GONE : View.VISIBLE);
        }
        // The first option passes the card's secondary button string and any other selection
        // passes the primary one. getFeatureCode must be a decimal integer string, or parseInt
        // throws NumberFormatException.
        PrivacyText.setPrivacyText(rootView, checkedId == R.id.ub ?
                        info2.getSecondaryButton() : info2.getPrimaryButton(),
                Integer.parseInt(info.getFeatureCode()));
    }

    /**
     * Builds a fresh card on each call instead of reusing info2, so labels use whatever the
     * feature reports now. Ids other than the two option buttons yield null.
     */
    private CharSequence buildOptionLabel(int optionId, boolean checked) {
        DialogInfo dialogInfo = info.buildCard();
        if (optionId == R.id.ub) {
            return checked ? buildStyledText(dialogInfo.getOption1Title(), dialogInfo.getOption1Detail(), R.style.fk) :
                    dialogInfo.getOption1Title();
        } else if (optionId == R.id.ua) {
            return checked ? buildStyledText(dialogInfo.getOption2Title(), dialogInfo.getOption2Detail(), R.style.fk) :
                    dialogInfo.getOption2Title();
        }

        return null;
    }

    @Override
    public void refresh() {
        // These are null until bindViews has run, so an earlier refresh does nothing.
        if (optionGroup == null || option1Button == null || option2Button == null) {
            return;
        }

        info2 = info.buildCard();
        // Replays the selection handler, which reports the SKU to the feature again and re-applies
        // the labels, hint and privacy text from the new card.
        onCheckedChanged(optionGroup, optionGroup.getCheckedRadioButtonId());
    }

    @Override
    public int getDialogType() {
        return 2;
    }
}
