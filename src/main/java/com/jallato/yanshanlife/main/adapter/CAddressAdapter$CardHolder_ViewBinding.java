/*
 * Binds the three TextViews of CAddressAdapter.CardHolder to their ids in the row layout and
 * releases them on unbind. Each lookup is required and typed, so a missing id or a view of another
 * class fails when binding runs. unbind may be called once; a second call finds target already
 * null and throws IllegalStateException.
 */
package com.jallato.yanshanlife.main.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallato.yanshanlife.R;

public class CAddressAdapter$CardHolder_ViewBinding implements Unbinder {
  private CAddressAdapter.CardHolder target;

  @UiThread
  public CAddressAdapter$CardHolder_ViewBinding(CAddressAdapter.CardHolder target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_tel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tv_tel'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CAddressAdapter.CardHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind fails fast instead of touching a
    // released holder.
    this.target = null;

    target.tv_name = null;
    target.tv_tel = null;
    target.tv_address = null;
  }
}
