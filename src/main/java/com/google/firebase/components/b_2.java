/*
 * ComponentFactory that returns the instance it was built with on every call, after passing that
 * instance and the container to Component.access$3500.
 */
package com.google.firebase.components;

public final class b_2 implements ComponentFactory {

    public final Object a;

    public b_2(Object instance) {
        this.a = instance;
    }

    @Override
    public final Object a(ComponentContainer container) {
        Object instance = this.a;
        Component.access$3500(instance, container);
        return instance;
    }
}
