/*
 * Connects a BannerCourseImageHolder to its title bar and container views by id, failing if either
 * is absent or of another type, and releases them again in unbind.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.customview.ChannelTitleBar;

public class BannerCourseImageHolder_ViewBinding implements Unbinder {
  private BannerCourseImageHolder target;

  public BannerCourseImageHolder_ViewBinding(BannerCourseImageHolder target, View source) {
    this.target = target;

    target.ctb = Utils.findRequiredViewAsType(source, R.id.ctb_banner_course_img, "field 'ctb'", ChannelTitleBar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container_course_img, "field 'container'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BannerCourseImageHolder target = this.target;
    // Bindings can be cleared only once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctb = null;
    target.container = null;
  }
}
