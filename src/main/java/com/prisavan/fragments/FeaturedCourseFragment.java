/*
 * A tab fragment whose only view is the blank FrameLayout from BaseFragment.
 */
package com.prisavan.fragments;

public class FeaturedCourseFragment extends BaseFragment {
}
