package com.bravano.vvportal.personal;

/**
 * The member's purchases panel.
 */
public class PurchaseFragment extends PanelFragment {
}
