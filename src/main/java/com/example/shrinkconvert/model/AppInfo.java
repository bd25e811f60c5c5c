/*
 * Holds one entry of the app list that RetrofitManager's getappinfo request returns, filled in by
 * the Gson converter. DataCollectionCenter finds entries by their appinfo field, then reads their
 * version, their apk download path and three feature switches.
 */
package com.example.shrinkconvert.model;

public class AppInfo {
    private int id;
    private String appname;
    private String appinfo;
    private String apk;
    private String version;
    private int applinkedid;
    private int openrecharge;
    private int openregister;
    private int openapplink;

    public int getId() {
        return id;
    }

    public String getAppname() {
        return appname;
    }

    public String getAppinfo() {
        return appinfo;
    }

    public String getApk() {
        return apk;
    }

    public String getVersion() {
        return version;
    }

    public int getApplinkedid() {
        return applinkedid;
    }
    public int Openrecharge(){return openrecharge;}
    public int Openregister(){return openregister;}
    /**
     * Returns true only when openapplink is exactly 1, so 0 and any other value give false.
     */
    public boolean IsOpenapplink(){
        if (openapplink==1)
            return true;
        return false;
    }

    public AppInfo() {
        id=0;
        openrecharge=0;
        openregister=0;
        openapplink=0;
        applinkedid=0;
    }

    /**
     * The parameters come in a different order from the fields: applinkedid is last, after the
     * three switches.
     */
    public AppInfo(int id, String appname, String appinfo, String apk, String version,
                   int openrecharge,int openregister,int openapplink,int applinkedid) {
        this.id = id;
        this.appname = appname;
        this.appinfo = appinfo;
        this.apk = apk;
        this.version = version;
        this.openrecharge=openrecharge;
        this.openregister=openregister;
        this.openapplink=openapplink;
        this.applinkedid=applinkedid;
    }
}
