/*
 * Runtime annotation on a test type that lists its time periods, read through reflection.
 */
package com.zenritec.horoscope.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 测试时间段：startTime[i] 与 endTime[i] 组成第 i 个时间段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TestInfo {
  /**
   * Entry i pairs with entry i of endTime.
   */
  String[] startTime();

  String[] endTime();

  boolean rebuild() default false;
}
