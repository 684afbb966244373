/*
 * Passes a version number from setVersion to observers through one LiveData; getVersionLiveData
 * and getVersionState return the same instance.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

public class FaceUpdateVersionVM extends AndroidViewModel {

    public MutableLiveData<Integer> versionLiveData = new MutableLiveData<Integer>();

    public FaceUpdateVersionVM(Application application) {
        super(application);
    }

    public void setVersion(int version) {
        // postValue lets this be called from any thread. Calls made before the main thread runs
        // keep only the last value.
        versionLiveData.postValue(version);
    }

    public MutableLiveData<Integer> getVersionLiveData() {
        return versionLiveData;
    }

    public MutableLiveData<Integer> getVersionState() {
        return versionLiveData;
    }
}
