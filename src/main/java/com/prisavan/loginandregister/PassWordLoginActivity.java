/*
 * An activity with an empty body, so it behaves exactly as BaseActivity does.
 */
package com.prisavan.loginandregister;

import com.prisavan.activities.BaseActivity;

public class PassWordLoginActivity extends BaseActivity {
}
