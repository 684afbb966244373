// Stand-in for the maker's version service (not served): what a version check found.
package com.base.services.version;

public class Version {
    private final boolean haveNewVersion;
    private final String url;
    private final String updateLog;

    public Version(boolean haveNewVersion, String url, String updateLog) {
        this.haveNewVersion = haveNewVersion;
        this.url = url;
        this.updateLog = updateLog;
    }

    public boolean isHaveNewVersion() {
        return haveNewVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
