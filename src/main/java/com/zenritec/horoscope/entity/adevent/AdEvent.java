package com.zenritec.horoscope.entity.adevent;

/**
 * Base of the ad events posted on the EventBus. The request code is the ad slot id; subscribers
 * read it under several names, all returning the same value.
 */
public class AdEvent {
    private int requestCode;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getPosition() {
        return requestCode;
    }

    public int getModuleId() {
        return requestCode;
    }

    public int getSlot() {
        return requestCode;
    }

    public int getAdId() {
        return requestCode;
    }

    public int getPositionId() {
        return requestCode;
    }

    public int getAdPosition() {
        return requestCode;
    }
}
