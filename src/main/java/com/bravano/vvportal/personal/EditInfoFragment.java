/*
 * Shows a single row with the signed-in member's nickname, built in addRows when the view is
 * created. refreshInfo rewrites that row text later. The row reference is dropped in
 * onDestroyView, so refreshInfo does nothing while no view exists. The callback is only stored
 * here.
 */
package com.bravano.vvportal.personal;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.listener.HostListener;
import com.bravano.vvportal.member.MemberInfo;

import cn.touchv.app.R;

/**
 * The member's own info panel: the nickname, or "Not signed in" without a member.
 */
public class EditInfoFragment extends PanelFragment {
    private EditInfoCallback editInfoCallback;
    private TextView nicknameRow;

    /**
     * Same as setListener: the host listener receives the Return press.
     */
    public void setHostListener(HostListener listener) {
        setListener(listener);
    }

    public void setEditInfoCallback(EditInfoCallback editInfoCallback) {
        this.editInfoCallback = editInfoCallback;
    }

    public void refreshInfo() {
        if (nicknameRow != null) {
            nicknameRow.setText(nicknameText());
        }
    }

    @Override
    protected void addRows(LayoutInflater inflater, LinearLayout rows) {
        nicknameRow = addRow(inflater, rows, nicknameText(), null);
    }

    @Override
    public void onDestroyView() {
        nicknameRow = null;
        super.onDestroyView();
    }

    private CharSequence nicknameText() {
        // A missing application instance counts the same as having no member. A member with a null
        // nickname gets an empty row rather than the not-signed-in text.
        MemberInfo member = BaseApplication.instance == null ? null : BaseApplication.instance.getMember();
        if (member == null) {
            return getString(R.string.panel_not_signed_in);
        }
        return member.nickname == null ? "" : member.nickname;
    }

    /**
     * What the info panel tells the personal screen.
     */
    public interface EditInfoCallback {
        void onUserLogoChanged();
    }
}
