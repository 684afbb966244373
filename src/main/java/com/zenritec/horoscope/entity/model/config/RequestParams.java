package com.zenritec.horoscope.entity.model.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the config keys that BaseConfigResponse.getRequestParam joins; read by reflection, so RUNTIME.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@interface RequestParams {
}
