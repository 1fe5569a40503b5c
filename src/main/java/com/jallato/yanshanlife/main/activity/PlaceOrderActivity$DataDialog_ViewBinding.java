/*
 * Looks up the remark dialog's edit field and two buttons by id, stores them in the dialog's
 * fields, and clears them again on unbind.
 */
package com.jallato.yanshanlife.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallato.yanshanlife.R;

public class PlaceOrderActivity$DataDialog_ViewBinding implements Unbinder {
  private PlaceOrderActivity.DataDialog target;

  @UiThread
  public PlaceOrderActivity$DataDialog_ViewBinding(PlaceOrderActivity.DataDialog target) {
    // Without a given root view, the search for the views starts at the dialog window's decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaceOrderActivity$DataDialog_ViewBinding(PlaceOrderActivity.DataDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.et_named = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_named'", EditText.class);
    target.btn_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btn_sure'", Button.class);
    target.btn_cancal = Utils.findRequiredViewAsType(source, R.id.btn_cancal, "field 'btn_cancal'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceOrderActivity.DataDialog target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_named = null;
    target.btn_sure = null;
    target.btn_cancal = null;
  }
}
