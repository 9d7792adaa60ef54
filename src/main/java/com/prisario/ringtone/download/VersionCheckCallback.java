/*
 * Handles the result of downloading the version file. On status 0 it parses the first item
 * element's version and interval, chooses between the cached category file and a fresh download,
 * and then records the interval, version and request time that checkUpdate uses for throttling. On
 * status 1 it loads from the cached file or the bundled asset. Other statuses, and a null
 * activity, do nothing.
 */
package com.prisario.ringtone.download;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Xml;

import app.ringtone.action.Preferences;
import app.download.DownloadListener;

import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class VersionCheckCallback implements DownloadListener {
    final OnlineMusicManager manager;
    final Activity activity;

    VersionCheckCallback(OnlineMusicManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onProgress(String url, long current, long total) {

    }

    @Override
    public void onComplete(String url, int status) {
        if (activity == null) {
            return;
        }
        if (status == 0) {
            Version mVersion = null;
            try {
                FileInputStream fis = new FileInputStream(DownloadHelper.getAltFilePath(url));
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(fis, "utf-8");
                // The loop stops at the first item tag, so later items are ignored, and a file
                // without an item leaves mVersion null.
                for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("item".equals(parser.getName())) {
                                // The interval attribute must be numeric: Long.parseLong throws
                                // NumberFormatException, which neither catch clause handles.
                                mVersion = new Version(parser.getAttributeValue(null, "version"), Long.parseLong(parser.getAttributeValue(null, "interval")));
                            }
                            break;
                    }
                    if (mVersion != null) {
                        break;
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Unreadable or itemless version data falls back to the bundled asset and leaves all
            // three stored preferences unchanged.
            if (mVersion == null) {
                manager.loadCategory(1);
                return;
            }
            String version = mVersion.getVersionCode();
            SharedPreferences preferences = Preferences.getInstance().getPreferences();
            String local = preferences != null ? preferences.getString("key_version_code", "-1") : "-1";
            // This comparison reads the stored version before it is overwritten below. For
            // example, if the remote and stored values are both "1.2.5" and the category file has
            // status 3, the cached file is reused; any difference triggers a re-download.
            if (version.equals(local) && DownloadHelper.queryStatusAlt("https://music.example/data/category_data.xml") == 3) {
                manager.loadCategory(2);
            } else {
                manager.updateCategoryData(activity);
            }
            // These writes run after either branch, so a re-download also starts a new throttle
            // interval.
            SharedPreferences intervalPreferences = Preferences.getInstance().getPreferences();
            if (intervalPreferences != null) {
                intervalPreferences.edit().putLong("interval_time", mVersion.getIntervalTime()).apply();
            }
            SharedPreferences versionPreferences = Preferences.getInstance().getPreferences();
            if (versionPreferences != null) {
                versionPreferences.edit().putString("key_version_code", mVersion.getVersionCode()).apply();
            }
            SharedPreferences timePreferences = Preferences.getInstance().getPreferences();
            if (timePreferences != null) {
                timePreferences.edit().putLong("last_request_time", System.currentTimeMillis()).apply();
            }
        } else if (status == 1) {
            if (DownloadHelper.queryStatusAlt("https://music.example/data/category_data.xml") == 3) {
                manager.loadCategory(2);
            } else {
                manager.loadCategory(1);
            }
        }
    }
}
