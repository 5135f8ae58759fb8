/*
 * A factory that builds a blank-view question fragment and stores the showBack flag in its
 * arguments, which the platform keeps when the fragment is re-created.
 */
package com.prisavan.fragments;

import android.os.Bundle;

public class MyQuestionsFragment extends BaseFragment {
    public static MyQuestionsFragment newInstance(boolean showBack) {
        MyQuestionsFragment fragment = new MyQuestionsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBack", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }
}
