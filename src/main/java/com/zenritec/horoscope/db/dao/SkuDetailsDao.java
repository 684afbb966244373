/*
 * Declares a two-call store: write one KeyValue row, read them all back.
 */
package com.zenritec.horoscope.db.dao;

import com.zenritec.horoscope.engine.billing.purchase.KeyValue;

import java.util.List;

/**
 * @describe  存储Sku和它的价格信息
 */
public interface SkuDetailsDao {

	void insert( KeyValue event);

	List<KeyValue> getAllSkuDetails();
}
