/*
 * Three bottom sheet tabs, in order: Name, QueueTime, Distance.
 */
package se.ralvano.ralvano.find.model

enum class BottomSheetTab {
    Name, QueueTime, Distance
}
