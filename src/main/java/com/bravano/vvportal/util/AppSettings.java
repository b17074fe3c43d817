package com.bravano.vvportal.util;

import android.content.res.Resources;

import cn.touchv.app.R;

/**
 * The app's settings, read from res/values/settings.xml.
 */
public class AppSettings {
    public final int appId;
    public final String appIdentifier;
    public final int companyId;
    public final String companyIdentifier;
    /** The app's server; tests and the start point it at the local stand-in. */
    public String baseUrl;

    public AppSettings(Resources res) {
        appId = res.getInteger(R.integer.setting_app_id);
        appIdentifier = res.getString(R.string.setting_app_identifier);
        companyId = res.getInteger(R.integer.setting_company_id);
        companyIdentifier = res.getString(R.string.setting_company_identifier);
        baseUrl = res.getString(R.string.setting_base_url);
    }
}
