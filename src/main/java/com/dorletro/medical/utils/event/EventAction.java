/*
 * Carries a string key and an optional payload as one object, so one EventBus event type can stand
 * for many kinds of notification.
 */
package com.dorletro.medical.utils.event;

import android.text.TextUtils;

import java.io.Serializable;

public class EventAction implements Serializable {

    public String action;
    public Object object;

    public static EventAction create(String action, Object object) {
        EventAction eventAction = new EventAction();
        eventAction.action = action;
        eventAction.object = object;

        return eventAction;
    }

    /**
     * True when the stored key equals the given one; TextUtils.equals also counts two nulls as
     * equal.
     */
    public boolean getAction(String action) {
        return TextUtils.equals(this.action, action);
    }

    public Object getObject() {
        return object;
    }
}
