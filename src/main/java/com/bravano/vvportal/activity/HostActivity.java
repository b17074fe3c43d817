package com.bravano.vvportal.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screens that host the app's fragments.
 */
public class HostActivity extends FragmentActivity {
}
