/*
 * Wires a CardHolder's view fields to the views in its item layout and later clears them again.
 * The constructor looks up each view id in source, requires it to exist and to match the field's
 * type, and keeps the holder. unbind then nulls those same fields and drops the holder, so it can
 * run only once for each binding.
 */
package com.jallato.yanshanlife.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallato.yanshanlife.R;

public class OrderAdapter$CardHolder_ViewBinding implements Unbinder {
  private OrderAdapter.CardHolder target;

  @UiThread
  public OrderAdapter$CardHolder_ViewBinding(OrderAdapter.CardHolder target, View source) {
    // Kept so unbind can reach the same holder; it is nulled there to mark the binding as cleared.
    this.target = target;

    target.lv_goods = Utils.findRequiredViewAsType(source, R.id.lv_goods, "field 'lv_goods'", ListView.class);
    target.tv_shop_name = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tv_shop_name'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.ll_button = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'll_button'", LinearLayout.class);
    target.btn_agin = Utils.findRequiredViewAsType(source, R.id.btn_agin, "field 'btn_agin'", Button.class);
    target.btn_eva = Utils.findRequiredViewAsType(source, R.id.btn_eva, "field 'btn_eva'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAdapter.CardHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_goods = null;
    target.tv_shop_name = null;
    target.tv_state = null;
    target.tv_time = null;
    target.tv_price = null;
    target.ll_button = null;
    target.btn_agin = null;
    target.btn_eva = null;
  }
}
