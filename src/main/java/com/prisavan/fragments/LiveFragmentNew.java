/*
 * A fragment that uses BaseFragment's blank FrameLayout view unchanged.
 */
package com.prisavan.fragments;

public class LiveFragmentNew extends BaseFragment {
}
