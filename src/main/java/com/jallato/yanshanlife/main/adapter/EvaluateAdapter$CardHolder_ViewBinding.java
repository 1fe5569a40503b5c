/*
 * Finds the nine views of an EvaluateAdapter.CardHolder row by id (an avatar image, a rating bar
 * and seven text views) and assigns them to the holder's fields. Binding fails at once if any id
 * is missing or has the wrong class. unbind clears target and nulls all nine fields, and a second
 * unbind throws IllegalStateException. The field names here assign the holder's @BindView fields
 * directly, so the two must stay in step.
 */
package com.jallato.yanshanlife.main.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallato.yanshanlife.R;

public class EvaluateAdapter$CardHolder_ViewBinding implements Unbinder {
  private EvaluateAdapter.CardHolder target;

  @UiThread
  public EvaluateAdapter$CardHolder_ViewBinding(EvaluateAdapter.CardHolder target, View source) {
    this.target = target;

    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    // Typed as RatingBar, so the view with this id in the layout must be a RatingBar or a subclass
    // of it.
    target.rb_star = Utils.findRequiredViewAsType(source, R.id.rb_star, "field 'rb_star'", RatingBar.class);
    target.tv_zan = Utils.findRequiredViewAsType(source, R.id.tv_zan, "field 'tv_zan'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_ps = Utils.findRequiredViewAsType(source, R.id.tv_ps, "field 'tv_ps'", TextView.class);
    target.tv_sp = Utils.findRequiredViewAsType(source, R.id.tv_sp, "field 'tv_sp'", TextView.class);
    target.tv_goods = Utils.findRequiredViewAsType(source, R.id.tv_goods, "field 'tv_goods'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluateAdapter.CardHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first; the local copy is then used to null each view.
    this.target = null;

    target.iv_header = null;
    target.tv_name = null;
    target.tv_time = null;
    target.rb_star = null;
    target.tv_zan = null;
    target.tv_content = null;
    target.tv_ps = null;
    target.tv_sp = null;
    target.tv_goods = null;
  }
}
