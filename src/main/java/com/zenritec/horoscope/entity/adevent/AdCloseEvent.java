package com.zenritec.horoscope.entity.adevent;

/**
 * Posted when an ad slot is closed by the user. It carries only the slot id.
 */
public class AdCloseEvent extends AdEvent {
}
