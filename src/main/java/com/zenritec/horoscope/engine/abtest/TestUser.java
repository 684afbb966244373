/*
 * Lists the group codes that ABTest draws from by reflection. Only fields carrying TestUserModel
 * can be drawn, so USER_ALL never is, and each field's annotation arguments decide which pool it
 * joins.
 */
package com.zenritec.horoscope.engine.abtest;

/**
 * 测试种群
 */

public class TestUser {


  public static final String USER_ALL = "all";

  @TestUserModel
  public static final String USER_A = "a";

  @TestUserModel
  public static final String USER_B = "b";
  @TestUserModel
  public static final String USER_C = "c";

  @TestUserModel(isTestUser = false, isOverdueUser = true)
  public static final String USER_T = "t";

  @TestUserModel(isTestUser = false, isUpGradeUser = true)
  public static final String USER_W = "w";

}
