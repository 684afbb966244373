/*
 * Saves and removes favourites through HoroscopeRepository, stamping new ones with the current
 * time, and writes the "collect_change" flag in the "sp_face_user" preferences after each call.
 */
package com.zenritec.horoscope.engine.stats;

import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.entity.model.horoscope.dbconverter.CollectionBean;

public class CollectionHelper {

    /**
     * 保存收藏
     */
    public static void addCollection(String pageKey, String extraKey,
                                     String mTitle, int cardType) {

        CollectionBean bean = new CollectionBean(pageKey, extraKey, mTitle, cardType);
        // The save time in epoch milliseconds is set after construction, so the bean is stored
        // with it.
        bean.setTimestamp(System.currentTimeMillis());
        HoroscopeRepository.getInstance().saveCollection(bean);
        SharedPreferenceHelper.open("sp_face_user").putBooleanAsync("collect_change", true);
    }

    public static void removeCollection(String pageKey, String extraKey) {

        // The bean carries only the two keys and is passed to saveCollections as a one-element
        // array; afterwards "collect_change" is written as false.
        CollectionBean bean = new CollectionBean(pageKey, extraKey);
        HoroscopeRepository.getInstance().saveCollections(new CollectionBean[]{bean});
        SharedPreferenceHelper.open("sp_face_user").putBooleanAsync("collect_change", false);
    }


}
