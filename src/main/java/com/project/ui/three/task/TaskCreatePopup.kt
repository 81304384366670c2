package com.project.ui.three.task

import android.app.Activity

import com.project.ui.three.DynamicCreatePopup

/**
 * The task list's "+" menu: publishing a task (position 0) and my task records (position 1).
 */
class TaskCreatePopup(activity: Activity) : DynamicCreatePopup(activity, "发布任务", "我的任务") {

    interface TypeListener : DynamicCreatePopup.TypeListener
}
