// Stand-in for the Entertainment SDK's utilities: values come from the running Android system.
package com.st.entertainment.core.util

import android.content.res.Resources
import android.util.Log

object StatsUtils {
    fun collectErrorEvent(event: String, message: String) {
        Log.e("StatsUtils", "$event: $message")
    }
}

object Utils {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}

fun sdkCommonLog(message: String) {
    Log.d("EntertainmentSDK", message)
}
