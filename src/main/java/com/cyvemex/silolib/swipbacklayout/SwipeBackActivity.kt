/*
 * An open AppCompatActivity with no added behaviour, for other activities to extend.
 */
package com.cyvemex.silolib.swipbacklayout

import android.support.v7.app.AppCompatActivity

open class SwipeBackActivity: AppCompatActivity() {
}
