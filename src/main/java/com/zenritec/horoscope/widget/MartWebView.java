/*
 * Hosts a JavaScript-enabled web page whose URL depends on the view's mart type and a shared
 * horoscope id. It hands every link click to an external activity and records a statistic for it.
 * Views can be registered per type and are then handed out once by obtain; otherwise obtain builds
 * a fresh view. The page loads on the first size change that has a URL and talks back through a
 * bridge. The category the page selects drives the title callback and which statistic a later link
 * click records, and goBack clears it.
 */
package com.zenritec.horoscope.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.NetworkUtils;
import com.zenritec.horoscope.utils.ThreadUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.Locale;

public class MartWebView extends WebView {
  /**
   * Shared by every instance; 0 means unset, and then types 0 and 2 produce no URL.
   */
  private static int horoscopeId;
  public static void setHoroscopeId(int horoscopeId) {
    FaceLog.info(MartWebView.class.getName(), "setHoroscopeId:" + horoscopeId);
    MartWebView.horoscopeId = horoscopeId;
  }
  /**
   * Cache keyed by mart type ordinal, emptied entry by entry as obtain hands views out.
   */
  private static SparseArray<MartWebView> webViews = new SparseArray<>();
  private int martType;
  /**
   * Set once the page has been loaded, so onSizeChanged loads it at most once.
   */
  private boolean urlLoaded;
  public static void registerView(int ordinal, MartWebView webView) {
    webViews.put(ordinal, webView);
  }
  // A registered view is handed out once and then removed from the cache.
  public static MartWebView obtain(Context context, int ordinal) {
    MartWebView webView = webViews.get(ordinal);
    webViews.remove(ordinal);
    // Only a freshly built view gets its type set here; a registered view keeps the type it was
    // built with.
    if (webView == null) {
      webView = new MartWebView(context);
      webView.martType = ordinal;
    }
    return webView;
  }

  @SuppressLint("SetJavaScriptEnabled")
  private MartWebView(Context context) {
    super(context);
    setFocusable(false);
    getSettings().setDomStorageEnabled(true);
    getSettings().setJavaScriptEnabled(true);
    // Exposes JsBridge to the page as a global named horoscope, so page script calls
    // horoscope.actionFromJs(action, json).
    addJavascriptInterface(new JsBridge(), "horoscope");
    setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        FaceLog.info(MartWebView.this.toString(), "shouldOverrideUrlLoading " + url);
        // Every navigation becomes an ACTION_VIEW intent; NEW_TASK lets it start from a
        // non-activity context, and a failed launch, such as no handler, is only printed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          getContext().startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
        String statId = null;
        switch (martType) {
          case 1:
            statId = "c000_mart_ad";
            break;
          case 2:
            statId = "c000_mart_daily";
            break;
          case 0:
            statId = "c000_mart_main";
            break;
        }
        // Once the page has selected a category, the grid statistic with that category replaces
        // the per-type one; an unknown mart type records nothing.
        if (statId != null) {
          if (selectedCategory == null) {
            StatisticsUploader.getInstance().newBuilder(statId).upload();
          } else {
            StatisticsUploader.getInstance().newBuilder("c000_mart_grid")
                .setValue(selectedCategory).upload();
          }
        }
        // Returning true keeps the WebView on its current page.
        return true;
      }

      @Override public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        FaceLog.info(MartWebView.this.toString(), "onPageCommitVisible");
      }

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        FaceLog.info(MartWebView.this.toString(), "onPageFinished");
      }

      @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
      }

      @Override public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
      }
    });
    setWebChromeClient(new WebChromeClient() {
      @Override public void onProgressChanged(WebView view, int newProgress) {
      }
    });
  }
  
  private String getMartUrl() {
    String url = null;
    switch (martType) {
      case 1:
        url = buildAdUrl(getContext().getString(R.string.op));
        break;
      case 2:
        // horoscopeId is 1-based into the string array, so id 3 reads entry index 2; the check for
        // 0 avoids index -1.
        if (horoscopeId != 0) {
          String[] birthStones = getContext().getResources().getStringArray(R.array.k);
          url = buildAdUrl(birthStones[horoscopeId - 1]);
        }
        break;
      case 0:
        if (horoscopeId != 0) {
          url = "http://mart.horoscope.example";
        }
        break;
    }
    return url;
  }

  private String buildAdUrl(String unitId) {
    String aid = DeviceUtils.getAndroidId(HoroscopeApp.getAppContext());
    String country = NetworkUtils.getCountry(HoroscopeApp.getAppContext());
    String lang = Locale.getDefault().getLanguage();
    String sys = String.valueOf(Build.VERSION.SDK_INT);
    String adId = SharedPreferenceHelper.open("sp_face_ad").getString("key_ga_id");
    String url = "http://ads.example/adv_online/api/v1/ebAd?adUnitId=%s&aid=%s&adid=%s&country=%s&lang=%s&sys=%s";
    // Arguments follow the placeholder order: unit, aid, adid, country, lang, sys.
    url = String.format(url, unitId, aid, adId, country, lang, sys);
    return url;
  }

  private void loadMartUrl() {
    String url = getMartUrl();
    loadUrl(url);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    FaceLog.info(toString(), "onSizeChanged");
    // A null URL, for example while horoscopeId is still 0, leaves urlLoaded false so a later size
    // change retries; setting the id alone does not trigger a load.
    if (!urlLoaded && getMartUrl() != null) {
      loadMartUrl();
      urlLoaded = true;
    }
  }

  private TitleChangedListener titleChangedCallback;

  public void setOnTitleChangedCallback(TitleChangedListener titleChangedCallback) {
    this.titleChangedCallback = titleChangedCallback;
  }

  @Override public void goBack() {
    super.goBack();
    // Clearing the category makes the next link click record the per-type statistic again.
    selectedCategory = null;
    if (titleChangedCallback != null) {
      titleChangedCallback.onTitleChanged(getContext().getString(R.string.on));
    }
  }

  private class JsBridge {
    @JavascriptInterface public void actionFromJs(String action, final String json) {
      FaceLog.info(MartWebView.this.toString(), "actionFromJs:" + action + " " + json );
      // JavascriptInterface methods run off the main thread, so WebView calls such as loadUrl are
      // posted with runOnMainThread.
      switch (action) {
        case "GET_USER_INFO":
          ThreadUtils.runOnMainThread(new Runnable() {
            @Override public void run() {
              String aid = DeviceUtils.getAndroidId(HoroscopeApp.getAppContext());
              String country = NetworkUtils.getCountry(HoroscopeApp.getAppContext());
              String lang = Locale.getDefault().getLanguage();
              String sys = String.valueOf(Build.VERSION.SDK_INT);
              String adId = SharedPreferenceHelper.open("sp_face_ad").getString("key_ga_id");
              String formatUserInfo = "{\n" +
                  "      \"country\": \"%s\",\n" +
                  "      \"aid\": \"%s\",\n" +
                  "      \"sys\": \"%s\",\n" +
                  "      \"lang\": \"%s\",\n" +
                  "      \"adid\": \"%s\",\n" +
                  "      \"birthstone\": \"%s\"\n" +
                  "    }";
              // horoscopeId is formatted as decimal text, which is 0 when unset.
              String userInfo = String.format(formatUserInfo, country, aid, sys, lang, adId, horoscopeId);
              String formatJs = "javascript:actionToJs('DELIVER_USER_INFO', '%s')";
              // The JSON text sits inside a single-quoted JavaScript string literal, so the page
              // receives it as a string to parse.
              String js = String.format(formatJs, userInfo);
              loadUrl(js);
            }
          });
          break;
        case "CLICK_CATEGORY":
          MartClickPayload payload = new Gson().fromJson(json, MartClickPayload.class);
          String statId = null;
          // Any other type leaves selectedCategory unchanged and records no statistic, yet the
          // title callback below still fires if a category was set earlier.
          switch (payload.type) {
            case "category":
              selectedCategory = payload.category;
              statId = "c000_mart_category";
              break;
            case "more":
              selectedCategory = payload.category;
              statId = "c000_mart_more";
              break;
          }
          if (selectedCategory != null && titleChangedCallback != null) {
            final String finalCategory = selectedCategory;
            ThreadUtils.runOnMainThread(new Runnable() {
              @Override public void run() {
                titleChangedCallback.onTitleChanged(finalCategory);
              }
            });
          }
          if (statId != null) {
            StatisticsUploader.getInstance().newBuilder(statId)
                .setValue(selectedCategory).upload();
          }
          break;
      }
    }
  }
  private String selectedCategory;
  public interface TitleChangedListener {
    void onTitleChanged(String title);
  }
  /**
   * Gson fills these private fields by reflection from the JSON keys type and category.
   */
  private class MartClickPayload {
    @SerializedName("type") private String type;
    @SerializedName("category") private String category;
  }
}
