/*
 * Wires the six views of ConServiceAdapter.CardHolder, one image and five text fields, to their
 * ids in the row layout, and releases them on unbind. Each lookup is required and typed, so a
 * missing id or a view of another class fails when binding runs rather than later when the view is
 * used. unbind clears target first and throws IllegalStateException if it is called a second time.
 */
package com.jallato.yanshanlife.main.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallato.yanshanlife.R;

public class ConServiceAdapter$CardHolder_ViewBinding implements Unbinder {
  private ConServiceAdapter.CardHolder target;

  @UiThread
  public ConServiceAdapter$CardHolder_ViewBinding(ConServiceAdapter.CardHolder target, View source) {
    this.target = target;

    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_class = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'tv_class'", TextView.class);
    target.tv_tel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tv_tel'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConServiceAdapter.CardHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views once the binding is
    // released.
    target.iv_pic = null;
    target.tv_name = null;
    target.tv_class = null;
    target.tv_tel = null;
    target.tv_content = null;
    target.tv_time = null;
  }
}
