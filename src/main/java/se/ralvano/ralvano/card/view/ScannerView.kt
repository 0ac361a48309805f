/*
 * Wraps a ZXing BarcodeView in a layout that decodes one barcode format continuously, vibrates on
 * each decoded code and then forwards it to the caller's callback. On construction it reads an
 * optional permission rationale from the XML attributes. It then either starts the camera, if
 * CAMERA is granted, or shows a dialog whose positive button calls the requestPermission lambda.
 * setup() must run before continueDecoding() and before that dialog's positive button is tapped,
 * since both rely on state that setup() stores. The host passes lifecycle events in through
 * resumeIfGranted() and pause(), and sends the permission outcome back through permissionResult().
 */
package se.ralvano.ralvano.card.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import se.ralvano.ralvano.Logger
import se.ralvano.ralvano.R

class ScannerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val barcodeView: BarcodeView
    private val permissionRationale: String
    /**
     * Kept so continueDecoding() can restart decoding after stopDecoding(); it stays null until
     * setup() runs.
     */
    private var resultCallback: BarcodeCallback? = null

    /**
     * Set only by setup(); reading it earlier throws UninitializedPropertyAccessException, which
     * is why the dialog's positive button needs setup() to have run first.
     */
    lateinit var requestPermission: () -> Unit

    init {
        FrameLayout.inflate(context, R.layout.scanner_view_layout, this)
        context.obtainStyledAttributes(attrs, R.styleable.ScannerView).let {
            permissionRationale =
                it.getString(R.styleable.ScannerView_permissionRationale) ?: context.getString(R.string.generic_camera_permission_rationale)
            it.recycle()
        }

        barcodeView = findViewById(R.id.scanner_surface)

        if (context.isPermissionGranted()) {
            resume()
        } else {
            askUserForCameraPermission()
        }
    }

    fun setup(
        resultCallback: BarcodeCallback,
        format: BarcodeFormat = BarcodeFormat.DATA_MATRIX,
        permissionRequester: () -> Unit
    ) {
        this.resultCallback = resultCallback

        // Restricts the decoder to the single given format, which is DATA_MATRIX unless the caller
        // passes another.
        barcodeView.decoderFactory = DefaultDecoderFactory(arrayListOf(format))
        decodeContinuous(resultCallback)

        requestPermission = permissionRequester
    }

    private fun resume() {
        barcodeView.resume()
    }

    /**
     * Resumes the camera when the screen comes back, only with the camera permission granted.
     */
    fun resumeIfGranted() {
        // The camera is resumed as a side effect inside isPermissionGranted; the returned Boolean
        // is not used here.
        context.isPermissionGranted()
    }

    fun pause() {
        barcodeView.pause()
    }

    fun stopDecoding() {
        barcodeView.stopDecoding()
    }

    fun continueDecoding() {
        resultCallback?.let {
            decodeContinuous(it)
        } ?: throw IllegalStateException("Don't call continueDecoding() before running setup().")
    }

    private fun decodeContinuous(callback: BarcodeCallback) {
        // Each call wraps the callback anew, so every result passes through the vibration step
        // before reaching the caller.
        barcodeView.decodeContinuous(ResultCallback(callback))
    }

    // Vibrates on every decoded barcode before handing it to the delegate.
    private inner class ResultCallback(private val delegate: BarcodeCallback) : BarcodeCallback {

        override fun barcodeResult(result: BarcodeResult) {
            vibrate()
            delegate.barcodeResult(result)
        }

        override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) {
            delegate.possibleResultPoints(resultPoints)
        }
    }

    private fun vibrate() {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.let { vibrator ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A one-shot 500 ms pulse at default strength; API levels below 26 (O) use the
                // older duration-only call instead.
                vibrator.vibrate(VibrationEffect.createOneShot(500L, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(500L)
            }
        }
    }

    private fun askUserForCameraPermission() {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.permission_camera_title))
            .setMessage(permissionRationale)
            .setPositiveButton(context.getString(R.string.permission_positive_button)) { dialog, _ ->
                requestPermission()
                dialog.dismiss()
            }
            .setNegativeButton(context.getString(R.string.permission_negative_button)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Besides answering the question, this resumes the camera when the permission is held, so
     * every caller gets both effects from one call.
     */
    private fun Context.isPermissionGranted(): Boolean = requiredPermission.first().let {
        if (ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED) {
            Logger.i { "Permission granted: $it" }
            resume()
            true
        } else {
            Logger.i { "Permission NOT granted: $it" }
            false
        }
    }

    fun permissionResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == CAMERA_PERMISSION_REQUEST &&
            grantResults.permissionGranted()
        ) {
            resume()
        }
    }

    /**
     * An empty array, as when the request is interrupted, counts as denied; only the first entry
     * is checked, which is the camera permission.
     */
    private fun IntArray.permissionGranted() =
        isNotEmpty() && this[0] == PackageManager.PERMISSION_GRANTED

    companion object {

        /**
         * Declared as a getter, so each access builds a fresh one-element array that holds the
         * camera permission.
         */
        val requiredPermission get() = ArrayList<String>().apply {
            add(Manifest.permission.CAMERA)
        }.toTypedArray()

        const val CAMERA_PERMISSION_REQUEST = 1
    }
}
