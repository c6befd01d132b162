package com.velratia.dongdekuai.event;

import com.velratia.dongdekuai.bean.OrderData;

/** An order to print on the paired Bluetooth printer. */
public class BuletoothEvent {
    private final OrderData orderData;

    public BuletoothEvent(OrderData orderData) {
        this.orderData = orderData;
    }

    public OrderData getOrderData() {
        return orderData;
    }
}
