/*
 * A fragment that adds nothing to BaseFragment, so it shows a blank FrameLayout.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.BaseFragment;

public class ModuleHomeFragment1 extends BaseFragment {
}
