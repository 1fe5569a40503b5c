/*
 * Connects the cart dialog's view fields to the widgets in its layout and releases them again. The
 * constructor looks up each view by id inside the given source and stores it on the target, and
 * unbind drops every reference; a binding can be unbound only once.
 */
package com.jallato.yanshanlife.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallato.yanshanlife.R;

public class ShopGoodsFrg$CartDialog_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null so that a second unbind fails at the check
   * there.
   */
  private ShopGoodsFrg.CartDialog target;

  @UiThread
  public ShopGoodsFrg$CartDialog_ViewBinding(ShopGoodsFrg.CartDialog target) {
    // With no explicit source, views are searched in the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopGoodsFrg$CartDialog_ViewBinding(ShopGoodsFrg.CartDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or has another widget type, and the message names the
    // field. rl_dcart is read from the rl_cart inside the dialog's own view.
    target.lv_one_pag = Utils.findRequiredViewAsType(source, R.id.lv_one_pag, "field 'lv_one_pag'", ListView.class);
    target.lv_two_pag = Utils.findRequiredViewAsType(source, R.id.lv_two_pag, "field 'lv_two_pag'", ListView.class);
    target.rl_dcart = Utils.findRequiredViewAsType(source, R.id.rl_cart, "field 'rl_dcart'", RelativeLayout.class);
    target.tv_dnum = Utils.findRequiredViewAsType(source, R.id.tv_dnum, "field 'tv_dnum'", TextView.class);
    target.tv_dallprice = Utils.findRequiredViewAsType(source, R.id.tv_dallprice, "field 'tv_dallprice'", TextView.class);
    target.btn_dqs = Utils.findRequiredViewAsType(source, R.id.btn_dqs, "field 'btn_dqs'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a repeated unbind hits the null check and
    // throws.
    ShopGoodsFrg.CartDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_one_pag = null;
    target.lv_two_pag = null;
    target.rl_dcart = null;
    target.tv_dnum = null;
    target.tv_dallprice = null;
    target.btn_dqs = null;
  }
}
