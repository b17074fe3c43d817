/*
 * Connects a BannerSmallImgCardHolder to its title bar, item container and card background views
 * by id, failing if any is absent or of another type. The holder's constructor registers the more
 * listener on ctb, so ctb must be assigned before that; unbind nulls all three fields.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aBEhoH1.R;

import com.ruffian.library.widget.RConstraintLayout;
import com.bravano.vvportal.customview.ChannelTitleBar;

public class BannerSmallImgCardHolder_ViewBinding implements Unbinder {
  private BannerSmallImgCardHolder target;

  public BannerSmallImgCardHolder_ViewBinding(BannerSmallImgCardHolder target, View source) {
    this.target = target;

    target.ctb = Utils.findRequiredViewAsType(source, R.id.ctb_banner_small_img_card, "field 'ctb'", ChannelTitleBar.class);
    target.containerItem = Utils.findRequiredViewAsType(source, R.id.item_container_banner_small_img_card, "field 'containerItem'", ViewGroup.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_bg_banner_small_img_card, "field 'cardLayout'", RConstraintLayout.class);
  }

  @Override
  public void unbind() {
    BannerSmallImgCardHolder target = this.target;
    // A repeated unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctb = null;
    target.containerItem = null;
    target.cardLayout = null;
  }
}
