package com.bravano.vvportal.microlib.favorite;

import com.bravano.vvportal.personal.PanelFragment;

/**
 * The micro library's favorites panel.
 */
public class FavoriteFragment extends PanelFragment {
}
