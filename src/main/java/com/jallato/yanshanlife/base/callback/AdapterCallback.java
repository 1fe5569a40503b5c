/*
 * No-op callback whose execute method subclasses override to receive adapter events.
 */
package com.jallato.yanshanlife.base.callback;

public class AdapterCallback {

    public void execute(BaseAdapterEvent event) {
    }
}
