/*
 * Builds the two settings screen lists and handles taps on them. The main list holds action rows,
 * and the notification list holds two switches. buildItems reads the current notification
 * switches, the share and rating flags, and the stored profile to decide which rows exist and
 * which switches are checked. onItemClicked changes the matching setting and then calls buildItems
 * again, so both lists are republished after every tap.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.res.Resources;

import com.zenritec.horoscope.AppController;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.notification2.NotificationSettings;
import com.zenritec.horoscope.engine.stats.ControlConfig;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.stats.UserProfileManager;
import com.zenritec.horoscope.entity.model.ItemBean;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class SettingViewModel extends ViewModel {
    private MutableLiveData<List<ItemBean>> settingItems = new MutableLiveData<>();
    private MutableLiveData<List<ItemBean>> aboutItems = new MutableLiveData<>();

    public SettingViewModel() {
        buildItems();
    }

    /**
     * Runs in the constructor and after each click. Because it calls setValue, it must run on the
     * main thread.
     */
    private void buildItems() {
        Resources resources = HoroscopeApp.getInstance().getResources();

        ItemBean notification = new ItemBean(4, resources.getString(R.string.pk));

        ItemBean push = new ItemBean(0, resources.getString(R.string.z2), 3);
        push.setSummary(resources.getString(R.string.mi));
        push.setChecked(NotificationSettings.isNotificationEnabled());

        ItemBean tomorrow = new ItemBean(0, resources.getString(R.string.za), 3);
        tomorrow.setSummary(resources.getString(R.string.ml));
        tomorrow.setChecked(NotificationSettings.isTomorrowNotificationEnabled());

        ItemBean about = new ItemBean(4, resources.getString(R.string.mh));
        // The single divider instance is added several times across both lists, so it must not be
        // changed for one position.
        ItemBean divider = new ItemBean(5, "Split");
        ItemBean empty = new ItemBean(1, "Space");
        ItemBean share = new ItemBean(0, ResourceUtils.getString(R.string.x7), 2);
        ItemBean clause = new ItemBean(0, ResourceUtils.getString(R.string.nv), 6);
        ItemBean rate = new ItemBean(0, ResourceUtils.getString(R.string.lo), 2);
        ItemBean test = new ItemBean(0, ResourceUtils.getString(R.string.xa), 2);
        ItemBean exo = new ItemBean(0, ResourceUtils.getString(R.string.dc), 2);
        ItemBean logout = new ItemBean(0, ResourceUtils.getString(R.string.o9), 2);

        List<ItemBean> list = new ArrayList<>();
        // Main list order: about; share and a divider when sharing is enabled; rate and a divider;
        // the rating guide row and a divider when enabled; clause; a divider; a fixed row; and
        // logout only when a profile exists.
        list.add(about);
        if (AppController.getInstance().isShareEnabled()) {
            list.add(share);
            list.add(divider);
        }
        list.add(rate);
        list.add(divider);
        if (ControlConfig.getInstance().shouldShowRatingGuide()) {
            list.add(test);
            list.add(divider);
        }

        list.add(clause);
        list.add(divider);
        list.add(exo);
        if (UserProfileManager.getInstance().getProfile() != null) {
            list.add(logout);
        }
        settingItems.setValue(list);

        List<ItemBean> aboutBean = new ArrayList<>();
        aboutBean.add(notification);
        aboutBean.add(push);
        aboutBean.add(divider);
        aboutBean.add(tomorrow);
        aboutItems.setValue(aboutBean);
    }

    public void onItemClicked(ItemBean item) {
        Resources resources = HoroscopeApp.getInstance().getResources();
        // Any click marks the notification switch as manually handled, including taps on rows
        // other than the two switches.
        if (!NotificationSettings.isManualNotificationSwitch()) {
            NotificationSettings.setManualNotificationSwitch(true);
        }
        // Rows are recognized by comparing titles with the same string resources used to build
        // them. The new switch value is the opposite of the row's checked flag. An off event with
        // position 1 or 2 is uploaded only when a switch is turned off.
        if (item.getTitle().equals(resources.getString(R.string.z2))) {
            if (item.isChecked()) {
                StatisticsUploader.getInstance().newBuilder("c000_noti_off").setPosition("1").upload();
                NotificationSettings.setNotificationSwitch(false);
            } else {
                NotificationSettings.setNotificationSwitch(true);
            }
        } else if (item.getTitle().equals(resources.getString(R.string.za))) {
            if (item.isChecked()) {
                StatisticsUploader.getInstance().newBuilder("c000_noti_off").setPosition("2").upload();
                NotificationSettings.setTomorrowNotificationSwitch(false);
            } else {
                NotificationSettings.setTomorrowNotificationSwitch(true);
            }
        } else if (item.getTitle().equals(resources.getString(R.string.o9))) {
            //sign out
            UserProfileManager.getInstance().saveProfile(null, false);
        }
        // Rebuilding rereads the settings and the profile, so the republished rows come from their
        // current state.
        buildItems();
    }

    public MutableLiveData<List<ItemBean>> getSettingItems() {
        return settingItems;
    }

    public MutableLiveData<List<ItemBean>> getAboutItems() {
        return aboutItems;
    }
}
