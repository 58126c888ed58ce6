/*
 * Holds app-wide configuration as a lazily created singleton plus static settings. Creating the
 * singleton first runs initTestConfig, which switches on tester mode when a particular XML file
 * exists on external storage and reads an update interval from it. sharedApplicationConfigure then
 * fills the version code and name from the package manager, using the application context. The
 * static fields isForTester and updateInterVal are read by other classes, such as the update-URL
 * lookup, so they reflect the file only after the singleton has been built or initTestConfig has
 * been called.
 */
package com.renvozo.mcamera.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Xml;

import com.renvozo.mcamera.MCameraApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public class ApplicationConfigure {

    /**
     * Update interval read from the tester XML file; stays 0 when the file is absent or has no
     * matching tag.
     */
    static public int updateInterVal = 0;

    /**
     * Set only after package info was read, so a failed lookup leaves it false and the next call
     * to sharedApplicationConfigure tries again.
     */
    private static boolean initialize = false;

    public static boolean isForTester = false;

    private int mVersionCode;

    private String mVersionName;

    private ApplicationConfigure() {
        mVersionCode = 0;
        mVersionName = "";
        initConfigData();
    }

    /**
     * The holder class creates the instance on first access, which runs initConfigData once; the
     * version lookup repeats on every call until it succeeds.
     */
    public static ApplicationConfigure sharedApplicationConfigure() {
        if (!initialize) {
            ApplicationConfigureHolder.sharedApplicationConfigure
                    .initWithContext(MCameraApplication.getApplication());
        }

        return ApplicationConfigureHolder.sharedApplicationConfigure;
    }

    public void initWithContext(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            mVersionCode = info.versionCode;
            mVersionName = new String(info.versionName);
            initialize = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void initConfigData() {
        initTestConfig();
    }

    public static boolean isForTesters() {
        return isForTester;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    private static class ApplicationConfigureHolder {
        static final ApplicationConfigure sharedApplicationConfigure = new ApplicationConfigure();
    }

    public static void initTestConfig() {
        String configPath = Environment.getExternalStorageDirectory() + "/ConfigForTest_MTYKQ.xml";

        File configFile = new File(configPath);
        if (!configFile.exists()) {
            return;
        }

        // Set before parsing, so a file that exists but fails to parse still turns on tester mode.
        isForTester = true;

        FileInputStream is = null;
        BufferedInputStream inputStream = null;
        try {
            is = new FileInputStream(configFile);
            inputStream = new BufferedInputStream(is, 80960);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            setConfigValues(parser);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Walks the whole document. For each start tag whose first attribute value is
     * "update_interval", the tag's text becomes the interval, so <item
     * name="update_interval">30</item> gives 30. Any exception, including non-numeric text, ends
     * the walk and keeps whatever was set so far.
     */
    public static void setConfigValues(XmlPullParser parser) {
        try {
            int type;
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    int attributeCount = parser.getAttributeCount();
                    if (attributeCount > 0) {
                        String name = parser.getAttributeValue(0);
                        if (name.equals("update_interval")) {
                            updateInterVal = Integer.valueOf(parser.nextText());
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
