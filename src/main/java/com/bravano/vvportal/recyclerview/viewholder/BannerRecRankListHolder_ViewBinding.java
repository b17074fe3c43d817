/*
 * Connects a BannerRecRankListHolder to its title bar and RecyclerView by id, failing if either is
 * absent or of another type. The holder's constructor relies on rv being set by then, and unbind
 * nulls both fields.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.customview.ChannelTitleBar;

public class BannerRecRankListHolder_ViewBinding implements Unbinder {
  private BannerRecRankListHolder target;

  public BannerRecRankListHolder_ViewBinding(BannerRecRankListHolder target, View source) {
    this.target = target;

    target.ctb = Utils.findRequiredViewAsType(source, R.id.ctb_banner_rec_rank_list, "field 'ctb'", ChannelTitleBar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_banner_rec_rank_list, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BannerRecRankListHolder target = this.target;
    // Refuses a second unbind, as the first already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctb = null;
    target.rv = null;
  }
}
