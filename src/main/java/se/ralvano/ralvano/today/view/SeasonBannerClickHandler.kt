/*
 * Callback that receives the CTA URL when a season banner button is clicked.
 */
package se.ralvano.ralvano.today.view

interface SeasonBannerClickHandler {
    fun onClick(url: String)
}
