/*
 * Binds HomeListAdapter.CardHolder's icon ImageView and name TextView to their ids in the row
 * layout and releases both on unbind. Both lookups are required, so a row layout missing either id
 * fails when binding runs. A second unbind throws IllegalStateException because target is already
 * null.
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

public class HomeListAdapter$CardHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.CardHolder target;

  @UiThread
  public HomeListAdapter$CardHolder_ViewBinding(HomeListAdapter.CardHolder target, View source) {
    this.target = target;

    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeListAdapter.CardHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_name = null;
  }
}
