package com.bravano.vvportal.feature;

import com.bravano.vvportal.BaseApplication;

import cn.touchv.app.R;

/**
 * The micro library's switches, from the app's settings.
 */
public class MicroLibFlags {

    /** Whether members can act as agents of the micro library. */
    public static boolean isAgentEnabled() {
        // This is read from a boolean resource on each call, so a resource qualifier can vary it.
        return BaseApplication.instance.getResources().getBoolean(R.bool.setting_agent_enabled);
    }
}
