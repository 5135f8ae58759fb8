/*
 * An activity that has only BaseActivity's behaviour and no members of its own.
 */
package com.prisavan.baijiayun.activity;

import com.prisavan.activities.BaseActivity;

public class BaiJiaYunLiveChatRoomActivity extends BaseActivity {
}
