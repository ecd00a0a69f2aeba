/*
 * Boots the launcher activity under Robolectric, lets the main looper settle, then reads the
 * navigation host's current destination and walks the window's view tree depth-first to print
 * visible text or hints.
 */
package com.landalia.connectivity.tagscanapp

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app under Robolectric as Android does, from its manifest's launcher activity, and
 * prints what the first screen shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Null when the manifest declares no launcher activity for this package, so the `!!`
        // throws here.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // Runs the work queued on the main looper during setup, so the first destination is in
        // place before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Both casts throw unless the launcher activity is a FragmentActivity holding a
        // NavHostFragment at nav_host_fragment.
        val host = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        println("${context.applicationInfo.loadLabel(context.packageManager)}: ${activity.javaClass.simpleName}, " +
                "screen \"${host.navController.currentDestination?.label}\"")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // Returning here skips the whole subtree, so children of an invisible or gone group are
        // never printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  [${view.javaClass.simpleName}] ${view.text}")
        // A blank TextView with a hint, such as an empty EditText, prints the hint in parentheses
        // instead.
        if (view is TextView && view.text.isBlank() && !view.hint.isNullOrBlank()) {
            println("  [${view.javaClass.simpleName}] (${view.hint})")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
