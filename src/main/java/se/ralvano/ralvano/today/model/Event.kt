/*
 * Describes one scheduled item at a numbered venue, with its start time as text and a link that
 * may be null.
 */
package se.ralvano.ralvano.today.model

data class Event(val venueId: Int,
                 val venue: String,
                 val startTime: String,
                 val heading: String,
                 val detail: String,
                 val link: String?)
