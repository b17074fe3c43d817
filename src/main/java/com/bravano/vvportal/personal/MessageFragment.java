package com.bravano.vvportal.personal;

/**
 * The member's messages panel.
 */
public class MessageFragment extends PanelFragment {
}
