/*
 * Builds the settings rows, in a fixed order, and sends most taps to a SettingCallback that the
 * personal screen sets. Cancel account is the exception: it posts a UserCancelEvent on the default
 * EventBus, so it works even with no callback set. The clear-cache row is kept in a field, so
 * setCacheSize can show a new size after the rows exist. Before then, the size is only stored and
 * is picked up when addRows builds that row.
 */
package com.bravano.vvportal.personal;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravano.vvportal.listener.HostListener;
import com.bravano.vvportal.personal.event.UserCancelEvent;

import org.greenrobot.eventbus.EventBus;

import cn.touchv.app.R;

/**
 * The settings panel: agreement, privacy, about us, clear cache with the cache size, account
 * safety, cancel account and log out. Cancel account is posted as a UserCancelEvent.
 */
public class SettingFragment extends PanelFragment {
    /**
     * This may be null; every row except cancel account checks it and then does nothing.
     */
    private SettingCallback settingCallback;
    /**
     * An empty string means no size is shown next to the clear-cache label.
     */
    private String cacheSize = "";
    /**
     * This is null before addRows runs and after onDestroyView, and setCacheSize only updates the
     * text when it is set.
     */
    private TextView clearCacheRow;

    public void setHostListener(HostListener listener) {
        setListener(listener);
    }

    public void setSettingCallback(SettingCallback settingCallback) {
        this.settingCallback = settingCallback;
    }

    public void setCacheSize(String cacheSize) {
        // A null size is stored as an empty string, so clearCacheText can call isEmpty without a
        // null check.
        this.cacheSize = cacheSize == null ? "" : cacheSize;
        if (clearCacheRow != null) {
            clearCacheRow.setText(clearCacheText());
        }
    }

    @Override
    protected void addRows(LayoutInflater inflater, LinearLayout rows) {
        addRow(inflater, rows, getString(R.string.panel_agreement), v -> {
            if (settingCallback != null) settingCallback.onAgreementClick();
        });
        addRow(inflater, rows, getString(R.string.panel_privacy), v -> {
            if (settingCallback != null) settingCallback.onPrivacyClick();
        });
        addRow(inflater, rows, getString(R.string.panel_about_us), v -> {
            if (settingCallback != null) settingCallback.onAboutUsClick();
        });
        // addRow returns the row's TextView, which is kept so its label can change later.
        clearCacheRow = addRow(inflater, rows, clearCacheText(), v -> {
            if (settingCallback != null) settingCallback.onClearCacheClick();
        });
        addRow(inflater, rows, getString(R.string.panel_account_safe), v -> {
            if (settingCallback != null) settingCallback.onAccountSafeClick();
        });
        // The cancel row posts an event rather than calling the callback, so another part of the
        // app must be listening for it.
        addRow(inflater, rows, getString(R.string.panel_user_cancel),
                v -> EventBus.getDefault().post(new UserCancelEvent()));
        addRow(inflater, rows, getString(R.string.panel_logout), v -> {
            if (settingCallback != null) settingCallback.onLogoutClick();
        });
    }

    @Override
    public void onDestroyView() {
        // The field is cleared before super, so a later setCacheSize does not write into the
        // destroyed view.
        clearCacheRow = null;
        super.onDestroyView();
    }

    private String clearCacheText() {
        String label = getString(R.string.panel_clear_cache);
        // The size follows the label after two spaces, for example label "Clear cache" and size
        // "12MB" give "Clear cache  12MB".
        return cacheSize.isEmpty() ? label : label + "  " + cacheSize;
    }

    /**
     * What the settings rows ask of the personal screen.
     */
    public interface SettingCallback {
        void onAgreementClick();

        void onPrivacyClick();

        void onAboutUsClick();

        void onClearCacheClick();

        void onAccountSafeClick();

        void onLogoutClick();
    }
}
