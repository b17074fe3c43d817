package com.bravano.vvportal.personal;

/**
 * The panel for activating with a code.
 */
public class ActivateFragment extends PanelFragment {
}
