package com.jalvitia.bhajanaudioo.Activity;

import com.jalvitia.bhajanaudioo.MainActivity;

/**
 * The bhajan list's activity: a MainActivity, which shows CategoryFragment.
 */
public class CategoryActivity extends MainActivity {
}
