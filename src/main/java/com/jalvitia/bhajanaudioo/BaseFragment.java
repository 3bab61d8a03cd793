/*
 * Empty abstract support Fragment that screens such as AboutFragment extend.
 */
package com.jalvitia.bhajanaudioo;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

}
