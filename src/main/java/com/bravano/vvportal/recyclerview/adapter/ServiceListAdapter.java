/*
 * Shows a list whose first row is a switch button and whose later rows are services. The rows come
 * from one of two lists, chosen by selectedIndex: -1 picks services, and any other value picks
 * switchedServices. When both lists are empty, the adapter shows a single no-purchase row instead.
 * setData replaces both lists and redraws everything, and each holder gets the listener passed
 * into the constructor.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.datasource.bean.ServiceItem;
import com.bravano.vvportal.recyclerview.viewholder.NoPurchaseHolder;
import com.bravano.vvportal.recyclerview.viewholder.ServiceHolder;
import com.bravano.vvportal.recyclerview.viewholder.ServiceSwitchHolder;

import java.util.ArrayList;

public class ServiceListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private ArrayList<ServiceItem> switchedServices;
    private ArrayList<ServiceItem> services;

    private final NoPurchaseHolder.NoPurchaseListener noPurchaseListener;
    private ServiceSwitchHolder.ServiceSwitchListener serviceSwitchListener;
    private ServiceHolder.ServiceListener serviceListener;

    // 最后选择在第几个btn
    private int selectedIndex;

    private boolean hasContent;


    public ServiceListAdapter(Context context, NoPurchaseHolder.NoPurchaseListener noPurchaseListener, ServiceSwitchHolder.ServiceSwitchListener serviceSwitchListener, ServiceHolder.ServiceListener serviceListener) {
        inflater = LayoutInflater.from(context);

        this.noPurchaseListener = noPurchaseListener;
        this.serviceSwitchListener = serviceSwitchListener;
        this.serviceListener = serviceListener;

        switchedServices = new ArrayList<>();
        services = new ArrayList<>();

        // -1 selects the services list; any other value selects switchedServices, in both
        // getItemCount and onBindViewHolder.
        selectedIndex = -1;
        // Starts true so that the no-purchase row shown before any setData call is told there is
        // content.
        hasContent = true;

    }

    /**
     * lists must hold at least two entries: index 0 replaces services and index 1 replaces
     * switchedServices. selectedIndex is stored before notifyDataSetChanged so the new count and
     * binding use it.
     */
    public void setData(ArrayList<ArrayList<ServiceItem>> lists, int selectedIndex) {
        // Stays false only when both incoming lists are empty.
        hasContent = false;

        this.selectedIndex = selectedIndex;

        services.clear();
        switchedServices.clear();

        ArrayList<ServiceItem> newServices = lists.get(0);
        ArrayList<ServiceItem> newSwitchedServices = lists.get(1);
        if (newServices.size() > 0) {
            services.addAll(newServices);
            hasContent = true;
        }

        if (newSwitchedServices.size() > 0) {
            switchedServices.addAll(newSwitchedServices);
            hasContent = true;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the switch header, e.g. three services with selectedIndex -1 gives 4
        // rows. If the selected list is empty but the other is not, only the header appears.
        if (services.isEmpty() && switchedServices.isEmpty()) return 1;
        return (selectedIndex == -1 ? services.size() : switchedServices.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type switches from 0 to 2 at position 0 as soon as either list has items.
        if (services.isEmpty() && switchedServices.isEmpty())
            return 0;

        if (position == 0)
            return 2;

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        if (viewType == 0) {
            view = inflater.inflate(R.layout.holder_no_purchase, parent, false);
            viewHolder = new NoPurchaseHolder(view, noPurchaseListener);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.holder_service_switch_btn, parent, false);
            // The holder gets selectedIndex at creation, and bind passes it again because a
            // recycled holder may hold an older value.
            viewHolder = new ServiceSwitchHolder(view, selectedIndex, serviceSwitchListener);
        } else {
            view = inflater.inflate(R.layout.holder_service, parent, false);
            viewHolder = new ServiceHolder(view, serviceListener);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServiceHolder) {

            ServiceHolder serviceHolder = (ServiceHolder) holder;
            // position - 1 skips the header row, so position 1 maps to index 0 of the selected
            // list.
            ServiceItem serviceItem = (selectedIndex == -1 ? services.get(position - 1) : switchedServices.get(position - 1));
            serviceHolder.bind(serviceItem);

        } else if (holder instanceof ServiceSwitchHolder) {

            ServiceSwitchHolder serviceSwitchHolder = (ServiceSwitchHolder) holder;
            serviceSwitchHolder.bind(selectedIndex);

        } else if (holder instanceof NoPurchaseHolder) {

            NoPurchaseHolder purchaseHolder = (NoPurchaseHolder) holder;
            // hasContent is false here only after setData received two empty lists.
            purchaseHolder.update(2, hasContent);

        }
    }
}
