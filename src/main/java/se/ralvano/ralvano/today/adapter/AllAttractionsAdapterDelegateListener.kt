/*
 * Callbacks for attraction-row taps; each one defaults to a no-op, so implementers override only
 * what they need.
 */
package se.ralvano.ralvano.today.adapter

import se.ralvano.ralvano.today.model.Attraction

interface AllAttractionsAdapterDelegateListener {
    fun onAttractionCellClicked(attraction: Attraction) {}
    fun onVirtualQueueButtonClicked(attraction: Attraction) {}
    fun onVirtualQueueCouponButtonClicked(attraction: Attraction) {}
}
