package com.bravano.vvportal.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.content.MenuDao;
import com.bravano.vvportal.database.helper.core.SqlDatabase;
import com.bravano.vvportal.datasource.bean.AppInfoRespBean;

import java.util.List;

import cn.touchv.app.R;

/**
 * The app's settings, read from res/values/settings.xml.
 */
public class AppSettings {
    public final int appId;
    public final String appIdentifier;
    public final int companyId;
    public final String companyIdentifier;
    /** The app's server. */
    public String baseUrl;
    /** What an image shows until it is loaded. */
    public final int placeholderRes = R.drawable.cover_placeholder;
    public final float cardCornerRadius;
    public final int cardShadowRadius;
    /** The channel-list row of a category: 1 a list of its children, 2 its picture, else none. */
    public final int channelListViewType;
    /** The buttons of the personal centre: the stored menu, or the default one of the settings; null until read. */
    public volatile List<AppInfoRespBean.MenuItem> menuItems;
    public final String currencyName;
    /** 1 when members can recharge their balance. */
    public final int rechargeStatus;
    public final String feedbackUrl;
    public final String studyReportUrl;
    public final String studyPointUrl;
    private final boolean babyEnabled;
    private final boolean vipEnabled;
    private final int[] defaultMenuIds;

    /**
     * Every setting is read once here; only baseUrl and menuItems can change afterwards.
     */
    public AppSettings(Resources res) {
        appId = res.getInteger(R.integer.setting_app_id);
        appIdentifier = res.getString(R.string.setting_app_identifier);
        companyId = res.getInteger(R.integer.setting_company_id);
        companyIdentifier = res.getString(R.string.setting_company_identifier);
        baseUrl = res.getString(R.string.setting_base_url);
        cardCornerRadius = res.getDimension(R.dimen.card_corner_radius);
        cardShadowRadius = res.getDimensionPixelSize(R.dimen.card_shadow_radius);
        channelListViewType = res.getInteger(R.integer.setting_channel_list_view_type);
        currencyName = res.getString(R.string.setting_currency_name);
        rechargeStatus = res.getInteger(R.integer.setting_recharge_status);
        feedbackUrl = res.getString(R.string.setting_feedback_url);
        studyReportUrl = res.getString(R.string.setting_study_report_url);
        studyPointUrl = res.getString(R.string.setting_study_point_url);
        babyEnabled = res.getBoolean(R.bool.setting_baby_enabled);
        vipEnabled = res.getBoolean(R.bool.setting_vip_enabled);
        defaultMenuIds = res.getIntArray(R.array.setting_menu_ids);
    }

    /** Reads the stored menu; with none stored, the settings' default menu. */
    public void loadMenuItems(SqlDatabase db) {
        // The default items are appended to this very list, so getMenus must return a list that
        // can be added to.
        List<AppInfoRespBean.MenuItem> items = MenuDao.getInstance().getMenus(db);
        if (items.isEmpty()) {
            for (int id : defaultMenuIds) {
                // A default item carries only its id; its other fields are empty strings and 0.
                items.add(new AppInfoRespBean.MenuItem(id, "", 0, ""));
            }
        }
        // The list is published only once it is filled, so a reader of the volatile field never
        // sees it half built.
        menuItems = items;
    }

    public boolean isBabyEnabled() {
        return babyEnabled;
    }

    public boolean isVipEnabled() {
        return vipEnabled;
    }

    /** A screen at least 600dp wide on its shorter side. */
    public static boolean isPad() {
        // smallestScreenWidthDp does not change when the device rotates, so the answer is the same
        // in portrait and landscape.
        return BaseApplication.instance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTv() {
        // Only the type bits of uiMode are compared; the night-mode bits in the same field are
        // masked off.
        return (BaseApplication.instance.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Whether the app has series (so a downloaded series reloads the reader). */
    public static boolean isSeriesEnabled() {
        // Read from the resources on each call rather than kept in a field, like the other static
        // checks.
        return BaseApplication.instance.getResources().getBoolean(R.bool.setting_series_enabled);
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
