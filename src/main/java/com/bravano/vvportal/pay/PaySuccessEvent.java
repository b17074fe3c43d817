package com.bravano.vvportal.pay;

import com.bravano.vvportal.datasource.bean.OrderBean;

/**
 * Tells that an order was paid.
 */
public class PaySuccessEvent {
    /**
     * The paid order, as handed in by whoever posts the event.
     */
    public final OrderBean order;

    public PaySuccessEvent(OrderBean order) {
        this.order = order;
    }
}
