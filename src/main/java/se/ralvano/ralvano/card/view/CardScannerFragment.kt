/*
 * Shows a camera barcode scanner and sends a scanned card, or a request to add one by hand, on to
 * the owner confirmation screen. onCreateView hides the bottom navigation and sets up the scanner
 * with the result callback and a lambda that requests camera permission. onDestroy shows the
 * navigation again. The scanner is paused in onPause and resumed in onResume only if permission is
 * granted, and permission results are passed back to it. A decoded barcode is stored in the view
 * model, which supplies the navigation argument.
 */
package se.ralvano.ralvano.card.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.R
import se.ralvano.ralvano.card.viewmodel.ScannerViewModel
import se.ralvano.ralvano.main.BaseFragment
import se.ralvano.ralvano.main.MainActivity

class CardScannerFragment : BaseFragment() {

    private lateinit var scannerView: ScannerView
    private lateinit var addCardManually: TextView
    private lateinit var viewModel: ScannerViewModel

    // MARK: Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity).toggleBottomNavigationView(false)
        val rootView = inflater.inflate(R.layout.fragment_card_scanner, container, false)
        scannerView = rootView.findViewById(R.id.barcode_scanner)
        // ScannerView runs the second argument when it needs camera permission; the answer comes
        // back through onRequestPermissionsResult.
        scannerView.setup(barcodeResult) {
            requestPermissions(ScannerView.requiredPermission, ScannerView.CAMERA_PERMISSION_REQUEST)
        }
        addCardManually = rootView.findViewById<TextView>(R.id.add_card_manually)
            .apply { setOnClickListener(addCardManuallyClickListener) }
        setupViewModel()
        return rootView
    }

    // MARK: View model

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(ScannerViewModel::class.java)
    }

    // MARK: Scanner

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Each permission result is passed on unchanged, together with its request code.
        scannerView.permissionResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        (activity as MainActivity).toggleBottomNavigationView(true)
        super.onDestroy()
    }

    override fun onPause() {
        // Scanning stops whenever the fragment leaves the foreground.
        scannerView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // And resumed when it comes back.
        scannerView.resumeIfGranted()
    }

    // MARK: Navigation

    private fun navigateForward() {
        CardScannerFragmentDirections
            .actionScannerFragmentToCardOwnerConfirmationFragment(viewModel.barcode)
            .let { findNavController().navigate(it) }
    }

    // MARK: Callbacks

    private val barcodeResult = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // Paused first so no more barcodes arrive while navigation happens; this holds even
            // when the text turns out to be null.
            scannerView.pause()
            Logger.d { "Barcode: ${result.text}" }
            if (result.text == null) {
                return
            }
            // Stored in the view model so navigateForward reads the same value whether it is
            // reached from a scan or from the manual button.
            viewModel.barcode = result.text
            navigateForward()
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    // MARK: Listeners

    private val addCardManuallyClickListener = View.OnClickListener { navigateForward() }


}
