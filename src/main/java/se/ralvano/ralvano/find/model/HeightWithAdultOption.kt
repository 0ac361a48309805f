/*
 * An Option keyed by the height-with-adult parameter, holding the given height.
 */
package se.ralvano.ralvano.find.model

class HeightWithAdultOption(
    heightValue: String
): Option(
    FilterRequest.PARAM_HEIGHT_WITH_ADULT,
    heightValue
)
