package com.project.ui.three.imchat

import android.app.Activity

import com.project.ui.three.DynamicCreatePopup

/**
 * The chat's more-menu: blocking the user (position 0) and adding or removing the friend
 * (position 1; the chat decides which by the current friendship).
 */
class ChatPopup(activity: Activity) : DynamicCreatePopup(activity, "屏蔽此人", "加为好友/删除此人") {

    interface TypeListener : DynamicCreatePopup.TypeListener
}
