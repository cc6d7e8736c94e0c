/*
 * Holds one SettingRetriever and one OkNetwork per process in static fields, both created in
 * onCreate, so the static getters return null until onCreate has run.
 */
package com.obdaro.android.mln.application;

import android.app.Application;

import com.obdaro.mlndata.network.OkNetwork;

public class MobileLocalNews extends Application {
    private static SettingRetriever settingRetriever;
    private static OkNetwork networkService;
    @Override
    public void onCreate() {
        super.onCreate();
        settingRetriever = new SettingRetriever(this);
        networkService = new OkNetwork();
    }
    public static SettingRetriever getSettingRetriever() {
        return settingRetriever;
    }
    public static OkNetwork getNetworkService() {
        return networkService;
    }
}
