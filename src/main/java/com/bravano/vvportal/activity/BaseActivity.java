package com.bravano.vvportal.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens that stand on their own, outside the main host (the full-screen video
 * player).
 */
public abstract class BaseActivity extends FragmentActivity {
}
