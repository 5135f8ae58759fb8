/*
 * A fragment that uses BaseFragment's blank FrameLayout view unchanged.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.BaseFragment;

public class MyBKTKFragment extends BaseFragment {
}
