/*
 * Links a DataDialog's nickname field and its confirm and cancel buttons to views found by id,
 * either under the dialog window's decor view or under a given root, and clears them again in
 * unbind. Each lookup is a required one, so a layout lacking any of these ids fails when binding,
 * not later when the field is used.
 */
package com.jallato.yanshanlife.my.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallato.yanshanlife.R;

public class DataActivity$DataDialog_ViewBinding implements Unbinder {
  private DataActivity.DataDialog target;

  @UiThread
  public DataActivity$DataDialog_ViewBinding(DataActivity.DataDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataActivity$DataDialog_ViewBinding(DataActivity.DataDialog target, View source) {
    this.target = target;

    target.et_named = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_named'", EditText.class);
    target.btn_sure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btn_sure'", Button.class);
    target.btn_cancal = Utils.findRequiredViewAsType(source, R.id.btn_cancal, "field 'btn_cancal'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataActivity.DataDialog target = this.target;
    // A binding can be cleared once only; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_named = null;
    target.btn_sure = null;
    target.btn_cancal = null;
  }
}
