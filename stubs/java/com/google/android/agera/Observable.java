// Stand-in for Agera's Observable: something that tells its updatables when it changes.
package com.google.android.agera;

import android.support.annotation.NonNull;

public interface Observable {
    void addUpdatable(@NonNull Updatable updatable);

    void removeUpdatable(@NonNull Updatable updatable);
}
