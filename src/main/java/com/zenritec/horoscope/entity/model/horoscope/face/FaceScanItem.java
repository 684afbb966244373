/*
 * Card for one scan result: an image, scores, scan info and a face prediction, selectable through
 * its index. Several getters read other fields under other names: getTitleResId returns faceCount,
 * getType returns age and getExpandState returns index, so setting one field changes what its
 * alias reports. The prediction is stored as the general FacePrediction type and cast to
 * FaceShapeResult on demand by getShapeResult and getDetail.
 */
package com.zenritec.horoscope.entity.model.horoscope.face;

import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.Selectable;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;

import java.util.List;

public class FaceScanItem extends BaseCard implements Selectable {

	private String imageUrl;
	private int faceCount;
	private int index;
	private List<ScoreBean> scores;
	private FacePrediction shapeResult;
	private ScanInfo scanInfo;
	private int score;
	private int age;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public ScanInfo getScanInfo() {
		return scanInfo;
	}

	public void setScanInfo(ScanInfo scanInfo) {
		this.scanInfo = scanInfo;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<ScoreBean> getScores() {
		return scores;
	}

	public void setScores(List<ScoreBean> scores) {
		this.scores = scores;
	}

	public int getFaceCount() {
		return faceCount;
	}

	public void setFaceCount(int faceCount) {
		this.faceCount = faceCount;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public String getText() {
		return imageUrl;
	}

	public FaceShapeResult getShapeResult() {
		// The cast throws ClassCastException when the stored prediction is another FacePrediction,
		// such as a FortuneTellerResult; getPrediction returns the same object without the cast.
		return (FaceShapeResult) shapeResult;
	}

	public FacePrediction getPrediction() {
		return shapeResult;
	}

	public void setShapeResult(FacePrediction shapeResult) {
		this.shapeResult = shapeResult;
	}

	/**
	 * The face-shape reading shown as the card's detail.
	 */
	public FaceShapeResult getDetail() {
		return (FaceShapeResult) shapeResult;
	}

	/**
	 * The title string resource, kept in faceCount.
	 */
	public int getTitleResId() {
		// After setFaceCount(5), both getFaceCount() and this method return 5.
		return faceCount;
	}

	/**
	 * The card type, kept in age.
	 */
	public int getType() {
		return age;
	}

	/**
	 * The expand state, kept in the Selectable index.
	 */
	public int getExpandState() {
		return index;
	}

}
