/*
 * Presents the stored user profile as a list of four labelled rows (name, gender, birthday, sign)
 * and rebuilds that list after every edit. Each update method changes one field on the profile
 * from UserProfileManager, saves it, and reloads the list from the profile.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.zenritec.horoscope.engine.stats.UserProfileManager;
import com.zenritec.horoscope.entity.model.ChoiceItem;
import com.zenritec.horoscope.entity.model.UserProfile;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileViewModel extends ViewModel {
    private MutableLiveData<List<ChoiceItem>> profileItems = new MutableLiveData<>();

    /**
     * The list is built and set with setValue inside the constructor, so this view model must be
     * created on the main thread, and it reads the profile immediately.
     */
    public ProfileViewModel() {
        initProfile();
    }

    private void initProfile() {
        loadProfileItems();
    }

    private void loadProfileItems() {
        UserProfile profile = UserProfileManager.getInstance().getProfile();
        ChoiceItem item1 = new ChoiceItem(ResourceUtils.getString(R.string.qq), profile.getName());

        ChoiceItem item2 = new ChoiceItem(ResourceUtils.getString(R.string.p0), profile.getGender());

        ChoiceItem item3 = new ChoiceItem(ResourceUtils.getString(R.string.mg), profile.getBirthday());

        // The sign row starts with no value. It is replaced only when the profile has a sign, in
        // which case the sign index is also attached as a string. The row stays fourth either way.
        ChoiceItem item4 = new ChoiceItem(ResourceUtils.getString(R.string.es), (String) null);

        if (profile.hasSign()) {
            item4 = new ChoiceItem(ResourceUtils.getString(R.string.es), profile.getSignName(), String.valueOf(profile.getSignIndex()));
        }

        List<ChoiceItem> items = new ArrayList<>();
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        profileItems.setValue(items);
    }

    public MutableLiveData<List<ChoiceItem>> getProfileItems() {
        return profileItems;
    }

    public void updateIndex(int index) {
        UserProfileManager.getInstance().getProfile().setSignIndex(index).save(true);
        loadProfileItems();
    }

    public void updateText(String s) {
        // The name is the only field saved with false; the other updates pass true.
        UserProfileManager.getInstance().getProfile().setName(s).save(false);
        loadProfileItems();
    }

    public void updateValue(String value) {
        UserProfileManager.getInstance().getProfile().setGender(value).save(true);
        loadProfileItems();
    }

    public void updateDetail(String detail) {
        UserProfileManager.getInstance().getProfile().setBirthday(detail).save(true);
        loadProfileItems();
    }
}
