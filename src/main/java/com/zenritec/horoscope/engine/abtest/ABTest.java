/*
 * Assigns the user to one A/B test group and keeps that choice in preferences under the "user"
 * key. On creation it reads the TestInfo time windows from its own class annotation and finds the
 * first window that contains the current time. It then draws a weighted random group from the
 * TestUser fields whose TestUserModel matches that window. Later calls read, cycle or replace the
 * cached group, and isTestUser lets callers branch on it.
 */
package com.zenritec.horoscope.engine.abtest;

import android.text.TextUtils;

import com.zenritec.horoscope.db.SharedPreferenceHelper;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 测试指标
 */
@TestInfo(startTime = {"2018-11-24 00:00:00"}, endTime = {"2019-12-24 23:59:00"})
public class ABTest {

  // Name of the preference store that holds the cached group, opened once per instance.
  private static final String SAVE_SP_KEY = "abtest";

  // Pool selectors passed to genUser; getUserList turns each into a different filter over the
  // TestUserModel flags.
  private static final int USER_NORMAL_TEST = 0;
  private static final int USER_OVERDUE = 1;
  private static final int USER_UPGRADE = 2;
  /**
   * 测试时间段
   */
  private String mStartTime;
  private String mEndTime;
  // Index of the matched TestInfo window, compared against each field's timePostion. If no window
  // matches it stays 0, so the overdue pool is then drawn for window 0.
  private int mTimePosition;
  /**
   * 是否修改测试种群
   */
  private boolean mRebuild;
  /**
   * 测试的用户种群
   */
  private String mUser;
  // When the debug user type equals this value, the group is drawn and cached; any other value is
  // forced as the group as it stands.
  public static final String AUTO_USER = "auto";

  // Created on the first getInstance call and reused afterwards.
  private static ABTest sInstance;
  private SharedPreferenceHelper mSp;

  // The store must be open before init, because init reads and writes the cached group.
  public ABTest() {
    mSp = SharedPreferenceHelper.open(SAVE_SP_KEY);
    init();
  }

  public static ABTest getInstance() {
    if (sInstance == null) {
      sInstance = new ABTest();
    }
    return sInstance;
  }

  // Runs once from the constructor. It either reuses the cached group or draws a new one, then
  // leaves the result in mUser.
  private void init() {
    //验证
    if (!this.getClass().isAnnotationPresent(TestInfo.class)) {
      throw new RuntimeException("the test info not exist");
    }
    TestInfo testInfo = this.getClass().getAnnotation(TestInfo.class);
    mRebuild = testInfo.rebuild();
    String[] startTimes = testInfo.startTime();
    String[] endTimes = testInfo.endTime();
    // Start and end times pair up by index, so the two arrays must be the same length and not
    // empty; otherwise construction fails.
    if ((startTimes.length != endTimes.length) || startTimes.length <= 0) {
      throw new RuntimeException("can not test time ");
    }
    /**
     * 1 取出缓存
     * 2 判断是否有缓存
     * 3 没有就是生成，有就直接使用
     */
    String user = null;

    if (AUTO_USER.equals(DebugSwitchList.sABTest_USER_TYPE)) {
      user = mSp.getString("user");
      if (TextUtils.isEmpty(user)) {
        // With rebuild set, the whole store is wiped before a new group is drawn. This happens
        // only when no group is cached yet.
        if (mRebuild) {
          mSp.edit().clear().apply();
          mUser = null;
        }
        //正常生成了一个user
        int size = endTimes.length;
        // The first window that contains the current time wins, and its index selects the pool.
        // With the single window annotated on this class, that index is 0.
        for (int i = 0; i < size; i++) {
          mStartTime = startTimes[i];
          mEndTime = endTimes[i];
          if (isValid(mStartTime, mEndTime)) {
            mTimePosition = i;
            user = genUser(USER_NORMAL_TEST);
            break;
          }
        }
        // This covers both no current window and an empty normal pool, since genUser returns null
        // when nothing matches.
        if (TextUtils.isEmpty(user)) {
          user = genUser(USER_OVERDUE);
        }
        // The write is asynchronous, but mUser is set below, so this instance sees the new group
        // at once.
        mSp.putStringAsync("user", user);
      }
    } else {
      user = DebugSwitchList.sABTest_USER_TYPE;
      mSp.putStringAsync("user", user);
    }
    mUser = user;
  }

  // Draws from the upgrade pool for the current window and writes it synchronously, so the value
  // is stored when the call returns.
  public void setUpgradeUser() {
    mUser = genUser(USER_UPGRADE);
    mSp.putStringSync("user", mUser);
  }

  // Cycles a to b, c, t, w and back to a. Any other value is left unchanged but is still written
  // back synchronously.
  public void changeUserType() {
    mUser = getInstance().getUser();
    if (getInstance().getUser().equals(TestUser.USER_A)) {
      mUser = TestUser.USER_B;
    } else if (getInstance().getUser().equals(TestUser.USER_B)) {
      mUser = TestUser.USER_C;
    } else if (getInstance().getUser().equals(TestUser.USER_C)) {
      mUser = TestUser.USER_T;
    } else if (getInstance().getUser().equals(TestUser.USER_T)) {
      mUser = TestUser.USER_W;
    } else if (getInstance().getUser().equals(TestUser.USER_W)) {
      mUser = TestUser.USER_A;
    }
    mSp.putStringSync("user", mUser);
  }

  // The change is ignored once the user is in group w, so that group cannot be overwritten here.
  public void setUserType(String user) {
    if (!TestUser.USER_W.equals(getUser())) {
      mUser = user;
      mSp.putStringSync("user", mUser);
    }
  }

  public boolean isTestUser(String user) {
    // With the debug switch on, every group name matches, including null or empty.
    if (DebugSwitchList.sABTest_swicth) {
      return true;
    }
    if (!TextUtils.isEmpty(user)) {
      return user.equals(getUser());
    }
    return false;
  }

  // True if any argument matches; a null or empty argument list gives false.
  public boolean isTestUserIn(String... users) {
    if (users != null) {
      for (String user : users) {
        if (isTestUser(user)) {
          return true;
        }
      }
    }
    return false;
  }

  public String getUser() {
    if (TextUtils.isEmpty(mUser)) {
      // The default is generated before the lookup, so a random draw runs even when a stored value
      // exists.
      mUser = mSp.getStringWithDefault("user", genUser(USER_NORMAL_TEST));
    }
    return mUser;
  }


  // Weighted draw: Math.random is in [0,1), so the index is always below the list size. With
  // weights 1 and 3 the list holds 4 entries, and the second field is picked 3 times in 4. An
  // empty list makes get throw; that is caught and null is returned.
  private String genUser(int userType) {
    try {
      List<Field> list = getUserList(userType);
      int random = (int) (Math.random() * list.size());
      return list.get(random).get(null).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  // Collects the TestUser fields that qualify for the given pool and the current window. Each
  // field is added once per unit of its odds, which weights the draw. Fields without TestUserModel
  // are never added.
  private List<Field> getUserList(int userType) {
    List<Field> testFiled = new ArrayList<>();
    Class<TestUser> clazz = TestUser.class;
    Field[] fields = clazz.getDeclaredFields();
    if (fields == null) {
      throw new RuntimeException("not find test user");
    }
    for (Field field : fields) {
      if (field.isAnnotationPresent(TestUserModel.class)) {
        TestUserModel userModel = field.getAnnotation(TestUserModel.class);
        boolean isAdd = false;
        switch (userType) {
          case USER_NORMAL_TEST:
            if (userModel.isTestUser() && (userModel.timePostion() == mTimePosition)) {
              isAdd = true;
            }
            break;
          case USER_OVERDUE:
            if (!userModel.isTestUser() && userModel.isOverdueUser() && (
                userModel.timePostion() == mTimePosition)) {
              isAdd = true;
            }
            break;
          case USER_UPGRADE:
            if (!userModel.isTestUser() && userModel.isUpGradeUser() && (
                userModel.timePostion() == mTimePosition)) {
              isAdd = true;
            }
            break;
        }
        if (isAdd) {
          for (int i = 0; i < userModel.odds(); i++) {
            testFiled.add(field);
          }
        }
      }
    }
    return testFiled;
  }

  // Parses both bounds and the current time in GMT+8, whatever the device zone is. Now is
  // formatted and re-parsed so it drops its milliseconds. The comparisons are strict: at exactly
  // 2018-11-24 00:00:00 the start window is not yet valid. Unparseable text gives false.
  private boolean isValid(String startTime, String endTime) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    try {
      Date start = dateFormat.parse(startTime);
      Date current = dateFormat.parse(dateFormat.format(new Date()));
      Date end = dateFormat.parse(endTime);
      if (current.before(end) && current.after(start)) {
        return true;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return false;
  }
}
