package com.bravano.vvportal.personal;

/**
 * The cancel-account panel. Its step is 0 until the cancel flow moves on; at step 2 the host calls
 * finishCancel.
 */
public class UserCancelFragment extends PanelFragment {
    private int step;

    public int getStep() {
        return step;
    }

    public void finishCancel() {
        getParentFragmentManager().popBackStack();
    }
}
