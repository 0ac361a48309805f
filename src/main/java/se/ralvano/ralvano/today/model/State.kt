/*
 * Groups a minimum and maximum wait time with a status text and an open flag.
 */
package se.ralvano.ralvano.today.model

data class State(val minWaitTime: Int,
                 val maxWaitTime: Int,
                 val status: String,
                 val isOpen: Boolean)
