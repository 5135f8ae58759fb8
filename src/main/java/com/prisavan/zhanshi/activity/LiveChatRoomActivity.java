/*
 * An activity with an empty body, so it behaves exactly as BaseActivity does.
 */
package com.prisavan.zhanshi.activity;

import com.prisavan.activities.BaseActivity;

public class LiveChatRoomActivity extends BaseActivity {
}
