/*
 * A tab fragment whose only view is the blank FrameLayout from BaseFragment.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.BaseFragment;

public class FeaturedCourseTowFragment extends BaseFragment {
}
