// Stands in for the Android-PickerView library (com.bigkoo.pickerview): hook on the picker's custom layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** Called once with the inflated custom layout, to wire its buttons. */
    void customLayout(View v);
}
