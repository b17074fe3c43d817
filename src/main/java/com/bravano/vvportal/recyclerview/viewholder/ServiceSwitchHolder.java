/*
 * Shows the two service tabs, keeping the choice in each tab's selected flag. The constructor
 * binds the starting index, so the tabs are right before any later bind. A tap does not change the
 * tabs itself; it only tells the listener, and the new choice shows once bind is called with it.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

/**
 * The two tabs above the services: -1 selects the first list, 1 the second, as in
 * ServiceListAdapter; a tap on the other tab tells the listener which to show.
 */
public class ServiceSwitchHolder extends RecyclerView.ViewHolder {
    private final TextView first;
    private final TextView second;

    public interface ServiceSwitchListener {
        void onServiceSwitch(int selectedIndex);
    }

    public ServiceSwitchHolder(View view, int selectedIndex, ServiceSwitchListener listener) {
        super(view);
        first = view.findViewById(R.id.tv_service_tab_first);
        second = view.findViewById(R.id.tv_service_tab_second);
        first.setOnClickListener(v -> {
            // A tap on the tab already selected is ignored, so the listener is not asked to show
            // the list that is already showing.
            if (!first.isSelected()) {
                listener.onServiceSwitch(-1);
            }
        });
        second.setOnClickListener(v -> {
            if (!second.isSelected()) {
                listener.onServiceSwitch(1);
            }
        });
        bind(selectedIndex);
    }

    public void bind(int selectedIndex) {
        select(first, selectedIndex == -1);
        // Any index other than -1 selects the second tab; both 0 and 1 do. This keeps exactly one
        // tab selected.
        select(second, selectedIndex != -1);
    }

    private static void select(TextView tab, boolean selected) {
        tab.setSelected(selected);
        // A null typeface keeps the view's default family and changes only the weight.
        tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
