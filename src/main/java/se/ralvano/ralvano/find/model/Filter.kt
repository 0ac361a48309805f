/*
 * A filter's title, type and keys, with options null unless given.
 */
package se.ralvano.ralvano.find.model

data class Filter(
        val title: String,
        val type: String,
        val keys: List<String>,
        val options: List<Option>? = null
) {
    /**
     * Known values for type.
     */
    companion object {
        const val TYPE_MULTISELECT = "multiselect"
        const val TYPE_HEIGHT = "height"
    }
}
