/*
 * A tab fragment that adds nothing to BaseFragment, so its view is blank.
 */
package com.prisavan.fragments;

public class MyClassFragment extends BaseFragment {
}
