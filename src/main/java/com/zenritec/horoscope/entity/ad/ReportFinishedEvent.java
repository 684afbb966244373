/*
 * Holds no data, so receivers can only react to its type.
 */
package com.zenritec.horoscope.entity.ad;

public class ReportFinishedEvent {
}
