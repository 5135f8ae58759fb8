/*
 * A tab fragment that uses BaseFragment's blank FrameLayout view unchanged.
 */
package com.prisavan.fragments;

public class BkktMyFragment extends BaseFragment {
}
