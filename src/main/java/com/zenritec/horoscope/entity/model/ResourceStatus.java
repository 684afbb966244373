/*
 * The three states a Resource can hold, one for each Resource factory.
 */
package com.zenritec.horoscope.entity.model;

public enum ResourceStatus {
    SUCCESS,
    ERROR,
    LOADING
}
