/*
 * Plain holder for an app's name, package and icon text, plus one static list shared by every
 * caller. The list starts empty, so the exit screen shows no items until setArrAdDataExit runs.
 */
package com.solvotec.viddeoplayer.util;

import java.util.ArrayList;

/**
 * One app of the server's app list. The last list handed to setArrAdDataExit is kept for the
 * exit screen.
 */
public class Datas {

    private static ArrayList<Datas> arrAdDataExit = new ArrayList<>();

    private String app_name;
    private String package_name;
    private String app_icon;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public static ArrayList<Datas> getArrAdDataExit() {
        return arrAdDataExit;
    }

    public static void setArrAdDataExit(ArrayList<Datas> arrAdDataExit) {
        // Keeps the caller's list object itself, so later changes to it appear in what
        // getArrAdDataExit returns.
        Datas.arrAdDataExit = arrAdDataExit;
    }
}
