package com.zerog.ia.installer.events;

import unnamed.InstallEvent;

/*
 * Sent when a piece (or another task) has finished its work.
 */
public class EndEvent extends InstallEvent {
    private Object detail;

    /**
     * The detail is null when this constructor is used.
     */
    public EndEvent(Object source) {
        this(source, null);
    }

    public EndEvent(Object source, Object detail) {
        super(source);
        this.detail = detail;
    }

    /**
     * May be null.
     */
    public Object getDetail() {
        return this.detail;
    }
}
