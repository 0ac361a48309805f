package se.ralvano.ralvano.today.superfour

/**
 * The four ride badges and the completed set. id is the text a ride's QR code contains; an enum
 * is Serializable, so Safe Args can pass a badge.
 */
enum class SuperfourBadge(val id: String) {
    HELIX("superfour-helix"),
    VALKYRIA("superfour-valkyria"),
    BALDER("superfour-balder"),
    LISEBERGBANAN("superfour-coaster"),
    SUPERFOUR("superfour-superfour")
}
