/*
 * Reads application settings from a properties resource on the classpath into fields that callers
 * read through getters, and picks the server from the test flag. loadConfig has to run first;
 * until then the getters return Java defaults (false, 0, null). Any failure while reading is
 * logged and replaced by a fallback Server, and fields not yet read keep their prior values.
 */
package com.dorlaza.wecats.common.context;

import android.util.Log;

import com.dorlaza.wecats.common.bean.Server;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {

    private static final String TAG = AppConfig.class.getName();
    private boolean firstPublish;
    private boolean appInstall;
    private String appId;
    private String appDesc;
    private String build;
    private boolean testing;
    private int logLevel;
    private Server server;

    /**
     * Keys are read in a fixed order and log_level comes first, so a missing or non-numeric
     * log_level makes parseInt throw and skips every later key before the catch sets the fallback
     * server. The two flags are cleared up front so they read false after such a failure.
     */
    public void loadConfig() {
        this.firstPublish = false;
        this.appInstall = false;
        // If the resource is absent this is null, load throws, and control reaches the catch.
        InputStream in = AppConfig.class.getResourceAsStream("/assets/config.properties");
        Properties prop = new Properties();
        try {
            prop.load(in);
            String log = prop.getProperty("log_level");
            this.logLevel = Integer.parseInt(log);
            String strTesting = prop.getProperty("test");
            this.testing = Boolean.parseBoolean(strTesting);
            this.firstPublish = Boolean.parseBoolean(prop.getProperty("first"));
            this.appInstall = Boolean.parseBoolean(prop.getProperty("app_install"));
            this.appId = prop.getProperty("app_id");
            this.appDesc = prop.getProperty("app_desc");
            // parseBoolean is true only for "true" in any letter case, so test=true picks
            // test_url, while anything else, including a missing test key, picks app_url.
            if(testing){
                this.server = new Server(prop.getProperty("test_url"));
            }else {
                this.server = new Server(prop.getProperty("app_url"));
            }
            this.build = prop.getProperty("build");
        } catch (Exception e) {
            Log.e(TAG, "failed to load app config", e);
            //fall back to a default server
            this.server = new Server("203.0.113.10/");
        } finally {
            // Closing in finally releases the stream whether parsing succeeded or threw.
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                // the config is read; nothing is lost
            }
        }
    }

    public String getBuild() {
        return build;
    }

    public boolean isFirstPublish() {
        return firstPublish;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public boolean isAppInstall() {
        return appInstall;
    }

    public boolean isTesting() {
        return testing;
    }

    /**
     * Returns the same field as getBuild.
     */
    public String build() {
        return build;
    }


    public void setServer(Server server) {
        this.server = server;
    }

    public Server getServer() {
        return server;
    }


    public int getLogLevel() {
        return logLevel;
    }


    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }



}
