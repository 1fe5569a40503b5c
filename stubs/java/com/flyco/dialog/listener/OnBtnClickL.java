// Stands in for the FlycoDialog library (com.flyco.dialog): a dialog button's callback.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
