package com.bravano.vvportal.personal;

/**
 * The about-us panel, opened from the settings.
 */
public class AboutUsFragment extends PanelFragment {
}
