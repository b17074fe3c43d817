package com.bravano.vvportal.promo;

import com.bravano.vvportal.personal.PanelFragment;

/**
 * The promoter's panel.
 */
public class PromoFragment extends PanelFragment {
}
