package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;

/**
 * Base for scan items read from JSON. needVerifyPremium defaults to true when JSON omits it.
 */
public abstract class ScanItemBase {
    @SerializedName("need_verify_premium")
    protected boolean needVerifyPremium = true;

    @SerializedName("scan_mode")
    protected int scanMode;
    @SerializedName("scan_info")
    protected ScanInfo scanInfo;

    public abstract int getScanMode();

    public ScanInfo getScanInfo() {
        return scanInfo;
    }

    /**
     * The scan info doubles as the report's payload; it is null until the report is tied to a
     * scan.
     */
    public ScanInfo getData() {
        return scanInfo;
    }

    public ScanInfo getResult() {
        return scanInfo;
    }


    /**
     * getScanMode runs before subclass field initialisers, so overrides must return a constant. A
     * JSON scan_mode value later overwrites it.
     */
    public ScanItemBase() {
        scanMode = getScanMode();
    }

    public void setScanInfo(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
    }

}
