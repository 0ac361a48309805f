/*
 * An Option keyed by the height parameter, holding the given height.
 */
package se.ralvano.ralvano.find.model

class HeightOption(
    heightValue: String
): Option(
    FilterRequest.PARAM_HEIGHT,
    heightValue
)
