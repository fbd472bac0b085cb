/*
 * Runnable that captures one map entry and an Event and hands both to EventBus.access$3400 when
 * run, so that call is put off until run.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map;

public final class h_2 implements Runnable {

    public final Map.Entry b;

    public final Event c;

    public h_2(Map.Entry entry, Event event) {
        this.b = entry;
        this.c = event;
    }

    @Override
    public final void run() {
        EventBus.access$3400(this.b, this.c);
    }
}
