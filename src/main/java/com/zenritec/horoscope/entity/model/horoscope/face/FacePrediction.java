package com.zenritec.horoscope.entity.model.horoscope.face;

/**
 * The four answers of a reading (marriage, children, profession, and the happiness score as
 * text), shared by the decoder report and the face-shape reading.
 */
public interface FacePrediction {

    String getMainPrediction();

    String getSecondPrediction();

    String getThirdPrediction();

    String getScore();
}
