/*
 * Connects PersonalFragment to its inflated layout. The constructor finds each required view by
 * id, casts it where the field has a view type and stores it on the target. For the clickable
 * views it also keeps the view here and sets a debouncing listener that calls the target's
 * handler. It then reads two colours and two pixel sizes from resources. unbind must come after
 * the constructor. It nulls the target's view fields and then removes the listeners through the
 * views kept here.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.touchv.aBEhoH1.R;

import com.bravano.vvportal.customview.ArcImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Assigns the fourteen bound views of PersonalFragment by id, sets the six click handlers and
 * reads the bound colours and dimensions. unbind clears the views and the click listeners.
 */
public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind, which is how a repeated unbind is
   * detected.
   */
  private PersonalFragment target;

  /**
   * Own references to the clicked views. unbind needs them to remove the listeners after the
   * target's fields are already null.
   */
  private View viewBtnSetting;
  private View viewIvUserLogo2;
  private View viewBtnReturn;
  private View viewBtnScan;
  private View viewBtnMenu2;
  private View viewBtnVip;

  public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'onSettingClick'");
    target.btnSetting = view;
    viewBtnSetting = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so one double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
    target.groupVipBtn = Utils.findRequiredViewAsType(source, R.id.group_vip_btn, "field 'groupVipBtn'", Group.class);
    target.groupUserLogoVip = Utils.findRequiredViewAsType(source, R.id.g_user_logo_vip, "field 'groupUserLogoVip'", Group.class);
    target.tvUserLogoVip = Utils.findRequiredViewAsType(source, R.id.tv_user_logo_vip, "field 'tvUserLogoVip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_user_logo_2, "field 'ivUserLogo2' and method 'onUserHeadClick'");
    // The same view carries the click listener and, once castView has checked it is an ImageView,
    // fills the typed field.
    target.ivUserLogo2 = Utils.castView(view, R.id.iv_user_logo_2, "field 'ivUserLogo2'", ImageView.class);
    viewIvUserLogo2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserHeadClick();
      }
    });
    target.tvUserLogo2 = Utils.findRequiredViewAsType(source, R.id.tv_user_logo_2, "field 'tvUserLogo2'", TextView.class);
    target.tvVipLabel = Utils.findRequiredViewAsType(source, R.id.tv_vip_label, "field 'tvVipLabel'", TextView.class);
    target.ivHeaderBg2 = Utils.findRequiredViewAsType(source, R.id.iv_header_bg_2, "field 'ivHeaderBg2'", ArcImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_return, "field 'btnReturn' and method 'onMicroLibReturnClick'");
    target.btnReturn = view;
    viewBtnReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicroLibReturnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'onMicroLibScanClick'");
    target.btnScan = view;
    viewBtnScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicroLibScanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu_2, "field 'btnMenu2' and method 'onMenuClick'");
    target.btnMenu2 = view;
    viewBtnMenu2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SmartRefreshLayout.class);
    target.groupBtn = Utils.findRequiredViewAsType(source, R.id.group_btn, "field 'groupBtn'", LinearLayout.class);
    target.groupHeaderHeader = Utils.findRequiredView(source, R.id.group_header_header, "field 'groupHeaderHeader'");
    // btn_vip binds only a method, so the target has no field for it and unbind reaches it only
    // through viewBtnVip.
    view = Utils.findRequiredView(source, R.id.btn_vip, "method 'onVipCenterClick'");
    viewBtnVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVipCenterClick();
      }
    });

    // Read after the views, from the source view's context, so the values follow that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // Plain int values; unbind leaves them in place.
    target.yueColor = ContextCompat.getColor(context, R.color.yue_dot);
    target.dictColor = ContextCompat.getColor(context, R.color.dict_blue);
    target.tvUserLogoMaxWidth = res.getDimensionPixelSize(R.dimen.tv_user_logo_max_width);
    target.tvUserLogoMaxWidthVip = res.getDimensionPixelSize(R.dimen.tv_user_logo_max_width_vip);
  }

  /**
   * May run only once. A second call throws because target has already been set to null. The
   * colour and dimension fields are ints and keep their values.
   */
  @Override
  public void unbind() {
    PersonalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so this object already counts as unbound if a later
    // step throws.
    this.target = null;

    target.btnSetting = null;
    target.groupVipBtn = null;
    target.groupUserLogoVip = null;
    target.tvUserLogoVip = null;
    target.ivUserLogo2 = null;
    target.tvUserLogo2 = null;
    target.tvVipLabel = null;
    target.ivHeaderBg2 = null;
    target.btnReturn = null;
    target.btnScan = null;
    target.btnMenu2 = null;
    target.srl = null;
    target.groupBtn = null;
    target.groupHeaderHeader = null;

    // The listeners are removed through the locally kept views, because the target's fields were
    // nulled just above.
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewIvUserLogo2.setOnClickListener(null);
    viewIvUserLogo2 = null;
    viewBtnReturn.setOnClickListener(null);
    viewBtnReturn = null;
    viewBtnScan.setOnClickListener(null);
    viewBtnScan = null;
    viewBtnMenu2.setOnClickListener(null);
    viewBtnMenu2 = null;
    viewBtnVip.setOnClickListener(null);
    viewBtnVip = null;
  }
}
