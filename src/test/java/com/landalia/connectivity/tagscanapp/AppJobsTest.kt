/*
 * Walks through the app's screens by launching TagScanActivity, clicking views in the fragment the
 * nav host currently shows, and reading the NavController's current destination. start() can first
 * store the logged-in flag in shared preferences, and that flag decides whether the login screen
 * or the tag-scan menu opens. Each click idles the main looper for 50 ms so navigation and view
 * updates settle. idleUntil polls for work that finishes on other threads, such as filling the
 * timezone list.
 */
package com.landalia.connectivity.tagscanapp

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.landalia.connectivity.stubs.mlkit.ShadowBarcodeScanning
import com.landalia.connectivity.tagscanapp.view.TagScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.TimeZone

/**
 * The app's jobs driven from its launcher activity through the screens' own views.
 */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {

    private lateinit var host: NavHostFragment
    private val nav: NavController get() = host.navController
    /**
     * The fragment the nav host currently shows; view lookups go through it, so they follow
     * navigation.
     */
    private val screen: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Runs the main looper until [done] holds, for work handed to other threads. */
    private fun idleUntil(done: () -> Boolean) {
        // Tries at most 200 rounds, each advancing the looper by 50 ms and sleeping 10 ms of real
        // time, before it fails.
        repeat(200) { idle(); if (done()) return; Thread.sleep(10) }
        throw AssertionError("condition not reached")
    }

    private fun <T : View> view(id: Int): T = screen.requireView().findViewById(id)
    private fun click(id: Int) { view<View>(id).performClick(); idle() }

    private fun start(loggedIn: Boolean = false) {
        if (loggedIn) {
            // commit writes the flag synchronously, so it is stored before the activity reads it.
            ApplicationProvider.getApplicationContext<Context>()
                .getSharedPreferences("LOGGED_IN", Context.MODE_PRIVATE).edit().putBoolean("LOGGED_IN", true).commit()
        }
        val activity = Robolectric.buildActivity(TagScanActivity::class.java).setup().get()
        host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        idle()
    }

    @Test
    fun startShowsLoginOrMenuWhenLoggedIn() {
        start()
        assertEquals(R.id.loginScreen, nav.currentDestination?.id)
        assertEquals(View.VISIBLE, view<View>(R.id.loginButton).visibility)
        // A second activity in the same test reads the flag that was just written and skips the
        // login screen.
        start(loggedIn = true)
        assertEquals(R.id.tagScanScreen, nav.currentDestination?.id)
    }

    @Test
    fun loginAcceptsOnlyThePasscode() {
        start()
        // An empty password is rejected: the login screen stays and the error appears.
        click(R.id.loginButton)
        assertEquals(R.id.loginScreen, nav.currentDestination?.id)
        assertEquals(View.VISIBLE, view<View>(R.id.invalidLoginErrorMessage).visibility)
        view<TextView>(R.id.password).text = "wrong"
        // Editing the password hides the error until the next failed attempt.
        assertEquals(View.GONE, view<View>(R.id.invalidLoginErrorMessage).visibility)
        click(R.id.loginButton)
        assertEquals(View.VISIBLE, view<View>(R.id.invalidLoginErrorMessage).visibility)
        view<TextView>(R.id.password).text = "YOUR_PASSCODE"
        click(R.id.loginButton)
        assertEquals(R.id.tagScanScreen, nav.currentDestination?.id)
    }

    @Test
    @Config(shadows = [ShadowBarcodeScanning::class])
    fun mainMenuLeadsToScannerAndSettingsAndBack() {
        // The QR scanner screen relies on ML Kit's context being set up.
        startMlKit()
        start(loggedIn = true)
        click(R.id.menuItem)
        assertEquals(R.id.qrScannerScreen, nav.currentDestination?.id)
        // Goes back up to the menu before opening settings.
        nav.navigateUp(); idle()
        click(R.id.settingsButton)
        assertEquals(R.id.settingsScreen, nav.currentDestination?.id)
        click(R.id.toolbarNavigationButton)
        assertEquals(R.id.tagScanScreen, nav.currentDestination?.id)
    }

    @Test
    fun settingsShowsCurrentTimezoneAndOpensChooser() {
        // Sets the JVM default zone, which the settings screen shows as its description.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"))
        start(loggedIn = true)
        click(R.id.settingsButton)
        assertEquals("GMT+05:30", view<TextView>(R.id.tz_description).text.toString())
        // Clicking the settings row opens the timezone chooser.
        click(R.id.mainLayout)
        assertEquals(R.id.chooseTimezoneScreen, nav.currentDestination?.id)
    }

    @Test
    fun chooseTimezoneListsFiltersAndSaves() {
        start(loggedIn = true)
        click(R.id.settingsButton)
        click(R.id.mainLayout)
        val list = view<RecyclerView>(R.id.recyclerView)
        // The list fills off the main thread, so this waits until it has items.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val names = (0 until list.adapter!!.itemCount).map {
            // Only view holders that are already bound return a name, and filterNotNull drops the
            // others, so the checks cover the rows that were laid out.
            list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tz_name)?.text?.toString()
        }.filterNotNull()
        // The rows show no duplicates, and the list starts at the most negative offset, GMT-12:00.
        assertEquals(names.distinct(), names)
        assertEquals("GMT-12:00", names.first())

        // Searching for an offset fragment leaves exactly one entry, and picking it returns to
        // settings, which then shows that zone.
        view<SearchView>(R.id.searchView).setQuery("-03:30", false)
        idleUntil { list.adapter!!.itemCount == 1 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); idle()
        assertEquals(R.id.settingsScreen, nav.currentDestination?.id)
        assertEquals("GMT-03:30", view<TextView>(R.id.tz_description).text.toString())
    }
}
