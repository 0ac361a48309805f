/*
 * Receives the date picked in DatePickerFragment; the target fragment must implement it.
 */
package se.ralvano.ralvano.card.view

import org.joda.time.DateTime

interface DatePickerFragmentResult {
    fun onDateSelected(date: DateTime)
}
