/*
 * Shows the member's stored services in a RecyclerView added under the panel's rows, one list at a
 * time, and opens a tapped service's url in a web page. The database is read on the application
 * executor. The result is posted back through the list into the services field and the adapter.
 * After that, a tab change calls showList, which gives the adapter the same loaded lists with the
 * chosen index.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.browser.PureWebActivity;
import com.bravano.vvportal.database.content.ContentRepository;
import com.bravano.vvportal.database.helper.core.DbManager;
import com.bravano.vvportal.datasource.bean.ServiceItem;
import com.bravano.vvportal.recyclerview.adapter.ServiceListAdapter;

import java.util.ArrayList;

import cn.touchv.app.R;

/**
 * The member's stored services, normal and special, one list at a time under two tabs, or a
 * no-purchase row when there are none; a tapped service with a url opens it.
 */
public class ServiceFragment extends PanelFragment {
    private ServiceListAdapter adapter;
    private ArrayList<ArrayList<ServiceItem>> services;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no data, and its two callbacks route tab choices to showList and
        // item taps to open.
        adapter = new ServiceListAdapter(requireContext(), null, this::showList, this::open);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
        LinearLayout rows = view.findViewById(R.id.ll_panel_rows);
        rows.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The member id is read here, before the background task, so the whole load uses that one
        // value.
        int memberId = BaseApplication.instance.getMemberId();
        BaseApplication.instance.executor.execute(() -> {
            ArrayList<ArrayList<ServiceItem>> loaded;
            try {
                loaded = ContentRepository.getInstance().loadServices(DbManager.getInstance().openDatabase(), memberId);
            } finally {
                // The finally block closes the database even when loadServices throws, so each
                // open is matched by one close.
                DbManager.getInstance().closeDatabase();
            }
            // Posting through the list brings the result back to the UI thread, where services and
            // the adapter are changed together.
            list.post(() -> {
                services = loaded;
                adapter.setData(loaded, -1);
            });
        });
    }

    private void showList(int selectedIndex) {
        // Until the load has posted, services is still null, and that null is what the adapter
        // gets.
        adapter.setData(services, selectedIndex);
    }

    private void open(ServiceItem item) {
        // A service with a null or empty url does nothing when tapped.
        if (!TextUtils.isEmpty(item.url)) {
            PureWebActivity.start(requireContext(), item.url, "FRAG_SERVICE");
        }
    }
}
