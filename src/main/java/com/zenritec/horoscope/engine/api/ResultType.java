/*
 * Runtime-visible method annotation whose class tells ApiClient what type a 200 response body is
 * turned into.
 */
package com.zenritec.horoscope.engine.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@interface ResultType {
    Class<?> resultType();
}
