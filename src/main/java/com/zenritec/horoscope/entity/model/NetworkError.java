/*
 * The two kinds of network failure that Resource.error records.
 */
package com.zenritec.horoscope.entity.model;

public enum NetworkError {
    NO_NETWORK,
    SERVER
}
