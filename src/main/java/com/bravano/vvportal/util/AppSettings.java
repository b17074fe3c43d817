package com.bravano.vvportal.util;

import android.content.res.Resources;

import com.bravano.vvportal.BaseApplication;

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
    /** What an image shows until it is loaded. */
    public final int placeholderRes = R.drawable.cover_placeholder;
    public final float cardCornerRadius;
    public final int cardShadowRadius;
    /** The channel-list row of a category: 1 a list of its children, 2 its picture, else none. */
    public final int channelListViewType;

    public AppSettings(Resources res) {
        appId = res.getInteger(R.integer.setting_app_id);
        appIdentifier = res.getString(R.string.setting_app_identifier);
        companyId = res.getInteger(R.integer.setting_company_id);
        companyIdentifier = res.getString(R.string.setting_company_identifier);
        baseUrl = res.getString(R.string.setting_base_url);
        cardCornerRadius = res.getDimension(R.dimen.card_corner_radius);
        cardShadowRadius = res.getDimensionPixelSize(R.dimen.card_shadow_radius);
        channelListViewType = res.getInteger(R.integer.setting_channel_list_view_type);
    }

    /** A build that shows one book only. */
    public static boolean isSingleBookMode() {
        return BaseApplication.instance.getResources().getBoolean(R.bool.setting_single_book_mode);
    }

    /** A build that shows one channel of a series page only. */
    public static boolean isAlternateMode() {
        return BaseApplication.instance.getResources().getBoolean(R.bool.setting_alternate_mode);
    }
}
