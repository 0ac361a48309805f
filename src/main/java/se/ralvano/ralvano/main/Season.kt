/*
 * Three seasons, declared in order: summer, Christmas, Halloween.
 */
package se.ralvano.ralvano.main

enum class Season {
    SUMMER,
    CHRISTMAS,
    HALLOWEEN
}
