/*
 * Binds a DoubleGridView's three GridViewInScrollView sections (top, center and bottom) and its
 * confirm button. Each is found by id and stored in a field. unbind nulls them again and may run
 * only once. The one-argument constructor searches from the view itself, so the ids must be inside
 * its own hierarchy.
 */
package com.jallato.yanshanlife.main.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallato.yanshanlife.R;
import com.jallato.yanshanlife.base.ui.GridViewInScrollView;

public class DoubleGridView_ViewBinding implements Unbinder {
  private DoubleGridView target;

  @UiThread
  public DoubleGridView_ViewBinding(DoubleGridView target) {
    this(target, target);
  }

  @UiThread
  public DoubleGridView_ViewBinding(DoubleGridView target, View source) {
    this.target = target;

    target.mTopGrid = Utils.findRequiredViewAsType(source, R.id.grid_top, "field 'mTopGrid'", GridViewInScrollView.class);
    target.mBottomGrid = Utils.findRequiredViewAsType(source, R.id.grid_bottom, "field 'mBottomGrid'", GridViewInScrollView.class);
    target.mCenter = Utils.findRequiredViewAsType(source, R.id.grid_center, "field 'mCenter'", GridViewInScrollView.class);
    target.bt_confirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'bt_confirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoubleGridView target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopGrid = null;
    target.mBottomGrid = null;
    target.mCenter = null;
    target.bt_confirm = null;
  }
}
