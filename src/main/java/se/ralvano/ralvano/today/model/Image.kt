/*
 * Pairs the original and small variants of one image as strings.
 */
package se.ralvano.ralvano.today.model

data class Image(val original: String, val small: String)
