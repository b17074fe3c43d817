package com.bravano.vvportal.personal;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.touchv.app.R;

/**
 * The member's purchases panel: their purchase state, as the host's billing tells it (0 nothing
 * bought, 1 a purchase made, 2 one not finished), and the tips when the panel is opened with them.
 */
public class PurchaseFragment extends PanelFragment {

    @Override
    protected void addRows(LayoutInflater inflater, LinearLayout rows) {
        // With no host implementing PersonalCallback the state is 0, shown as not purchased.
        int status = getActivity() instanceof PersonalFragment.PersonalCallback
                ? ((PersonalFragment.PersonalCallback) getActivity()).getUserStatus() : 0;
        // Any state other than 0 or 1 shows as unfinished.
        addRow(inflater, rows, getString(status == 0 ? R.string.not_purchased
                : status == 1 ? R.string.purchase_made : R.string.purchase_unfinished), null);
        // requireArguments throws on a panel without arguments. A missing show_tips counts as
        // false.
        if (requireArguments().getBoolean("show_tips")) {
            addRow(inflater, rows, getString(R.string.purchase_tips), null);
        }
    }
}
