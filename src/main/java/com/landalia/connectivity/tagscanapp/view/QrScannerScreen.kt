/*
 * Camera QR scanning fragment that drives QrScannerViewModel through intents and renders its
 * states, events and effects. Each start sends a permission check, and a state flagged as
 * requesting permission runs checkPermission. That either asks for the camera permission or starts
 * scanning at once, and both paths end in a start-scan intent carrying the preview's surface
 * provider. Scanning state toggles the overlay and the flash icon, a successful scan opens sensor
 * tag activation, and a wrong code shows a snackbar. Pausing sends a stop-scan intent.
 */
package com.landalia.connectivity.tagscanapp.view

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.landalia.connectivity.tagscanapp.databinding.QrScannerScreenBinding
import com.landalia.connectivity.tagscanapp.di.MainContextExecutor
import com.landalia.connectivity.tagscanapp.view.state.QrScannerEffect
import com.landalia.connectivity.tagscanapp.view.state.QrScannerEvent
import com.landalia.connectivity.tagscanapp.view.state.QrScannerIntent
import com.landalia.connectivity.tagscanapp.view.state.QrScannerState
import com.landalia.connectivity.tagscanapp.view.state.Screen
import com.landalia.connectivity.tagscanapp.view.state.ToolbarIntent
import com.landalia.connectivity.tagscanapp.view.viewmodel.QrScannerViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.util.concurrent.Executor
import javax.inject.Inject
import com.landalia.connectivity.tagscanapp.R

/**
 * Divisor for the title's top margin: on a display 2000 pixels high the margin is 2000 / 4 = 500
 * pixels.
 */
private const val MULTIPLY_FACTOR = 4

@AndroidEntryPoint
class QrScannerScreen : Hilt_QrScannerScreen() {

    override val viewModel by viewModels<QrScannerViewModel>()

    /**
     * Registered in onCreate because result launchers must be registered before the fragment is
     * started; launch() then shows the system camera permission dialog.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<String>

    @Inject
    @MainContextExecutor
    lateinit var mainContextExecutor: Executor

    /**
     * Created in onViewCreated so the snackbar binds to the current view binding; indefinite so the
     * settings action stays reachable.
     */
    private lateinit var permissionErrorSnackbar: ErrorSnackBar

    /**
     * Long-duration snackbar reused for every wrong-code message, rebuilt on each view creation
     * like the permission snackbar.
     */
    private lateinit var errorMessageSnackBar: ErrorSnackBar

    override fun initDataBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): QrScannerScreenBinding {
        return QrScannerScreenBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the permission is denied and a rationale may still be shown, the screen goes back. If
        // it is denied with no rationale, as after a permanent refusal, an indefinite snackbar
        // offers the app settings. If it is granted, scanning starts.
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (!it) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    navController.navigateUp()
                } else {
                    permissionErrorSnackbar
                        .setText(R.string.permission_denied_explanation)
                        .setAction(R.string.settings) {
                            SystemActivityLauncher.launchAppSettings(requireContext())
                        }
                        .show()
                }
            } else {
                handlePermissionGranted()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        permissionErrorSnackbar = ErrorSnackBar().create(viewBinding.previewView, Snackbar.LENGTH_INDEFINITE)
        errorMessageSnackBar = ErrorSnackBar().create(viewBinding.previewView, Snackbar.LENGTH_LONG)

        viewBinding.flashButton.setOnClickListener {
            // launchWhenResumed holds the send until the view lifecycle is resumed, so no toggle
            // reaches the view model while the fragment is paused.
            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                viewModel.userIntent.send(QrScannerIntent.ToggleFlashLightIntent)
            }
        }
        viewBinding.closeButton.setOnClickListener {
            navController.navigateUp()
        }

        lifecycleScope.launch {
            val toolbarIntent = ToolbarIntent.NavigateToSecondaryScreenIntent(label, true)
            toolbarViewModel.userIntent.send(toolbarIntent)
        }
    }

    override fun onStart() {
        super.onStart()
        viewLifecycleOwner.lifecycleScope.launch {
            // Sent on every start, so permissions are checked again after returning from settings
            // or another app.
            viewModel.userIntent.send(QrScannerIntent.CheckPermissionsIntent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Each pause sends a stop-scan intent and dismisses both snackbars; the next start sends
        // the permission check again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.userIntent.send(QrScannerIntent.StopScanIntent)
        }
        errorMessageSnackBar.dismiss()
        permissionErrorSnackbar.dismiss()
    }

    override fun onDestroy() {
        // viewLifecycleOwner throws when the fragment has no view, so the stop intent is sent only
        // while a view still exists.
        if (this.view != null) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.userIntent.send(QrScannerIntent.StopScanIntent)
            }
        }
        super.onDestroy()
    }

    override fun handleUIState(state: QrScannerState) {
        Log.d("QR", "state $state")
        // A pending permission request takes priority over scanning; otherwise the overlay is
        // shown while scanning and hidden when not, and the flash icon is refreshed on every
        // state.
        if (state.isRequestingPermission) {
            checkPermission()
        } else if (state.isScanning) {
            changeDetectionAreaVisibility(View.VISIBLE)
        } else if (!state.isScanning) {
            changeDetectionAreaVisibility(View.GONE)
        }
        handleFlashState(state.isFlashLightOn)
    }

    private fun changeDetectionAreaVisibility(visibility: Int) {
        // The title margin is recomputed on every call, then one visibility is applied to the
        // title, close and flash buttons together.
        updateTitleLocation()
        with(viewBinding) {
            scanBarcode.visibility = visibility
            closeButton.visibility = visibility
            flashButton.visibility = visibility
        }
    }

    private fun handleFlashState(isFlashOn: Boolean) {
        if (isFlashOn) {
            view?.findViewById<ImageButton>(R.id.flashButton)!!
                .setBackgroundResource(R.drawable.ic_flash_on_white)
        } else {
            view?.findViewById<ImageButton>(R.id.flashButton)!!
                .setBackgroundResource(R.drawable.ic_flash_off_white)
        }
    }

    // Places the scan title a quarter of the screen height below the top.
    private fun updateTitleLocation() {
        val height = resources.displayMetrics.heightPixels
        val params = viewBinding.scanBarcode.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, height / MULTIPLY_FACTOR, 0, 0)
        viewBinding.scanBarcode.layoutParams = params
    }

    private fun showErrorMessage(errorMessage: String) {
        // The same snackbar instance is reused, so each message overwrites the previous text
        // before showing.
        errorMessageSnackBar.setText(errorMessage)
        errorMessageSnackBar.show()
    }

    override fun handleEvent(event: QrScannerEvent) {
        when (event) {
            is QrScannerEvent.SuccessScanEvent -> {
                // The scanned serial number travels as a navigation argument built by
                // Screen.ActivateSensorTag.
                val screen = Screen.ActivateSensorTag(event.serialNumber)
                navController.navigate(screen.routeId, screen.arguments)
            }
        }

    }

    override fun handleEffect(effect: QrScannerEffect) {
        when (effect) {
            is QrScannerEffect.ShowWrongSerialNumberMsg -> {
                Log.e("QR", "Not a sensor tag")
                showErrorMessage(getString(R.string.smart_tag_error_occured, effect.barcode))
            }
        }
    }

    private fun checkPermission() {
        Log.d("TEST", "check permission")
        // Both branches converge: a missing permission goes through the launcher callback
        // registered in onCreate, and a granted one starts scanning directly.
        if (!PermissionsHandler.isPermissionGranted(requireActivity(), Manifest.permission.CAMERA)) {
            activityResultLauncher.launch(Manifest.permission.CAMERA)
        } else {
            handlePermissionGranted()
        }
    }

    private fun handlePermissionGranted() {
        // Launched in the view's scope, so it is cancelled with the view; the !! requires the
        // preview view to be present.
        viewLifecycleOwner.lifecycleScope.launch {
            val previewView = view?.findViewById<PreviewView>(R.id.preview_view)!!
            viewModel.userIntent.send(QrScannerIntent.StartScanIntent(this@QrScannerScreen, previewView.surfaceProvider))
        }
    }
}
