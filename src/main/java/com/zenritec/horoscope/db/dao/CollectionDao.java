/*
 * Declares the operations on saved collection rows: insert one, delete several, and observe a
 * count by title and order.
 */
package com.zenritec.horoscope.db.dao;

import android.arch.lifecycle.LiveData;

import com.zenritec.horoscope.entity.model.horoscope.dbconverter.CollectionBean;

public interface CollectionDao {

	void insertCollection( CollectionBean collectionBean);

	void delete( CollectionBean... collectionBeans);

	LiveData< Integer> countCollections( String title, String order);
}
