/*
 * Picks its title from the agreement type stored in its arguments next to the page id, in place of
 * a title resource. Return closes the panel through a CloseAgreementEvent when a subscriber for it
 * is registered, and otherwise falls back to the panel's normal return path.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import cn.touchv.app.R;

/**
 * An agreement panel: type 1 the user agreement, 2 the privacy policy, 4 the recharge agreement.
 * Return is posted as a CloseAgreementEvent.
 */
public class AgreementFragment extends PanelFragment {
    public static final String ARG_AGREEMENT_TYPE = "agreement_type";

    public static AgreementFragment newInstance(int pageId, int agreementType) {
        // Title resource 0 is passed because getTitle here replaces the base title. The type is
        // added to the same bundle that withArguments created.
        AgreementFragment fragment = withArguments(new AgreementFragment(), 0, pageId);
        fragment.requireArguments().putInt(ARG_AGREEMENT_TYPE, agreementType);
        return fragment;
    }

    public int getAgreementType() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(ARG_AGREEMENT_TYPE);
    }

    @Override
    protected CharSequence getTitle() {
        // Type 1, the 0 returned for missing arguments, and any unknown type all fall through to
        // the user agreement title.
        switch (getAgreementType()) {
            case 2:
                return getString(R.string.panel_privacy);
            case 4:
                return getString(R.string.panel_recharge_agreement);
            default:
                return getString(R.string.panel_agreement);
        }
    }

    @Override
    protected void onReturnClick() {
        // Posting only when someone listens keeps the press from being lost. Otherwise the base
        // class tries the host listener, then ChildReturnEvent, then the back stack.
        if (EventBus.getDefault().hasSubscriberForEvent(CloseAgreementEvent.class)) {
            EventBus.getDefault().post(new CloseAgreementEvent());
        } else {
            super.onReturnClick();
        }
    }

    /**
     * Asks the personal screen to close the agreement panel.
     */
    public static class CloseAgreementEvent {
    }
}
