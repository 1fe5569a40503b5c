/*
 * Binds a BusinessListsAdapter.CardHolder to the views of its card layout. The constructor looks
 * up each view by id under source and stores it in the holder field of the same name. unbind later
 * nulls those same fields. Utils.findRequiredViewAsType fails when an id is absent or its view has
 * another type, and the quoted field name is used in that failure message.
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

public class BusinessListsAdapter$CardHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private BusinessListsAdapter.CardHolder target;

  @UiThread
  public BusinessListsAdapter$CardHolder_ViewBinding(BusinessListsAdapter.CardHolder target,
      View source) {
    this.target = target;

    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_ps = Utils.findRequiredViewAsType(source, R.id.tv_ps, "field 'tv_ps'", TextView.class);
    target.tv_yx = Utils.findRequiredViewAsType(source, R.id.tv_yx, "field 'tv_yx'", TextView.class);
    target.tv_jl = Utils.findRequiredViewAsType(source, R.id.tv_jl, "field 'tv_jl'", TextView.class);
    target.tv_pssj = Utils.findRequiredViewAsType(source, R.id.tv_pssj, "field 'tv_pssj'", TextView.class);
    target.tv_dj = Utils.findRequiredViewAsType(source, R.id.tv_dj, "field 'tv_dj'", TextView.class);
    target.tv_mj = Utils.findRequiredViewAsType(source, R.id.tv_mj, "field 'tv_mj'", TextView.class);
    target.tv_xx = Utils.findRequiredViewAsType(source, R.id.tv_xx, "field 'tv_xx'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessListsAdapter.CardHolder target = this.target;
    // A binding may be cleared only once; a repeated call throws instead of silently nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_name = null;
    target.tv_ps = null;
    target.tv_yx = null;
    target.tv_jl = null;
    target.tv_pssj = null;
    target.tv_dj = null;
    target.tv_mj = null;
    target.tv_xx = null;
    target.tv_state = null;
  }
}
