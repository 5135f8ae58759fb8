package com.prisavan.fragments.module;

import android.support.v4.app.Fragment;

public class ModuleHomeFragment1 extends Fragment {
}
