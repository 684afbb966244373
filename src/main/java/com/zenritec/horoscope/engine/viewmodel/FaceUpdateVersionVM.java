package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.p;

/**
 * Shares a version number between screens. The public field and getVersionLiveData refer to the
 * same holder.
 */
public class FaceUpdateVersionVM extends AndroidViewModel {

    public p<Integer> versionLiveData = new p<Integer>();

    public FaceUpdateVersionVM(Application application) {
        super(application);
    }

    public void setVersion(int version) {
        versionLiveData.a(version);
    }

    public p<Integer> getVersionLiveData() {
        return versionLiveData;
    }
}
