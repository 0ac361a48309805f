/*
 * Camera screen that scans QR codes, sends each one to the view model for validation, and reacts
 * to the BadgeScanState it publishes. Decoding stops as soon as a code is read, so only one code
 * is handled at a time. The observed state then decides what happens next. Error and wait-over
 * resume decoding. Must-wait keeps decoding stopped and shows the time left. Success logs the
 * scan, records its time and navigates to sharing. Camera permission requests and results pass
 * through to the scanner view, and the camera follows the fragment's pause and resume.
 */
package se.ralvano.ralvano.today.superfour

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.R
import se.ralvano.ralvano.card.view.ScannerView
import se.ralvano.ralvano.firebase.Analytics
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity
import se.ralvano.ralvano.toggleVisibility

class ScanSuperFourBadgeFragment : BaseFragment() {

    private val barcodeResult = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // Stopping before validation keeps later frames from starting more validations; render
            // decides when decoding resumes.
            scannerView.stopDecoding()
            viewModel.validateQrCode(result)
            Logger.d { "Barcode: ${result.text}" }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }
    }

    lateinit var scannerView: ScannerView

    lateinit var viewModel: ScanSuperfourBadgeViewModel

    override fun onAttach(context: Context) {
        // Hides the bottom navigation for this screen; the cast requires the host activity to be
        // MainActivity.
        super.onAttach(context)
        (activity as MainActivity).toggleBottomNavigationView(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_scan_superfour_badge, container, false)
        setupViewModel()
        scannerView = view.findViewById(R.id.scanner_view)
        // The lambda asks for the camera permission with ScannerView's request code; the answer
        // comes back through onRequestPermissionsResult.
        scannerView.setup(barcodeResult, BarcodeFormat.QR_CODE) {
            requestPermissions(ScannerView.requiredPermission, ScannerView.CAMERA_PERMISSION_REQUEST)
        }
        return view
    }

    private fun setupViewModel() {
        // Scoped to this fragment, so the view model and its state outlive view recreation.
        viewModel = ViewModelProvider(this).get(ScanSuperfourBadgeViewModel::class.java)
        // Observing with the view's lifecycle stops updates once the view is destroyed.
        viewModel.qrScanResult.observe(viewLifecycleOwner, Observer<BadgeScanState> { state -> render(state) })
    }

    private fun render(badgeScanState: BadgeScanState?) {
        // Every state either re-enables decoding, keeps it stopped, or leaves the screen.
        when (badgeScanState) {
            BadgeScanState.Error -> {
                showErrorMessage()
                scannerView.continueDecoding()
            }
            is BadgeScanState.MustWait -> {
                scannerView.stopDecoding()
                showMustWaitMessage(badgeScanState.time)
            }
            is BadgeScanState.Success -> {
                logQrScan(badgeScanState.badge)
                // The scan time is stored before navigating away, while this view model is still
                // reachable.
                viewModel.registerTimeOfScan()
                navigateToShareScreen(badgeScanState.badge)
            }
            BadgeScanState.NoMoreWait -> {
                toggleErrorMessage(false)
                scannerView.continueDecoding()
            }
            // LiveData may hold null before any scan, so there is nothing to show.
            null -> {}
        }
    }

    private fun showMustWaitMessage(timeLeft: Long) {
        val errorMessage = requireView().findViewById<TextView>(R.id.error_message)
        // The remaining wait is formatted by the view model's prettyPrint before being put into
        // the message.
        errorMessage.text =
            getString(R.string.scan_wait_message, ScanSuperfourBadgeViewModel.prettyPrint(timeLeft))
        toggleErrorMessage(true)
    }

    private fun showErrorMessage() {
        val errorMessage = requireView().findViewById<TextView>(R.id.error_message)
        errorMessage.text = getString(R.string.scan_superfour_error_message)
        toggleErrorMessage(true)
    }

    private fun logQrScan(badge: SuperfourBadge) {
        Analytics.logEvent { Analytics.Superfour.ScanQrCode(badge) }
        Analytics.setUserProperty { Analytics.Superfour.ParkVisitedProperty }
    }


    private fun navigateToShareScreen(badge: SuperfourBadge) {
        val action = ScanSuperFourBadgeFragmentDirections
            .actionScanSuperFourBadgeFragmentToShareSuperFourFragment(badge)
        findNavController().navigate(action)
    }

    /**
     * The error message and the title with its description are shown alternately and never
     * together.
     */
    private fun toggleErrorMessage(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.error_message).run {
            toggleVisibility(visible)
        }
        requireView().findViewById<TextView>(R.id.scan_badge_title).run {
            toggleVisibility(!visible)
        }
        requireView().findViewById<TextView>(R.id.scan_badge_description).run {
            toggleVisibility(!visible)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The request code goes along so the scanner view can ignore results for other requests.
        scannerView.permissionResult(requestCode, grantResults)
    }

    /**
     * The camera is paused whenever the fragment leaves the foreground, and resumed when it comes back.
     */
    override fun onPause() {
        super.onPause()
        scannerView.pause()
    }

    override fun onResume() {
        super.onResume()
        // Paired with pause() in onPause so the camera runs only while the fragment is in the
        // foreground.
        scannerView.resumeIfGranted()
    }
}
