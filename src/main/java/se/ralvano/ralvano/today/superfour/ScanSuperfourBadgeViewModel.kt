/*
 * Gates badge scanning behind a five-minute wait since the last recorded scan and reports the
 * state through qrScanResult. On construction it reads the stored last-scan time. If the wait is
 * over it posts NoMoreWait. Otherwise it posts MustWait and starts a one-second countdown that
 * keeps posting MustWait and ends with NoMoreWait. validateQrCode turns scanned text into a badge,
 * saves it through the repository and posts Success, or posts Error. registerTimeOfScan only
 * stores the time, so the countdown starts only when a later instance is constructed.
 */
package se.ralvano.ralvano.today.superfour

import android.app.Application
import android.os.CountDownTimer

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.journeyapps.barcodescanner.BarcodeResult

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.latestSuperfourScanTime
import se.ralvano.ralvano.registerTimeOfSuperfourScan
import se.ralvano.ralvano.db.RalvanoDatabase

class ScanSuperfourBadgeViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val NO_PREVIOUS_SCAN = -1L
        private const val SCAN_WAIT_TIME: Long = 5

        /**
         * Matches by substring in the order listed, so text that holds several ids resolves to the
         * first one checked; text with no id returns null.
         */
        fun parse(qrCode: String): SuperfourBadge? {
            return when {
                qrCode.contains(SuperfourBadge.HELIX.id) -> SuperfourBadge.HELIX
                qrCode.contains(SuperfourBadge.VALKYRIA.id) -> SuperfourBadge.VALKYRIA
                qrCode.contains(SuperfourBadge.BALDER.id) -> SuperfourBadge.BALDER
                qrCode.contains(SuperfourBadge.LISEBERGBANAN.id) -> SuperfourBadge.LISEBERGBANAN
                else -> null
            }
        }

        /**
         * Splits the value into whole minutes and the seconds left over, dropping milliseconds;
         * for example, 125000 ms gives 2 min and 125 − 120 = 5 s.
         */
        fun prettyPrint(millis: Long) = String.format(
            "%d min %d s",
            TimeUnit.MILLISECONDS.toMinutes(millis),
            TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        )
    }

    private val repository: SuperfourRepository

    val qrScanResult = MutableLiveData<BadgeScanState>()

    private var countdownTimer: CountDownTimer? = null

    /**
     * Ticks every 1000 ms and is started before it is returned.
     */
    private fun timer(time: Long) = object : CountDownTimer(time, 1000) {
        override fun onFinish() {
            qrScanResult.value = BadgeScanState.NoMoreWait
        }

        override fun onTick(millisUntilFinished: Long) {
            qrScanResult.value = BadgeScanState.MustWait(millisUntilFinished)
        }
    }.start()

    init {

        repository = SuperfourRepository(RalvanoDatabase.getInstance(application), AppExecutors.diskIO)

        if (allowedToScan()) {
            qrScanResult.value = BadgeScanState.NoMoreWait
        } else {
            val remainingTimeUntilNextScan = remainingTimeUntilNextScan()
            qrScanResult.value = BadgeScanState.MustWait(remainingTimeUntilNextScan)
            countdownTimer = timer(remainingTimeUntilNextScan)
        }
    }

    fun validateQrCode(barcodeResult: BarcodeResult) {

        val qrCode = barcodeResult.text

        // A null from parse skips the repository update and falls through to Error.
        qrScanResult.value =

            parse(qrCode)?.also { updateAttractionBadgeState(it) }?.let { BadgeScanState.Success(it) }

                ?: BadgeScanState.Error
    }

    private fun updateAttractionBadgeState(attractionBadge: SuperfourBadge) {
        repository.update(attractionBadge)
    }

    fun registerTimeOfScan() {
        getApplication<Application>().registerTimeOfSuperfourScan(DateTime.now().millis)
    }

    private fun allowedToScan(): Boolean {
        return remainingTimeUntilNextScan() == 0L
    }

    private fun remainingTimeUntilNextScan(): Long {
        val latestScan = getApplication<Application>().latestSuperfourScanTime()

        if (latestScan == NO_PREVIOUS_SCAN) {
            return 0L
        }

        val timeNow = DateTime.now().millis
        val elapsedTime = timeNow - latestScan
        // For example, a scan 2 minutes ago leaves 300000 − 120000 = 180000 ms; once 5 minutes
        // have passed the result is clamped to 0.
        return Math.max(TimeUnit.MINUTES.toMillis(SCAN_WAIT_TIME) - elapsedTime, 0L)
    }

    override fun onCleared() {
        super.onCleared()
        // Stops ticks from posting after clearing; the timer is null when no wait was needed.
        countdownTimer?.cancel()
    }

}
