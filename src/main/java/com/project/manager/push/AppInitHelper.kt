/*
 * Registers a broadcast receiver on the supplied activity for one custom action and passes each
 * matching broadcast to the single registered callback. The callback field is read when a
 * broadcast arrives, so setCallBack may be called before or after registerMessageReceiver. Calls
 * to registerMessageReceiver and destroyMessageReceiver should be paired within the activity's
 * lifecycle.
 */
package com.project.manager.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.common.base.BaseActivity
import com.common.utils.EmptyUtils

/**
 * 项目首页：推送消息需要用的公共方法
 * 
 */

class AppInitHelper
//获取BaseActivity对象，方便当前帮助类的方法使用BaseActivity的方法
constructor(private val activity: BaseActivity) {

    fun registerJpush() {
    }

    /**
     * 注册广播接收器
     */
    fun registerMessageReceiver() {
        // Only the receiver from the latest call is kept in the field, so destroyMessageReceiver
        // can unregister only that instance.
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        // Ranks this receiver first among receivers of an ordered broadcast for the same action.
        filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        filter.addAction(MESSAGE_RECEIVED_ACTION)
        activity.registerReceiver(mMessageReceiver, filter)
    }


    /**
     * @param callBack 对消息的回调
     */
    fun setCallBack(callBack: ReceiveCallBack) {
        this.callBack = callBack
    }


    /**
     * 回调接口：对消息的回调
     */
    interface ReceiveCallBack {
        /**
         * 消息回执
         */
        fun messageReturn()
    }


    private var callBack: ReceiveCallBack? = null

    /**
     * 接收推送消息，但是对于推送的逻辑，需要在当前方法中进行判断
     */
    inner class MessageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both a matching action and a callback are needed; a broadcast that arrives before
            // setCallBack is dropped without effect.
            if (MESSAGE_RECEIVED_ACTION == intent.action && EmptyUtils.isNotEmpty(callBack)) {
                callBack!!.messageReturn()
            }
        }
    }

    private var mMessageReceiver: MessageReceiver? = null


    /**
     * 销毁当前广播接收器
     */
    fun destroyMessageReceiver() {
        // The guard lets destroy be called without a prior register, since unregisterReceiver
        // throws for a receiver that was never registered.
        if (mMessageReceiver != null) {
            activity.unregisterReceiver(mMessageReceiver)
        }
    }

    companion object {
        val MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION"
        val KEY_MESSAGE = "message"
        val KEY_EXTRAS = "extras"
        val ID = "notifactionId"

    }
}
