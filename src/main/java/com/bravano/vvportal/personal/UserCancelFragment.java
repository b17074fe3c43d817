package com.bravano.vvportal.personal;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.personal.event.UserCancelSuccessEvent;

import org.greenrobot.eventbus.EventBus;

import cn.touchv.app.R;

/**
 * The cancel-account panel, in steps: 0 the notice and its button; 1 once the cancel request is
 * sent to the account service; 2 when the account is cancelled, where the host calls finishCancel.
 */
public class UserCancelFragment extends PanelFragment {
    /**
     * Starts at 0. It becomes 1 on the tap and 2 only when the service answers.
     */
    private int step;

    public int getStep() {
        return step;
    }

    @Override
    protected void addRows(LayoutInflater inflater, LinearLayout rows) {
        TextView notice = addRow(inflater, rows, getString(R.string.user_cancel_notice), null);
        TextView button = addRow(inflater, rows, getString(R.string.panel_user_cancel), null);
        button.setOnClickListener(v -> {
            step = 1;
            // The button is never enabled again, even after a failure, when step stays 1 and the
            // notice shows the network error.
            button.setEnabled(false);
            notice.setText(R.string.user_cancel_sent);
            BaseApplication.instance.requestQueue.add(new StringRequest(Request.Method.POST,
                    BaseApplication.instance.config.baseUrl + "/account/cancel?member_id="
                            + BaseApplication.instance.getMemberId(),
                    response -> {
                        // Step 2 is reached only on a response; the host then calls finishCancel.
                        step = 2;
                        notice.setText(R.string.user_cancel_done);
                    },
                    error -> notice.setText(R.string.network_error)));
        });
    }

    /** The account is cancelled: the panel closes and the member is signed out. */
    public void finishCancel() {
        // Pops the back stack, then posts UserCancelSuccessEvent so the member is signed out.
        getParentFragmentManager().popBackStack();
        EventBus.getDefault().post(new UserCancelSuccessEvent());
    }
}
