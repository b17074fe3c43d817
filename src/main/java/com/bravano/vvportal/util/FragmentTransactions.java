/*
 * Builds the personal screen's panels. Most show methods make one fragment through
 * PanelFragment.withArguments with a title string resource and the pageId. They then attach any
 * listener, callback or extra flag to it and pass it to showPanel, which adds it on top of what is
 * already shown. Nothing is replaced, so the screen underneath stays in place and back removes
 * only the newest panel. Extras written into the arguments must come after withArguments, because
 * requireArguments throws when the fragment has no Bundle yet.
 */
package com.bravano.vvportal.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravano.vvportal.listener.HostListener;
import com.bravano.vvportal.microlib.favorite.FavoriteFragment;
import com.bravano.vvportal.personal.AboutUsFragment;
import com.bravano.vvportal.personal.ActivateFragment;
import com.bravano.vvportal.personal.AgreementFragment;
import com.bravano.vvportal.personal.EditInfoFragment;
import com.bravano.vvportal.personal.MessageFragment;
import com.bravano.vvportal.personal.BabyInfoFragment;
import com.bravano.vvportal.personal.BookcaseFragment;
import com.bravano.vvportal.personal.ClassroomFragment;
import com.bravano.vvportal.personal.ReadRecordFragment;
import com.bravano.vvportal.personal.TrainingFragment;
import com.bravano.vvportal.personal.PanelFragment;
import com.bravano.vvportal.personal.PurchaseFragment;
import com.bravano.vvportal.personal.ServiceFragment;
import com.bravano.vvportal.personal.SettingFragment;
import com.bravano.vvportal.personal.UserCancelFragment;
import com.bravano.vvportal.promo.PromoFragment;

import cn.touchv.app.R;

/**
 * Shows the personal screen's panels over the whole window, each under its tag and on the back
 * stack. The int pageId goes into the panel's arguments.
 */
public class FragmentTransactions {

    /**
     * Only opens a transaction on fm; nothing is added until the caller fills it and commits it.
     */
    public static FragmentTransaction beginTransaction(FragmentManager fm) {
        return fm.beginTransaction();
    }

    /**
     * android.R.id.content is the activity's root content view, so the panel covers everything the
     * activity shows. The same tag names both the fragment and its back stack entry, so a back
     * press pops this entry and removes the panel. No lookup by tag is made first, so calling
     * twice with one tag adds two panels and two entries. commit() runs later on the main thread
     * and throws if fm has already saved its state.
     */
    public static void showPanel(FragmentManager fm, String tag, Fragment fragment) {
        fm.beginTransaction().add(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * The three classroom methods build the same ClassroomFragment and differ only in the title
     * resource passed to withArguments.
     */
    public static void showClassroom(FragmentManager fm, String tag, int pageId) {
        showPanel(fm, tag, PanelFragment.withArguments(new ClassroomFragment(), R.string.panel_classroom, pageId));
    }

    public static void showMyClass(FragmentManager fm, String tag, int pageId) {
        showPanel(fm, tag, PanelFragment.withArguments(new ClassroomFragment(), R.string.panel_my_class, pageId));
    }

    public static void showClassroomNew(FragmentManager fm, String tag, int pageId) {
        showPanel(fm, tag, PanelFragment.withArguments(new ClassroomFragment(), R.string.panel_classroom_new, pageId));
    }

    public static void showReadRecord(FragmentManager fm, String tag, int pageId) {
        showPanel(fm, tag, PanelFragment.withArguments(new ReadRecordFragment(), R.string.panel_read_record, pageId));
    }

    /**
     * Organisation info and account safety use a plain PanelFragment from newInstance, given only
     * the title and pageId, with no subclass of their own.
     */
    public static void showOrgInfo(FragmentManager fm, String tag, int pageId) {
        showPanel(fm, tag, PanelFragment.newInstance(R.string.panel_org_info, pageId));
    }

    public static void showTraining(FragmentManager fm, String tag, int pageId) {
        showPanel(fm, tag, PanelFragment.withArguments(new TrainingFragment(), R.string.panel_training, pageId));
    }

    public static void showBabyInfo(FragmentManager fm, String tag, int pageId) {
        showPanel(fm, tag, PanelFragment.withArguments(new BabyInfoFragment(), R.string.panel_baby_info, pageId));
    }

    public static void showAccountSafe(FragmentManager fm, String tag, int pageId) {
        showPanel(fm, tag, PanelFragment.newInstance(R.string.panel_account_safe, pageId));
    }

    public static void showBookCase(FragmentManager fm, String tag, int pageId) {
        showPanel(fm, tag, PanelFragment.withArguments(new BookcaseFragment(), R.string.panel_bookcase, pageId));
    }

    public static void showUserCancel(FragmentManager fm, String tag, int pageId) {
        showPanel(fm, tag, PanelFragment.withArguments(new UserCancelFragment(), R.string.panel_user_cancel, pageId));
    }

    /**
     * The agreement page does not go through PanelFragment; pageId and agreementType both go to
     * AgreementFragment.newInstance.
     */
    public static void showAgreement(FragmentManager fm, String tag, int pageId, int agreementType) {
        showPanel(fm, tag, AgreementFragment.newInstance(pageId, agreementType));
    }

    /**
     * The listener is set on the instance before showPanel commits, so it is in place before the
     * fragment is attached; the other listener-taking methods keep the same order.
     */
    public static void showAboutUs(FragmentManager fm, String tag, HostListener listener, int pageId) {
        AboutUsFragment fragment = PanelFragment.withArguments(new AboutUsFragment(), R.string.panel_about_us, pageId);
        fragment.setListener(listener);
        showPanel(fm, tag, fragment);
    }

    public static void showPromo(FragmentManager fm, String tag, HostListener listener, int pageId) {
        PromoFragment fragment = PanelFragment.withArguments(new PromoFragment(), R.string.panel_promo, pageId);
        fragment.setListener(listener);
        showPanel(fm, tag, fragment);
    }

    public static void showService(FragmentManager fm, String tag, HostListener listener, int pageId) {
        ServiceFragment fragment = PanelFragment.withArguments(new ServiceFragment(), R.string.panel_service, pageId);
        fragment.setListener(listener);
        showPanel(fm, tag, fragment);
    }

    public static void showFavorite(FragmentManager fm, String tag, HostListener listener, int pageId) {
        FavoriteFragment fragment = PanelFragment.withArguments(new FavoriteFragment(), R.string.panel_favorite, pageId);
        fragment.setListener(listener);
        showPanel(fm, tag, fragment);
    }

    public static void showActivate(FragmentManager fm, String tag, HostListener listener, int pageId) {
        ActivateFragment fragment = PanelFragment.withArguments(new ActivateFragment(), R.string.panel_activate, pageId);
        fragment.setListener(listener);
        showPanel(fm, tag, fragment);
    }

    public static void showMessage(FragmentManager fm, String tag, boolean needRefresh, HostListener listener,
                                   int pageId) {
        MessageFragment fragment = PanelFragment.withArguments(new MessageFragment(), R.string.panel_message, pageId);
        // requireArguments throws IllegalStateException when no Bundle is set, so this line
        // depends on withArguments having given the fragment its arguments; need_refresh goes into
        // that Bundle.
        fragment.requireArguments().putBoolean("need_refresh", needRefresh);
        fragment.setListener(listener);
        showPanel(fm, tag, fragment);
    }

    public static void showPurchase(FragmentManager fm, String tag, boolean showTips, HostListener listener,
                                    int pageId) {
        PurchaseFragment fragment = PanelFragment.withArguments(new PurchaseFragment(), R.string.panel_purchase, pageId);
        // As with need_refresh, show_tips travels in the fragment's arguments rather than through
        // a setter.
        fragment.requireArguments().putBoolean("show_tips", showTips);
        fragment.setListener(listener);
        showPanel(fm, tag, fragment);
    }

    public static void showSetting(FragmentManager fm, String tag, HostListener listener,
                                   SettingFragment.SettingCallback callback, int pageId) {
        SettingFragment fragment = PanelFragment.withArguments(new SettingFragment(), R.string.panel_setting, pageId);
        // Settings and edit info take their HostListener through setHostListener rather than
        // setListener and also get a screen-specific callback; both are set before the commit.
        fragment.setHostListener(listener);
        fragment.setSettingCallback(callback);
        showPanel(fm, tag, fragment);
    }

    public static void showEditInfo(FragmentManager fm, String tag, HostListener listener,
                                    EditInfoFragment.EditInfoCallback callback, int pageId) {
        EditInfoFragment fragment = PanelFragment.withArguments(new EditInfoFragment(), R.string.panel_edit_info, pageId);
        fragment.setHostListener(listener);
        fragment.setEditInfoCallback(callback);
        showPanel(fm, tag, fragment);
    }
}
