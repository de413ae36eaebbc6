/*
 * Static helpers that ask ActivityManager whether the current app is in the foreground and whether
 * it runs in its main process.
 */
package com.nd.cyphybeacon.utils

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.Build

class Utils {

    companion object {
        /**
         * Starts from true, so any case that finds no match, or fails, reports background. Above
         * API 20 it looks for a foreground process whose package list contains this package;
         * otherwise it checks the package of the top activity of the most recent task.
         */
        fun isAppIsInBackground(context: Context): Boolean {
            var isInBackground = true
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (Build.VERSION.SDK_INT > 20) {
                val runningProcesses: List<ActivityManager.RunningAppProcessInfo> = am.runningAppProcesses
                        ?: return true
                for (processInfo in runningProcesses) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (activeProcess in processInfo.pkgList) {
                            if (activeProcess == context.packageName) {
                                isInBackground = false
                            }
                        }
                    }
                }
            } else {
                // A null task list, an empty list or a null top activity throws through !! or
                // get(0); the catch leaves the result true.
                try {
                    val taskInfo: List<ActivityManager.RunningTaskInfo>? = am.getRunningTasks(1)
                    val componentInfo: ComponentName = taskInfo!!.get(0).topActivity!!
                    if (componentInfo.packageName.equals(context.packageName)) {
                        isInBackground = false
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return isInBackground
        }

        /**
         * Finds the running process with this pid and compares its name with the package name,
         * which is the default name of an app's main process.
         */
        fun isMainProcess(context: Context) : Boolean {
            val pid = android.os.Process.myPid()
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appProcess in mActivityManager.runningAppProcesses ?: emptyList()) {
                if (appProcess.pid == pid) {
                    return context.applicationInfo.packageName.equals(appProcess.processName)
                }
            }
            // Reached when no entry has this pid, for example when the list is null; comparing a
            // set package name with null yields false.
            return context.applicationInfo.packageName.equals(null)
        }
    }
}
