/*
 * Robolectric tests of the privacy flows. They drive real activities and find dialog fragments by
 * tag to click their buttons, idling the main looper between steps so posted fragment transactions
 * run. One test goes from settings to the data collection screen, opens the policy page and runs a
 * data deletion to the end. The other declines consent as a new user and as an upgrading user,
 * expecting the app to close in the first case and its data to be cleared in the second.
 */
package com.evranix.gdprprivacypolicy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.StartActivity;
import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.activity.PolicyActivity;
import com.zenritec.horoscope.activity.setting.SettingActivity;
import com.zenritec.horoscope.activity.setting.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * Idles before the lookup so a pending commit has added the tagged dialog, and after the click
     * so its follow-up runs. A missing tag fails with a NullPointerException.
     */
    static void clickDialog(FragmentActivity screen, String tag, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteRequestRunsToCompletion() {
        SettingActivity settings = SettingsTest.openSettings(AppLauncher.launch());
        // low memory must not switch off the app's GDPR handling
        RuntimeEnvironment.getApplication().onLowMemory();
        // Uses the app's own settings row, so the following intent is the one the app itself
        // started.
        SettingsTest.clickRow(settings, R.id.i8, "Data collection");
        // Builds the data collection screen from the intent the settings screen actually started.
        ActivityController<DataCollectionPolicySettingActivity> screen = Robolectric.buildActivity(
                DataCollectionPolicySettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        DataCollectionPolicySettingActivity data = screen.get();

        // learn more opens the privacy policy page
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The loop above empties the application's started-activity queue, so the next one found
        // after the link click belongs to the policy page.
        TextView description = data.findViewById(R.id.tv_data_collection_description);
        ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class)[0].onClick(description);
        PolicyActivity page = SettingsTest.next(data, PolicyActivity.class);
        assertEquals("http://resource.example/soft/file/term/1272/FaceReading_privacy.html",
                shadowOf((WebView) page.findViewById(R.id.hh)).getLastLoadedUrl());

        // Clicking the row opens confirm_dialog. Its negative button goes ahead with the deletion,
        // and completed_dialog's positive button leads to the app data being cleared, which the
        // activity manager's shadow records.
        data.findViewById(R.id.ll_data_collection).performClick();
        clickDialog(data, "confirm_dialog", R.id.tv_dialog_negative);
        clickDialog(data, "completed_dialog", R.id.tv_dialog_positive);
        ActivityManager am = (ActivityManager) data.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
        screen.destroy();
    }

    /**
     * Declines consent on a new consent screen. Disagree opens confirm_dialog, its negative button
     * brings up confirm_again, and that dialog's negative button is the final decline. The last
     * click is not followed by idling, so callers idle or check results themselves.
     */
    private static ActivityController<GDPRPolicyMainActivity> decline(Intent consent) {
        ActivityController<GDPRPolicyMainActivity> policy = Robolectric.buildActivity(GDPRPolicyMainActivity.class, consent).setup();
        policy.get().findViewById(R.id.tv_disagree_policy).performClick();
        clickDialog(policy.get(), "confirm_dialog", R.id.tv_dialog_negative);
        // Lets confirm_again be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment again = (DialogFragment) policy.get().getSupportFragmentManager().findFragmentByTag("confirm_again");
        again.getView().findViewById(R.id.tv_dialog_negative).performClick();
        return policy;
    }

    @Test
    public void consentDeclineForNewAndOldUsers() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The same consent intent serves the recreation check and the new-user decline.
        Intent consent = shadowOf(start).getNextStartedActivityForResult().intent;
        // turning the device while the confirm dialog is up brings the dialog back with its texts
        ActivityController<GDPRPolicyMainActivity> turned = Robolectric.buildActivity(GDPRPolicyMainActivity.class, consent).setup();
        turned.get().findViewById(R.id.tv_disagree_policy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation stands in for a device turn; the fragment manager must restore confirm_dialog
        // with its button text.
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = ((DialogFragment) turned.get().getSupportFragmentManager().findFragmentByTag("confirm_dialog")).getView();
        assertEquals(turned.get().getString(R.string.gdpr_policy_no_thank_you),
                ((TextView) confirm.findViewById(R.id.tv_dialog_negative)).getText().toString());
        turned.destroy();
        // a new user who declines twice leaves the app
        ActivityController<GDPRPolicyMainActivity> newUser = decline(consent);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(newUser.get()).getResultCode());
        newUser.destroy();
        // Feeding the cancel back to StartActivity as the consent result makes it finish, which is
        // how a new user who declines leaves.
        shadowOf(start).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(start.isFinishing());
        // an upgrading (old) user's decline deletes the data first, then the app's data is cleared
        ABTest.getInstance().setUpgradeUser();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ActivityController<GDPRPolicyMainActivity> oldUser = decline(shadowOf(start).getNextStartedActivityForResult().intent);
        // An old user's decline keeps the screen open on completed_dialog instead of finishing it
        // at once.
        assertFalse(oldUser.get().isFinishing());
        clickDialog(oldUser.get(), "completed_dialog", R.id.tv_dialog_positive);
        ActivityManager am = (ActivityManager) start.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
        oldUser.destroy();
    }
}
