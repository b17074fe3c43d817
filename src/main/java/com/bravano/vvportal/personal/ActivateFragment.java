/*
 * Adds a code field, an activate button and an initially empty result row below the panel's title.
 * Each press posts the trimmed, URI-encoded code together with the member id to the server's
 * activate path through the app's request queue. The row then shows the done text on any success
 * response or the refused text on any error, without reading the response body.
 */
package com.bravano.vvportal.personal;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bravano.vvportal.BaseApplication;

import cn.touchv.app.R;

/**
 * The panel for activating with a code: the code is sent to the app's server, and its answer
 * (activated, or refused) shows under the button.
 */
public class ActivateFragment extends PanelFragment {

    @Override
    protected void addRows(LayoutInflater inflater, LinearLayout rows) {
        EditText code = new EditText(inflater.getContext());
        code.setHint(R.string.activate_code);
        rows.addView(code);
        Button send = new Button(inflater.getContext());
        send.setText(R.string.panel_activate);
        rows.addView(send);
        TextView result = addRow(inflater, rows, "", null);
        // Every press sends a new request, and answers that arrive later overwrite the result row
        // in the order they arrive.
        send.setOnClickListener(v -> BaseApplication.instance.requestQueue.add(new StringRequest(Request.Method.POST,
                BaseApplication.instance.config.baseUrl + "/activate?member_id=" + BaseApplication.instance.getMemberId()
                        + "&code=" + android.net.Uri.encode(code.getText().toString().trim()),
                response -> result.setText(R.string.activate_done),
                error -> result.setText(R.string.activate_refused))));
    }
}
