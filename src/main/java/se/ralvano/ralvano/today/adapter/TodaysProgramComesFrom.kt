/*
 * Names the screen hosting a program list, which picks its link navigation.
 */
package se.ralvano.ralvano.today.adapter

enum class TodaysProgramComesFrom {
    TODAY_FRAGMENT, CALENDAR_FRAGMENT
}
