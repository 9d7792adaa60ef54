/*
 * Holds the version code and refresh interval read from the version XML. VersionCheckCallback
 * compares the code with the stored one and stores the interval, which checkUpdate reads as
 * seconds.
 */
package com.prisario.ringtone.download;

public class Version {
    private long intervalTime;
    private String versionCode;

    public Version(String versionCode, long intervalTime) {
        this.versionCode = versionCode;
        this.intervalTime = intervalTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public String getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return "Version{versionCode='" + versionCode + '\'' + ", intervalTime=" + intervalTime + '}';
    }
}
