package com.landalia.connectivity.tagscanapp

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.landalia.connectivity.blescan.BleHost
import com.landalia.connectivity.core.configs.ConfigurationServiceProvider
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationService
import com.landalia.connectivity.hiltiscan.service.SensorTagActivationServiceConfiguration
import com.landalia.connectivity.stubs.ble.SensorTagStandIn
import com.landalia.connectivity.stubs.camera.CameraStandIn
import com.landalia.connectivity.stubs.camera.Frame
import com.landalia.connectivity.stubs.camera.ShadowImageAnalysis
import com.landalia.connectivity.stubs.camera.ShadowProcessCameraProvider
import com.landalia.connectivity.stubs.gms.ShadowSettingsClient
import com.landalia.connectivity.stubs.mlkit.ShadowBarcodeScanning
import com.landalia.connectivity.tagscanapp.view.TagScanActivity
import com.landalia.connectivity.tagscanapp.view.views.FeatureDisabledView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import kotlin.math.abs

/**
 * The QR scan and tag activation jobs from the app's start: the camera and ML Kit's decoder are
 * stand-ins, as is Play services' location-settings check (stubs/devices); the frames are drawn
 * codes; Bluetooth and location are Robolectric's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessCameraProvider::class, ShadowImageAnalysis::class, ShadowBarcodeScanning::class, ShadowSettingsClient::class])
class ScanActivationJobsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var activity: TagScanActivity
    private lateinit var host: NavHostFragment
    private val nav: NavController get() = host.navController
    private val screen: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!
    /**
     * Read from the system service on each use rather than cached.
     */
    private val adapter get() = app.getSystemService(BluetoothManager::class.java)!!.adapter

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Runs the main looper until [done] holds, for work on other threads (camera, task manager, timers). */
    private fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // The deadline is in real time; each round advances the looper by 50 ms but sleeps only 10
        // ms, so the simulated time runs well ahead of the wall clock.
        while (System.currentTimeMillis() < end) { idle(); if (done()) return; Thread.sleep(10) }
        throw AssertionError("condition not reached at ${nav.currentDestination?.label}")
    }

    private fun <T : View> view(id: Int): T = screen.requireView().findViewById(id)
    private fun click(id: Int) { view<View>(id).performClick(); idle() }
    private fun at(id: Int) = nav.currentDestination?.id == id
    /**
     * Returns null until the activity has a snack text view.
     */
    private fun snackText(): String? = activity.findViewById<TextView>(R.id.snacktext)?.text?.toString()

    @Before
    fun setUp() {
        CameraStandIn.reset()
        startMlKit()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun tearDown() {
        // Removes the activation service instance and any configuration a test set, such as the
        // short advertiseTimeout, so the next test starts from defaults.
        SensorTagActivationService.clearInstance()
        ConfigurationServiceProvider.getInstance().remove(SensorTagActivationServiceConfiguration::class.java)
    }

    /**
     * Logged in, the main menu's "activate single tag" opens the scanner, which binds the camera;
     * with [timezone] (an offset, e.g. "+05:30") that zone is first picked in settings.
     */
    private fun openScanner(cameraGranted: Boolean = true, timezone: String? = null) {
        // The flag is committed before the activity starts, so the menu opens instead of the login
        // screen.
        app.getSharedPreferences("LOGGED_IN", Context.MODE_PRIVATE).edit().putBoolean("LOGGED_IN", true).commit()
        // Without this grant, the scanner asks for the camera permission instead of binding;
        // cameraDeniedForGoodOffersSettings relies on that.
        if (cameraGranted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity = Robolectric.buildActivity(TagScanActivity::class.java).setup().get()
        host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        idle()
        if (timezone != null) {
            // Opens settings, whose main row opens the timezone chooser.
            click(R.id.settingsButton); click(R.id.mainLayout)
            val list = view<RecyclerView>(R.id.recyclerView)
            idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
            view<SearchView>(R.id.searchView).setQuery(timezone, false)
            idleUntil { list.adapter!!.itemCount == 1 }
            // Picking the single filtered match saves it, and the toolbar button then returns to
            // the menu.
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); idle()
            click(R.id.toolbarNavigationButton)
        }
        click(R.id.menuItem)
        assertTrue(at(R.id.qrScannerScreen))
        // The camera binds off the main thread, so this waits for it before any frame is shown.
        if (cameraGranted) idleUntil { CameraStandIn.bound.isNotEmpty() }
    }

    /** The camera films a valid serial's code in the centre until the activation screen (or [until]) opens with it. */
    private fun scanValidSerial(until: Int = R.id.tagActivationScreen) {
        val frame = Frame.showing("305000123", BarcodeFormat.DATA_MATRIX, moduleSize = 6)
        // Shows the frame again each round until the target destination opens, because run returns
        // false; the target can be the error dialog when activation is expected to fail.
        idleUntil { at(until) || run { CameraStandIn.show(frame); false } }
        // The serial reaches activation as an Int navigation argument; it is read from the back
        // stack because a dialog may be the current destination.
        assertEquals(305000123, nav.getBackStackEntry(R.id.tagActivationScreen).arguments!!.getInt("serial_number"))
    }

    @Test
    fun codeWithValidSerialInTheCentreOpensActivation() {
        openScanner()
        // cx = 120 and cy = 100 place the code away from the centre, where the scanner ignores it.
        CameraStandIn.show(Frame.showing("305000123", BarcodeFormat.QR_CODE, cx = 120, cy = 100))
        // Gives the scanner five looper rounds in which it could have acted on the off-centre
        // frame.
        repeat(5) { idle() }
        assertTrue("a code off the centre is not taken", at(R.id.qrScannerScreen))
        CameraStandIn.show(Frame.showing("305000123", BarcodeFormat.QR_CODE))
        idleUntil { at(R.id.tagActivationScreen) }
        assertEquals(305000123, nav.currentBackStackEntry!!.arguments!!.getInt("serial_number"))
    }

    @Test
    fun validSerialsTagIsActivatedWithSettingsTimeAndZoneThenItsDetailsShow() {
        BleHost.ready()
        val tag = SensorTagStandIn("305000123").apply { advertise() }
        openScanner(timezone = "+05:45")
        scanValidSerial()
        // Activation finishes on other threads, so this allows up to 40 s of real time.
        idleUntil(40000) { view<View>(R.id.sensor_tag_result).visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.tag_activated_success), view<TextView>(R.id.tag_result_text).text.toString())
        assertEquals(ContextCompat.getDrawable(app, R.drawable.ic_feedback_activate)!!.constantState,
            view<ImageView>(R.id.tag_result_image).drawable.constantState)
        assertEquals(SensorTagStandIn.Mode.ACTIVATED, tag.mode)
        assertEquals(24, tag.timezone) // GMT+05:45, not the device zone
        // The tag's clock must be within 5 s of the current time.
        assertTrue(abs(tag.time - System.currentTimeMillis()) < 5_000)

        val looper = shadowOf(Looper.getMainLooper())
        // The success result stays up for about 2 s: the screen is still on activation after 1.9 s
        // and on details after another 0.2 s.
        looper.idleFor(Duration.ofMillis(1900))
        assertTrue(at(R.id.tagActivationScreen))
        looper.idleFor(Duration.ofMillis(200))
        assertTrue(at(R.id.tagDetailsScreen))
        assertEquals("305000123", view<TextView>(R.id.tag_serial_number).text.toString())
        assertEquals("Activated", view<TextView>(R.id.tag_status).text.toString())
    }

    @Test
    fun outOfRangeSerialShowsErrorAndTorchAndCloseWork() {
        openScanner()
        // This serial is rejected: an error snack names it and the scanner screen stays open.
        CameraStandIn.show(Frame.showing("304999999", BarcodeFormat.QR_CODE))
        idleUntil { snackText() != null }
        assertEquals(app.getString(R.string.smart_tag_error_occured, 304999999), snackText())
        assertTrue(at(R.id.qrScannerScreen))

        // Reads the button background, which swaps between the flash-off and flash-on icons as the
        // torch toggles.
        val torchIcon = { view<ImageButton>(R.id.flashButton).background.constantState }
        assertEquals(ContextCompat.getDrawable(app, R.drawable.ic_flash_off_white)!!.constantState, torchIcon())
        click(R.id.flashButton)
        assertTrue(CameraStandIn.torchOn)
        assertEquals(ContextCompat.getDrawable(app, R.drawable.ic_flash_on_white)!!.constantState, torchIcon())
        click(R.id.flashButton)
        assertFalse(CameraStandIn.torchOn)
        assertEquals(ContextCompat.getDrawable(app, R.drawable.ic_flash_off_white)!!.constantState, torchIcon())

        // Closing the scanner returns to the menu.
        click(R.id.closeButton)
        assertTrue(at(R.id.tagScanScreen))
    }

    @Test
    fun cameraDeniedForGoodOffersSettings() {
        openScanner(cameraGranted = false)
        // No camera grant was given, so opening the scanner requested CAMERA; the test answers
        // that request as denied.
        val request = shadowOf(activity).lastRequestedPermission!!
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(app.getString(R.string.permission_denied_explanation), snackText())
        // The snack's action opens the app-details settings page, and the camera never binds.
        activity.findViewById<View>(R.id.snack_action).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertTrue(CameraStandIn.bound.isEmpty())
    }

    @Test
    fun locationOrBluetoothOffShowsTurnOnAndActivationGoesOnWhenBack() {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // Both location providers and Bluetooth are off, so activation is blocked by the switches.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(adapter).setEnabled(false)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        openScanner()
        scanValidSerial()
        val disabled = { view<FeatureDisabledView>(R.id.featureDisabledView) }
        val header = { view<TextView>(R.id.headerText).text.toString() }
        // Location is reported first; its turn-on button starts an intent-sender request with
        // request code 101.
        idleUntil { disabled().visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.nearby_scanning_location_off_header_text), header())
        click(R.id.turnOnButton)
        assertEquals(101, shadowOf(activity).lastIntentSenderRequest.requestCode)

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // With GPS back on, the same view switches to the Bluetooth header, whose button asks to
        // enable Bluetooth.
        idleUntil { header() == app.getString(R.string.nearby_scanning_bluetooth_off_header_text) }
        click(R.id.turnOnButton)
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).nextStartedActivityForResult.intent.action)

        shadowOf(adapter).setEnabled(true)
        // With the adapter on and STATE_ON broadcast, the view hides and the app stays on the
        // activation screen.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        idleUntil { disabled().visibility == View.GONE }
        assertTrue(at(R.id.tagActivationScreen))
    }

    @Test
    fun tagThatNeverAnswersOpensFailureDialogWhoseOkReturnsToScanner() {
        // A short advertiseTimeout lets activation give up soon when no tag advertises.
        ConfigurationServiceProvider.getInstance().set(SensorTagActivationServiceConfiguration(advertiseTimeout = 10))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        openScanner()
        scanValidSerial()
        idleUntil(20000) { at(R.id.errorDialog) }
        // The error dialog is the host's only DialogFragment and is not cancelable, so only its OK
        // button closes it.
        val dialog = host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertFalse(dialog.isCancelable)
        dialog.requireView().findViewById<View>(R.id.okButton).performClick()
        idle()
        assertTrue(at(R.id.qrScannerScreen))
    }

    @Test
    fun activationAskedWhileAnEarlierOneRunsFails() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        openScanner()
        scanValidSerial()
        // Waits for the activation animation's drawable, then leaves the screen while that
        // activation still runs; a second scan of the same serial must end at the error dialog.
        idleUntil { view<ImageView>(R.id.animationVideoView).drawable != null }
        nav.navigateUp(); idle()
        scanValidSerial(until = R.id.errorDialog)
    }
}
