/*
 * Scan outcomes the scan screen renders: a badge, an error, a remaining wait, or wait ended.
 */
package se.ralvano.ralvano.today.superfour

sealed class BadgeScanState {
    data class Success(val badge: SuperfourBadge) : BadgeScanState()
    object Error : BadgeScanState()
    data class MustWait(val time: Long) : BadgeScanState()

    object NoMoreWait : BadgeScanState()
}
