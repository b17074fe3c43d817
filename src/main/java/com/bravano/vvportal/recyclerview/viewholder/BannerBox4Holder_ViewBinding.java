/*
 * Connects a BannerBox4Holder to the views of its layout. The constructor looks up the card, title
 * bar and container by id and assigns them to the holder's fields, failing if one is absent or of
 * another type; unbind clears them again.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aBEhoH1.R;

import com.ruffian.library.widget.RConstraintLayout;
import com.bravano.vvportal.customview.ChannelTitleBar;

public class BannerBox4Holder_ViewBinding implements Unbinder {
  private BannerBox4Holder target;

  public BannerBox4Holder_ViewBinding(BannerBox4Holder target, View source) {
    this.target = target;

    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout_box_4, "field 'cardLayout'", RConstraintLayout.class);
    target.ctb = Utils.findRequiredViewAsType(source, R.id.ctb_banner_box_4, "field 'ctb'", ChannelTitleBar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container_box_4, "field 'container'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BannerBox4Holder target = this.target;
    // A second unbind is refused, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardLayout = null;
    target.ctb = null;
    target.container = null;
  }
}
