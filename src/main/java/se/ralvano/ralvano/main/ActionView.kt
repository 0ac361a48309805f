package se.ralvano.ralvano.main

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.view.children

import com.google.android.material.snackbar.Snackbar

import se.ralvano.ralvano.R

object ActionView {

    fun show(parent: View, message: String, positive: Boolean, layoutInflater: LayoutInflater) {
        // The empty text is never seen, because the default children are hidden below and a custom
        // layout supplies the message.
        val snackbar = Snackbar.make(parent, "", Snackbar.LENGTH_LONG)

        // Get the Layout of the Snackbar
        val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout

        // For clear view of the default text, Use for loop to set visibility
        // of all added views to INVISIBLE and on the top add the customized view
        for (child in snackbarLayout.children) {
            // INVISIBLE keeps the default views' space in the layout, so the custom view added
            // last is drawn over an area of the same size.
            child.visibility = View.INVISIBLE
        }

        // Change background color of the Snack Bar layout
        snackbarLayout.setBackgroundResource(R.color.white)

        // Inflate our customized layout without a parent,
        // it is added to the Snackbar layout below
        val customSnackView = if (positive) {
            // A null root means layout attributes from the inflated root are ignored, and the view
            // takes the Snackbar layout's defaults when added.
            layoutInflater.inflate(R.layout.snackbar_action_layout_positive, null)
        } else {
            layoutInflater.inflate(R.layout.snackbar_action_layout_negative, null)
        }

        // Text to be showing on the snackbar
        val textViewTop = customSnackView.findViewById<TextView>(R.id.action_text)
        // Both layouts must contain a TextView with id action_text, or this line throws.
        textViewTop.text = message

        // Add Custom View to the Snackbar Layout
        snackbarLayout.addView(customSnackView)

        // Off we go :)
        snackbar.show()
    }
}
