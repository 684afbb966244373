/*
 * Runtime annotation on a field that marks a test user group; with no values given, it is a test
 * group with weight 1 in period 0.
 */
package com.zenritec.horoscope.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 测试种群：odds 为抽中的权重，timePostion 为所属的测试时间段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TestUserModel {
  boolean isTestUser() default true;

  boolean isOverdueUser() default false;

  boolean isUpGradeUser() default false;

  int odds() default 1;

  /**
   * Index of the period in the test type's TestInfo startTime and endTime arrays.
   */
  int timePostion() default 0;
}
