/*
 * An activity that has only BaseActivity's behaviour and no members of its own.
 */
package com.prisavan.activities;

public class LiveChatRoomActivity extends BaseActivity {
}
