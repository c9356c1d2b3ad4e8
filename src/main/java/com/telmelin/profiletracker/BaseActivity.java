/*
 * Shared FragmentActivity base that the home and splash screens extend; it adds no behavior of its
 * own.
 */
package com.telmelin.profiletracker;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
