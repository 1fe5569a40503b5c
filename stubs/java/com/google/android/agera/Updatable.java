// Stand-in for Agera's Updatable: told when an observed thing has changed.
package com.google.android.agera;

public interface Updatable {
    void update();
}
