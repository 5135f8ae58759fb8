/*
 * A fragment whose only view is the blank FrameLayout from BaseFragment.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.BaseFragment;

public class FeaturedCourseOneFragment extends BaseFragment {
}
