package com.zenritec.horoscope.engine.abtest;

/**
 * 调试开关
 */
public class DebugSwitchList {
  /**
   * "auto" 为正常抽取种群，其他值直接作为测试种群
   */
  public static String sABTest_USER_TYPE = ABTest.AUTO_USER;
  /**
   * 打开后任何种群判断都成立
   */
  public static boolean sABTest_swicth = false;
}
