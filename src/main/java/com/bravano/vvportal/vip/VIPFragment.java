package com.bravano.vvportal.vip;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.member.MemberInfo;
import com.bravano.vvportal.personal.PanelFragment;
import com.bravano.vvportal.util.FragmentTransactions;

import cn.touchv.app.R;

/**
 * The VIP panel: shows whether the member is a VIP and until when. Nothing is sold here.
 */
public class VIPFragment extends PanelFragment {
    public static final String TAG = "FRAG_VIP";

    public static void open(FragmentManager fm) {
        show(fm, false);
    }

    /**
     * popManager first pops a VIP panel already on the back stack, so only one stays open.
     */
    public static void show(FragmentManager fm, boolean popManager) {
        if (popManager && fm.findFragmentByTag(TAG) != null) {
            // popBackStack is asynchronous and matches the back stack entry named TAG, popping it
            // and every entry above it.
            fm.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransactions.showPanel(fm, TAG, withArguments(new VIPFragment(), R.string.panel_vip, 0));
    }

    @Override
    protected void addRows(LayoutInflater inflater, LinearLayout rows) {
        // No application instance or no member shows the not-VIP row.
        MemberInfo member = BaseApplication.instance == null ? null : BaseApplication.instance.getMember();
        if (member != null && member.isVip()) {
            addRow(inflater, rows, getString(R.string.panel_vip_until, member.getVipExpireText()), null);
        } else {
            addRow(inflater, rows, getString(R.string.panel_vip_none), null);
        }
    }

    @Override
    protected void onReturnClick() {
        // Pops only the top entry.
        getParentFragmentManager().popBackStack();
    }
}
