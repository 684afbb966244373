package com.zenritec.horoscope.db.dao;

import com.zenritec.horoscope.entity.model.ad.ConfigCacheEntry;

/**
 * @describe  存储AbTest和基础配置的服务器响应
 */
public interface AbTestDao {

	/**
	 * Stores the response under its product id, replacing the one stored before.
	 */
	void insertConfig(ConfigCacheEntry entry);
}
