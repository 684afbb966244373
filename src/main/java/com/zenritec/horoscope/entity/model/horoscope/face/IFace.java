/*
 * Marker interface that adds no methods; it only groups Parcelable face payloads under one type.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import android.os.Parcelable;

public interface IFace extends Parcelable {
}
