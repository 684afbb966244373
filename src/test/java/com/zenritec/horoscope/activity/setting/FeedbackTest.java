/*
 * Sends two feedback forms through the settings screen and checks that HoroscopeServer received
 * each one's fields. submit notes the size of the server's feedback list, walks Settings to the
 * feedback screen, picks a type, fills detail and email, and sends. When an email is given, it
 * also confirms the email consent dialog. It then polls until the list grows and returns the entry
 * at the old size.
 */
package com.zenritec.horoscope.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.zenritec.horoscope.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void stopServer() {
        HoroscopeServer.stop();
    }

    private static Map<String, String> submit(SettingActivity settings, int type, String detail, String email) throws Exception {
        // The count taken here lets the poll below notice a new entry, and get(before) then picks
        // the first entry added after it.
        int before = HoroscopeServer.getFeedback().size();
        SettingsTest.clickRow(settings, R.id.i8, "Feedback");
        FeedbackActivity feedback = SettingsTest.next(settings, FeedbackActivity.class);
        // nothing typed or picked: submit stays off
        assertFalse(feedback.findViewById(R.id.f5).isEnabled());
        feedback.findViewById(type).performClick();
        ((EditText) feedback.findViewById(R.id.fj)).setText(detail);
        ((EditText) feedback.findViewById(R.id.f9)).setText(email);
        assertTrue(feedback.findViewById(R.id.f5).isEnabled());
        feedback.findViewById(R.id.f5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only a non-empty email brings the email_accept consent dialog, and it is confirmed
        // before the poll starts.
        if (!email.isEmpty()) {
            DialogFragment consent = (DialogFragment) feedback.getSupportFragmentManager().findFragmentByTag("email_accept");
            consent.getDialog().findViewById(R.id.l6).performClick();
        }
        // Polls up to 100 passes of 50 ms, about 5 s; if nothing arrives, get(before) fails
        // instead of returning stale data.
        for (int i = 0; i < 100 && HoroscopeServer.getFeedback().size() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return HoroscopeServer.getFeedback().get(before);
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        HoroscopeServer.start();
        // Both submits start their FeedbackActivity from this one SettingActivity, so it stays
        // open for the whole test.
        SettingActivity settings = SettingsTest.openSettings(AppLauncher.launch());
        Map<String, String> first = submit(settings, R.id.fb, "The daily forecast came late", "");
        assertEquals("The daily forecast came late", first.get("detail"));
        Map<String, String> second = submit(settings, R.id.fh, "Payment page froze", "me@mail.test");
        assertEquals("Payment page froze", second.get("detail"));
        assertEquals("me@mail.test", second.get("contact"));
    }
}
