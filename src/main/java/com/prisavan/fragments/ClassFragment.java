/*
 * A fragment that adds nothing to BaseFragment, so it shows a blank FrameLayout.
 */
package com.prisavan.fragments;

public class ClassFragment extends BaseFragment {
}
