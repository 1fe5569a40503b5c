/*
 * Ties the view fields of a SqIndexAdapter.CardHolder to the views of its row and later lets them
 * go. The constructor looks up seven ids in the row view and stores each one in the holder. unbind
 * clears the same seven fields. target is the only shared state: it is set by the constructor and
 * nulled by unbind.
 */
package com.jallato.yanshanlife.shequ.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.ui.GridViewInScrollView;

public class SqIndexAdapter$CardHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; it is null once unbind has run, which is how a
   * repeated unbind is detected.
   */
  private SqIndexAdapter.CardHolder target;

  @UiThread
  public SqIndexAdapter$CardHolder_ViewBinding(SqIndexAdapter.CardHolder target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the given class;
    // the quoted field name goes into that error message.
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.gv_pic = Utils.findRequiredViewAsType(source, R.id.gv_pic, "field 'gv_pic'", GridViewInScrollView.class);
    target.tv_zan = Utils.findRequiredViewAsType(source, R.id.tv_zan, "field 'tv_zan'", TextView.class);
    target.tv_reply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tv_reply'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SqIndexAdapter.CardHolder target = this.target;
    // A second unbind finds target already null and fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so even one unbind call leaves this binding holding no reference
    // to the holder.
    this.target = null;

    target.iv_header = null;
    target.tv_name = null;
    target.tv_time = null;
    target.tv_content = null;
    target.gv_pic = null;
    target.tv_zan = null;
    target.tv_reply = null;
  }
}
