package se.ralvano.ralvano.card.viewmodel

import androidx.lifecycle.ViewModel

class ScannerViewModel : ViewModel() {

    /**
     * Stores the parsed value, so reading returns the trimmed barcode.
     */
    var barcode: String? = null
        set(value) {
            field = parse(value)
        }

    // Keeps the last ten characters of the scanned data matrix
    fun parse(dataMatrix: String?): String? {

        dataMatrix?.let {
            val offset = 10
            // For 14 characters the index is 4; shorter input is kept whole.
            val offsetIndex = dataMatrix.count() - offset
            return dataMatrix.substring(maxOf(offsetIndex, 0))
        }
        return null
    }
}
