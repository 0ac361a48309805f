/*
 * Immutable command description; each argument call returns a copy with one pair appended.
 */
package se.ralvano.ralvano.network

data class ShellCommand(
    val name: String,
    val arguments: List<Pair<String, String>>
) {
    fun argument(name: String, value: String): ShellCommand =
            copy(arguments = arguments + (name to value))

    fun argument(arg: Pair<String, String>): ShellCommand =
            copy(arguments = arguments + arg)

    /**
     * Each pair goes on its own line after a backslash, so curl plus (-X, GET) prints "curl \",
     * then "-X GET".
     */
    override fun toString(): String =
            arguments.fold(name) { acc, it -> "$acc \\\n${it.first} ${it.second}" }
}
