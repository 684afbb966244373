/*
 * Checks that each of five forecast tabs shows exactly the text the server serves for two chosen
 * signs. The expected text is fetched directly over HTTP. The test then relaunches with the server
 * stopped and checks several things: today's forecast still shows for the last sign, the next
 * day's tab shows its retry label with no spinner, and after the server restarts a tap on that
 * label loads the forecast and hides the label.
 */
package com.zenritec.horoscope.activity.forecast;

import static com.zenritec.horoscope.activity.zodiacselected.ChooseSignTest.openPicker;
import static com.zenritec.horoscope.activity.zodiacselected.ChooseSignTest.shownPage;
import static com.zenritec.horoscope.activity.zodiacselected.ChooseSignTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenritec.horoscope.AppLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import standin.server.HoroscopeServer;

@RunWith(RobolectricTestRunner.class)
public class ReadForecastTest {

    /** The forecast text the server gives for a sign, period and date, its paragraphs joined as the card shows them. */
    private static String served(int sign, String query) throws Exception {
        // The sign goes in as the first parameter. "today?date=D" for sign 5 becomes
        // "/forecast/today?sign=5&date=D".
        URL url = new URL(HoroscopeServer.getBaseUrl() + "/api/v1/forecast/" + query.replace("?", "?sign=" + sign + "&"));
        StringBuilder text = new StringBuilder();
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement item : new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("content").getAsJsonArray("article")) {
                // Paragraphs are separated, not followed, by a blank line, so "A" and "B" give
                // "A\n\nB".
                text.append(text.length() > 0 ? "\n\n" : "").append(item.getAsJsonObject().get("text").getAsString());
            }
        }
        return text.toString();
    }

    private static String shownForecast(MainActivity main, int tab, String expected) {
        // Waits for the tab strip, then clicks the tab at that index.
        waitFor(() -> main.findViewById(R.id.h3) != null);
        ((ViewGroup) main.findViewById(R.id.h3)).getChildAt(tab).performClick();
        // Waits until the page shows exactly the served text.
        waitFor(() -> expected.equals(forecastText(main)));
        return forecastText(main);
    }

    private static String forecastText(MainActivity main) {
        View page = shownPage(main);
        // Null when no page is shown, the page has no such text view, or the view is hidden.
        TextView text = page == null ? null : page.findViewById(R.id.yd);
        return text == null || !text.isShown() ? null : text.getText().toString();
    }

    @Test
    public void eachPageShowsTheChosenSignsForecastAndTodayStaysCachedOffline() throws Exception {
        HoroscopeServer.start();
        // Queries are indexed by tab from 0 to 4. The month query uses the first seven characters
        // of the ISO date, which is year and month.
        LocalDate today = LocalDate.now();
        String[] queries = {"today?date=" + today, "today?date=" + today.plusDays(1), "week?date=" + today,
                "month?month=" + today.toString().substring(0, 7), "year?year=" + today.getYear()};
        MainActivity main = AppLauncher.launch();
        // grid positions 2 and 4 hold Cancer (3) and Scorpio (5)
        for (int sign : new int[]{3, 5}) {
            ((RecyclerView) openPicker(main).findViewById(R.id.iy)).getChildAt(sign - 1).performClick();
            for (int tab = 0; tab < 5; tab++) {
                // Fetched while the server is running, before the tab is opened.
                String expected = served(sign, queries[tab]);
                assertEquals(expected, shownForecast(main, tab, expected));
            }
        }
        // Fetched before stopping, since the offline check needs the server's text.
        String todayText = served(5, queries[0]);
        HoroscopeServer.stop();

        MainActivity relaunched = AppLauncher.launch();
        relaunched.findViewById(R.id.v6).performClick();
        assertEquals(todayText, shownForecast(relaunched, 0, todayText));
        // the next day's page can't load: it shows its retry state, with no spinner left turning
        ((ViewGroup) relaunched.findViewById(R.id.h3)).getChildAt(1).performClick();
        // The retry label appearing marks the failed load.
        waitFor(() -> shownPage(relaunched).findViewById(R.id.k5).isShown());
        View failed = shownPage(relaunched);
        assertEquals(true, failed.findViewById(R.id.k5).isShown());
        assertEquals(false, spinnerShown(failed));
        // with the server back, tapping the retry label loads the forecast and the label goes
        HoroscopeServer.start();
        String tomorrow = served(5, queries[1]);
        // Tapping the retry label reloads the page now that the server is back.
        failed.findViewById(R.id.k5).performClick();
        waitFor(() -> tomorrow.equals(forecastText(relaunched)));
        assertEquals(tomorrow, forecastText(relaunched));
        assertEquals(false, shownPage(relaunched).findViewById(R.id.k5).isShown());
        // Stopped so later tests don't find it running.
        HoroscopeServer.stop();
    }

    private static boolean spinnerShown(View view) {
        // Every child is visited without stopping early. The result is true if this view or any
        // descendant is a shown ProgressBar.
        boolean shown = view instanceof ProgressBar && view.isShown();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown |= spinnerShown(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }
}
