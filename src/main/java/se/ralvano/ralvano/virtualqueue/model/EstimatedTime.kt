/*
 * A time estimate for one party size, enabled by default.
 */
package se.ralvano.ralvano.virtualqueue.model

import org.joda.time.DateTime

data class EstimatedTime(
        val partySize: Int,
        val time: DateTime,
        val disabled: Boolean = false
)
