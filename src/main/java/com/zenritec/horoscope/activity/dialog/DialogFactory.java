/*
 * Maps a numeric feature code to the dialog that presents it. The page object from PageFactory is
 * created first and handed to the chosen dialog, so that dialog shares one PremiumFeatureBase for
 * its content and actions. Code 1 is routed further by subscription history, device country and
 * A/B user group. Codes with no mapping return null, so callers must check the result. The factory
 * is a single instance created through a holder class.
 */
package com.zenritec.horoscope.activity.dialog;

import android.support.v7.app.AppCompatActivity;

import com.zenritec.horoscope.activity.premium.dialog.page.PremiumVideoCompactPage;
import com.zenritec.horoscope.activity.premium.dialog.page.PremiumVideoPricePage;
import com.zenritec.horoscope.activity.premium.dialog.page.PriceUpdatePage;
import com.zenritec.horoscope.activity.instruct.PageFactory;
import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.utils.DeviceUtils;

public final class DialogFactory {
    private DialogFactory() {
    }

    public static DialogFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public BaseInfoDialog createDialog(int featureCode, AppCompatActivity activity) {
        // Built before the switch so that every branch receives it; it is created even for codes
        // that end in the null default.
        PremiumFeatureBase instruction = PageFactory.getInstance().createPage(featureCode, activity);

        BaseInfoDialog dialog = null;

        switch (featureCode) {
            case 1:
                dialog = createPremiumDialog(instruction);
                break;
            case 3:
                dialog = new RadioChoiceDialog(instruction);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 11:
            case 18:
            case 19:
                dialog = new VideoOfferDialog(instruction);
                break;
            case 8:
            case 9:
                dialog = new PolicyListDialog(instruction);
                break;
            case 13:
            case 15:
            case 16:
            case 17:
                dialog = new TrialOfferDialog(instruction);
                break;
            case 14:
                dialog = new SimpleOfferDialog(instruction);
                break;
            // Unmapped codes, such as 2, 10 or 12, leave dialog null.
            default:
                break;
        }

        return dialog;
    }

    /**
     * PriceUpdatePage is chosen only for lapsed subscribers, where wasSubscribed is true and
     * isSubscribed is false. A user who once subscribed and is not subscribed now gets it. A
     * current subscriber, or someone who never subscribed, goes to the video pages.
     */
    private BaseInfoDialog createPremiumDialog(PremiumFeatureBase instruction) {
        boolean showPriceUpdate = true;
        if (AccountManager.isSubscribed() || !AccountManager.wasSubscribed()) {
            showPriceUpdate = false;
        }

        String user = ABTest.getInstance().getUser();

        // Outside the US the A/B group is ignored and PremiumVideoPricePage is always returned.
        if (showPriceUpdate) {
            return new PriceUpdatePage(instruction);
        } else {
            // US users in test group "c" get the compact video page
            return "US".equals(DeviceUtils.getCountryCode())
                    ? (user.equals("c")
                    ? new PremiumVideoCompactPage(instruction) :
                    new PremiumVideoPricePage(instruction))
                    : new PremiumVideoPricePage(instruction);
        }
    }

    /**
     * Class initialisation of the holder creates INSTANCE once, on the first getInstance call,
     * even when first calls come from several threads.
     */
    private static final class InstanceHolder {
        private static final DialogFactory INSTANCE = new DialogFactory();
    }
}
