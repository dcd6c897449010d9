package com.qd.gtcom.yueyi_android.model;

import org.greenrobot.eventbus.EventBus;

/**
 * An event on the app's EventBus: a number that says what happened and an optional payload.
 */
public class BusEvent {
    public int event;
    public Object obj;

    public BusEvent(int event) {
        this.event = event;
    }

    public BusEvent(int event, Object obj) {
        this.event = event;
        this.obj = obj;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
