/*
 * Debug-only ad overrides stored in the "sp_face_ad" preferences. Two multi-choice dialogs save
 * slot index sets under close and support keys, and isServiceBypassed reads the close set back.
 * Per-slot test ids are stored as "key:value" strings, written by AdTestChangeIdDialog and read
 * back through getTestId. Every reader returns a neutral answer when debug mode is off.
 */
package com.zenritec.horoscope.engine.adtest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.test.TestActivity;
import com.zenritec.horoscope.entity.AdSlot;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.NetworkUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class AdTestManager {

  /**
   * Single instance, created by the holder class when getInstance is first called.
   */
  private AdTestManager() {
  }

  public static AdTestManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static final class SingletonHolder {

    private static final AdTestManager INSTANCE = new AdTestManager();
  }

  /**
   * True only in debug mode when the slot's index is in the saved close set, meaning the slot
   * opens without server control.
   */
  public boolean isServiceBypassed(int adSlot) {
    if (!isDebugEnabled()) {
      return false;
    }
    int[] closeId = loadIntArray("key_debug_ad_close_service_ctrl");
    if (closeId == null) {
      return false;
    }
    for (int i = 0; i < closeId.length; i++) {
      if (AdSlot.toIndex(adSlot) == closeId[i]) {
        FaceLog
            .debug("广告测试接口：广告不走服务器控制，直接开启 " + AdSlot
                .getTitle(adSlot));
        return true;
      }
    }
    return false;
  }

  /**
   * Selections are kept as index strings. Index 0 is ignored even if it is checked, so it is never
   * saved. The set starts empty each time, so OK replaces the earlier choice, while dismissing
   * without OK keeps it.
   */
  public void showCloseDialog(Context context) {
    final Set<String> selected = new HashSet<>();
    new AlertDialog.Builder(context)
        .setTitle("Which to Close:")
        .setMultiChoiceItems(
            AdSlot.slotTitles, null,
            new DialogInterface.OnMultiChoiceClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (which == 0) {
                  return;
                }

                if (isChecked) {
                  selected.add(String.valueOf(which));
                } else {
                  selected.remove(String.valueOf(which));
                }
              }
            }
        )
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            saveSelection(selected, AdSlot.slotTitles,
                "key_debug_ad_close_service_ctrl");
          }
        })
        .show();
  }

  /**
   * Works the same way as showCloseDialog, but over slotNames and stored under the support key.
   */
  public void showSupportDialog(Context context) {
    final Set<String> selected = new HashSet<>();
    new AlertDialog.Builder(context)
        .setTitle("Which to Support:")
        .setMultiChoiceItems(
            AdSlot.slotNames, null, new DialogInterface.OnMultiChoiceClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (which == 0) {
                  return;
                }

                if (isChecked) {
                  selected.add(String.valueOf(which));
                } else {
                  selected.remove(String.valueOf(which));
                }
              }
            })
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            saveSelection(selected, AdSlot.slotNames,
                "key_debug_support_ad_types");
          }
        })
        .show();
  }

  public void showChangeIdDialog(TestActivity activity) {
    new AdTestChangeIdDialog().show(activity.getSupportFragmentManager(), "AdTestChangeIdDialog");
  }

  /**
   * Returns null, not an empty array, when the key is missing or empty, so callers must check for
   * null. Element order follows the stored set, and text that is not a number throws
   * NumberFormatException.
   */
  public int[] loadIntArray(String key) {
    SharedPreferences sharedPreferences = HoroscopeApp.getInstance()
        .getSharedPreferences("sp_face_ad", Context.MODE_PRIVATE);
    Set<String> createSet = sharedPreferences.getStringSet(key, null);
    int[] closedAds;
    if (createSet != null && createSet.size() > 0) {
      String[] strings = new String[createSet.size()];
      createSet.toArray(strings);
      closedAds = new int[strings.length];
      for (int i = 0; i < strings.length; i++) {
        closedAds[i] = Integer.parseInt(strings[i]);
      }
    } else {
      closedAds = null;
    }
    return closedAds;
  }

  /**
   * An empty selection is still stored; it is only logged as restoring the defaults. Commit writes
   * synchronously, so the value is stored before the dialog closes.
   */
  private void saveSelection(Set<String> selected, String[] items, String sharedKey) {
    if (selected.size() <= 0) {
      FaceLog.debug("FaceReading", "广告测试接口：还原到默认配置");
    }
    Iterator it = selected.iterator();
    while (it.hasNext()) {
      FaceLog.debug("FaceReading",
          "广告测试接口：您的设置：" + items[Integer.parseInt((String) it.next())]);
    }
    SharedPreferences sharedPreferences = HoroscopeApp.getInstance()
        .getSharedPreferences("sp_face_ad", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = sharedPreferences.edit();
    edit.putStringSet(sharedKey, selected);
    edit.commit();
  }

  /**
   * Returns -1 when debug mode is off or the slot has no entry. The stored set is read and parsed
   * again on each call.
   */
  public int getTestId(int adSlot) {
    if (!isDebugEnabled()) {
      return -1;
    }
    SharedPreferences sharedPreferences = HoroscopeApp.getInstance()
        .getSharedPreferences("sp_face_ad", Context.MODE_PRIVATE);
    Set<String> testIdSet = sharedPreferences.getStringSet("key_debug_ad_test_id_set", null);
    SparseIntArray sparseIntArray = parseTestIds(testIdSet);
    return sparseIntArray.get(adSlot, -1);
  }

  /**
   * An asynchronous apply; a null argument stores an empty set and so clears every id.
   */
  public void saveTestIds(SparseIntArray sparseIntArray) {
    SharedPreferences sharedPreferences = HoroscopeApp.getInstance()
        .getSharedPreferences("sp_face_ad", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = sharedPreferences.edit();
    edit.putStringSet("key_debug_ad_test_id_set", toStringSet(sparseIntArray));
    edit.apply();
  }

  /**
   * Each entry must be "key:value" with two integers; a malformed entry throws. If a key appears
   * twice, the later entry wins.
   */
  private SparseIntArray parseTestIds(Set<String> testIdSet) {
    SparseIntArray sparseIntArray = new SparseIntArray();
    if (testIdSet == null) {
      return sparseIntArray;
    }
    for (String item : testIdSet) {
      String[] values = item.split(":");
      sparseIntArray.put(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
    }
    return sparseIntArray;
  }

  /**
   * Flattens the array into "key:value" strings; for example, 4096 mapped to 7 becomes "4096:7".
   * Only values other than -1 are logged, but all of them are stored.
   */
  private Set<String> toStringSet(SparseIntArray sparseIntArray) {
    Set<String> resultSet = new HashSet<>();
    if (sparseIntArray == null) {
      FaceLog.debug("FaceReading", "广告测试接口：清空此项设置");
      return resultSet;
    }
    for (int i = 0; i < sparseIntArray.size(); i++) {
      int key = sparseIntArray.keyAt(i);
      int value = sparseIntArray.get(key);
      resultSet.add(key + ":" + value);
      if (value != -1) {
        FaceLog.debug("FaceReading",
            "广告测试接口：您的设置：" + AdSlot.getTitle(key) + " "
                + value);
      }
    }
    return resultSet;
  }

  /**
   * Every debug override in this class is gated on this check.
   */
  public boolean isDebugEnabled() {
    return NetworkUtils.isDebugMode(HoroscopeApp.getInstance());
  }
}
