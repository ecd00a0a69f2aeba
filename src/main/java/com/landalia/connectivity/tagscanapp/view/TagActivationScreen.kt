/*
 * Activates one sensor tag, whose serial number comes from the fragment arguments, by rendering
 * TagActivationState from its view model. PreconditionsCheck runs the fine-location permission
 * check, and a grant, immediate or through the permission callback, sends ActivateTagIntent.
 * Activating shows an animation and hides error UI; Activated shows a success result and navigates
 * to the tag details two seconds later; Error stops the animation and maps each error to an error
 * dialog, an inline "feature disabled" panel or another permission check. The panel's buttons send
 * enable intents, and effects from the view model open the Bluetooth prompt or the location
 * resolution through SystemActivityLauncher.
 */
package com.landalia.connectivity.tagscanapp.view

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.github.penfeizhou.animation.webp.WebPDrawable
import com.google.android.material.snackbar.Snackbar
import com.landalia.connectivity.tagscanapp.R
import com.landalia.connectivity.tagscanapp.base.view.state.UiEvent
import com.landalia.connectivity.tagscanapp.databinding.TagActivationScreenBinding
import com.landalia.connectivity.tagscanapp.view.state.Screen
import com.landalia.connectivity.tagscanapp.view.state.SensorTagActivationError
import com.landalia.connectivity.tagscanapp.view.state.TagActivationEffect
import com.landalia.connectivity.tagscanapp.view.state.TagActivationIntent
import com.landalia.connectivity.tagscanapp.view.state.TagActivationState
import com.landalia.connectivity.tagscanapp.view.state.ToolbarIntent
import com.landalia.connectivity.tagscanapp.view.viewmodel.TagActivationViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * How long, in milliseconds, the success result stays visible before navigating to tag details.
 */
private const val DELAY_MILLIS_NOTIFICATION_SUCCESS = 2000L

@AndroidEntryPoint
class TagActivationScreen : Hilt_TagActivationScreen() {

    override val viewModel: TagActivationViewModel by viewModels()
    /**
     * Read lazily on first use; the exception fires only when the arguments bundle is null, while
     * a bundle without the key yields 0 from getInt.
     */
    private val tagSerialNumber: Int by lazy { arguments?.getInt("serial_number") ?: throw IllegalStateException("Arguments are nullable") }

    /**
     * Both launchers are registered in onCreate, before the fragment starts, and must exist before
     * handleEffect or checkPermission use them.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var activityPermissionResultLauncher: ActivityResultLauncher<String>

    /**
     * Lazy because it needs viewBinding.parentLayout; with LENGTH_INDEFINITE it stays until
     * dismissed in onPause or on Activating/Activated.
     */
    private val permissionErrorSnackbar: ErrorSnackBar by lazy {
        ErrorSnackBar().create(viewBinding.parentLayout, Snackbar.LENGTH_INDEFINITE)
    }

    /**
     * This screen ignores UI events.
     */
    override fun handleEvent(event: UiEvent) {
    }

    override fun initDataBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TagActivationScreenBinding {
        // Always inflates detached, ignoring attachToParent; the fragment adds the returned view
        // itself.
        return TagActivationScreenBinding.inflate(inflater, parent, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On denial, if the system would still show a rationale the screen is simply left;
        // otherwise the dialog can no longer help, so an indefinite snackbar offers the app
        // settings page instead.
        activityPermissionResultLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    handlePermissionGranted()
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        navController.navigateUp()
                    } else {
                        permissionErrorSnackbar.setText(R.string.permission_denied_explanation)
                            .setAction(R.string.settings) {
                                SystemActivityLauncher.launchAppSettings(
                                    requireContext()
                                )
                            }
                            .show()
                    }
                }
            }

        // The result of the system dialog is not used here
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ -> }
    }

    override fun onPause() {
        super.onPause()
        // The indefinite snackbar is not tied to the view, so it is closed whenever the screen
        // pauses, such as when the app settings page opens.
        permissionErrorSnackbar.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows this screen's label in the toolbar as a secondary screen and keeps the toolbar
        // visible.
        viewLifecycleOwner.lifecycleScope.launch {
            toolbarViewModel.userIntent.send(
                ToolbarIntent.NavigateToSecondaryScreenIntent(label, false)
            )
        }
    }

    override fun handleUIState(data: TagActivationState) {
        when (data) {
            is TagActivationState.PreconditionsCheck -> {
                checkPreconditions()
            }

            is TagActivationState.Activating -> {
                showAnimation()
                permissionErrorSnackbar.dismiss()
                hideBleFeaturesDisabledView()
            }

            is TagActivationState.Activated -> {
                stopAnimation()
                permissionErrorSnackbar.dismiss()
                showActivationSuccessLayout()

                // Leaves the success result on screen for DELAY_MILLIS_NOTIFICATION_SUCCESS, then
                // opens tag details with the same serial number as route arguments.
                lifecycleScope.launch {
                    delay(DELAY_MILLIS_NOTIFICATION_SUCCESS)
                    val tagDetailsScreen = Screen.TagDetailsScreen(tagSerialNumber)
                    navController.navigate(tagDetailsScreen.routeId, tagDetailsScreen.arguments)
                }
            }

            is TagActivationState.Error -> {
                stopAnimation()
                // Only the animation is stopped here; an inline panel or snackbar already shown
                // stays until the next state clears it.
                handleErrorState(data.error)
            }
        }
    }

    private fun checkPreconditions() {
        checkPermission()
    }

    private fun checkPermission() {
        // When permission is already held, activation starts at once; otherwise the outcome
        // arrives in the callback registered in onCreate.
        if (!PermissionsHandler.isPermissionGranted(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            activityPermissionResultLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            handlePermissionGranted()
        }
    }

    private fun handlePermissionGranted() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The serial number goes to the view model as a decimal string, so 42 becomes "42".
            viewModel.userIntent.send(TagActivationIntent.ActivateTagIntent(tagSerialNumber.toString()))
        }
    }

    private fun showActivationSuccessLayout() {
        showActivationResult(R.drawable.ic_feedback_activate, R.string.tag_activated_success)
    }

    /**
     * Fills and shows the result block with an icon and text; used for the success case.
     */
    private fun showActivationResult(iconId: Int, textResId: Int) {
        viewBinding.apply {
            tagResultImage.setImageDrawable(
                AppCompatResources.getDrawable(requireContext(), iconId)
            )
            tagResultText.text = getString(textResId)
            sensorTagResult.visibility = View.VISIBLE
        }
    }

    private fun handleErrorState(error: SensorTagActivationError) {
        when (error) {
            is SensorTagActivationError.ActivationError -> {
                // Navigates through the navigation graph action to the error dialog.
                navController.navigate(R.id.action_tagActivation_to_errorDialog)
            }

            is SensorTagActivationError.BluetoothDisabled -> showBluetoothDisabledView()
            is SensorTagActivationError.LocationDisabled -> showLocationDisabledView()
            is SensorTagActivationError.LocationPermissionError -> checkPermission()
        }
    }

    override fun handleEffect(effect: TagActivationEffect) {
        when (effect) {
            is TagActivationEffect.EnableBluetoothDialog -> {
                // The result of the enable prompt is discarded by the empty callback registered in
                // onCreate.
                SystemActivityLauncher.enableBle(activityResultLauncher)
            }

            is TagActivationEffect.EnableLocationDialog -> {
                SystemActivityLauncher.enableLocation(requireActivity())
            }
        }
    }

    private fun showAnimation() {
        // A new drawable is set on every Activating state, replacing any animation already shown.
        val webPDrawable = WebPDrawable.fromResource(context, R.raw.sensor_tag_animation_flip1)
        viewBinding.animationVideoView.setImageDrawable(webPDrawable)
    }

    private fun stopAnimation() {
        // Clearing the drawable removes the running animation from the view.
        viewBinding.animationVideoView.setImageDrawable(null)
    }

    private fun showLocationDisabledView() {
        // The same panel serves Bluetooth and location; each call overwrites icon, texts and
        // button action, so only the latest error shows.
        viewBinding.featureDisabledView.apply {
            setIcon(R.drawable.ic_location_disabled)
            setHeader(getString(R.string.nearby_scanning_location_off_header_text))
            setMessage(getString(R.string.nearby_scanning_location_off_message_text))
            setButton(getString(R.string.nearby_scanning_location_turn_on_button_text)) {
                // The button only sends an intent; the location dialog itself opens in
                // handleEffect on EnableLocationDialog.
                lifecycleScope.launch {
                    viewModel.userIntent.send(TagActivationIntent.EnableLocationIntent)
                }
            }
            visibility = View.VISIBLE
        }
    }

    private fun showBluetoothDisabledView() {
        viewBinding.featureDisabledView.apply {
            setIcon(R.drawable.ic_bluetooth_disabled_icon)
            setHeader(getString(R.string.nearby_scanning_bluetooth_off_header_text))
            setMessage(getString(R.string.nearby_scanning_bluetooth_off_message_text))
            setButton(getString(R.string.nearby_scanning_bluetooth_turn_on_button_text)) {
                lifecycleScope.launch {
                    // Likewise, the Bluetooth prompt opens only in handleEffect on
                    // EnableBluetoothDialog.
                    viewModel.userIntent.send(TagActivationIntent.EnableBluetoothIntent)
                }
            }
            visibility = View.VISIBLE
        }
    }

    private fun hideBleFeaturesDisabledView() {
        // GONE also removes the panel from layout while activation runs.
        viewBinding.featureDisabledView.visibility = View.GONE
    }
}
