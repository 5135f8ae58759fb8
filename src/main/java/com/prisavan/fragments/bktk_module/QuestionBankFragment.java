/*
 * A tab fragment that adds nothing to BaseFragment, so its view is blank.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.BaseFragment;

public class QuestionBankFragment extends BaseFragment {
}
