package com.rentavik.onetimepurchase

import android.content.Context

//let move listener,packageNme and notify listener are static opject as this app wide common in user's app
class OneTimeSDK {
    companion object {
        /**
         * App-wide state shared by every instance; initialize overwrites it, so the last call
         * wins.
         */
        var moveListener: BrowserData.MoveListener? = null
        /**
         * Starts as an empty string, not null, until initialize runs.
         */
        var packageNme: String? = ""
        var notifyListener: PremiumOneTime.OneTimeNotifiListener? = null
    }


    /**
     * method to intilialize values
     *
     * @param  packageNme package name of the app
     * @param  notifyListener stored as the app-wide notify listener
     * @param  context not used
     * @param  moveListener stored as the app-wide move listener
     */

    fun initialize(
        packageNme: String,
        notifyListener: PremiumOneTime.OneTimeNotifiListener,
        context: Context,
        moveListener: BrowserData.MoveListener
    ) {
        // The context argument is never stored or read.
        Companion.moveListener = moveListener
        Companion.packageNme = packageNme
        Companion.notifyListener = notifyListener
    }


}
