/*
 * Shows a system date picker that starts on a date passed in the arguments and hands the picked
 * date to the target fragment. newInstance stores the date as a string, onAttach reads it back and
 * resolves the callback, onCreateDialog seeds the picker, and onDateSet reports the choice.
 * onAttach must run before onCreateDialog, because it sets the lateinit date.
 */
package se.ralvano.ralvano.card.view

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import org.joda.time.DateTime

class DatePickerFragment : DialogFragment(),
    DatePickerDialog.OnDateSetListener {

    companion object {
        private const val START_DATE = "startDate"

        fun newInstance(startDate: DateTime): DatePickerFragment {
            val args = Bundle()
            // Joda's toString gives an ISO string, which the DateTime(String) constructor at
            // onAttach parses back.
            args.putString(START_DATE, startDate.toString())
            val fragment =
                DatePickerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var callback: DatePickerFragmentResult
    lateinit var date: DateTime

    // DatePickerDialog months are zero-based, Joda-Time months start at 1
    private val monthZeroBaseCompensation = 1

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val fragment = targetFragment

        if (fragment is DatePickerFragmentResult) {
            callback = fragment
        } else {
            // This is thrown when no target fragment is set, or when the target does not implement
            // the interface.
            throw IllegalStateException("Calling context must implement DatePickerFragmentResult!")
        }

        val startDate =
            arguments?.getString(START_DATE)
        date = if (startDate == null) {
            DateTime.now()
        } else {
            DateTime(startDate)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val year = date.year
        // For example, March has monthOfYear 3, so the picker gets month 2.
        val month = date.monthOfYear - monthZeroBaseCompensation
        val day = date.dayOfMonth
        return DatePickerDialog(requireContext(), this, year, month, day)
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // The time is fixed at 12:12 in the default zone, so only the day carries meaning.
        val selectedDate = DateTime(
            year,
            month + monthZeroBaseCompensation,
            day,
            12,
            12
        )
        callback.onDateSelected(selectedDate)
    }
}
