/*
 * Holds one public, mutable code string and has no accessors.
 */
package com.zenritec.horoscope.entity.model;

public class Payload {
    public String code;
}
