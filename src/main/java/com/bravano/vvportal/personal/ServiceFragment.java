package com.bravano.vvportal.personal;

/**
 * The customer service panel.
 */
public class ServiceFragment extends PanelFragment {
}
