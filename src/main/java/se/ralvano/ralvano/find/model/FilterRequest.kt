/*
 * Builds the string query map for a filter search: the group is always set, height entries are
 * copied as they are, and multiselect values become one bracketed tags string.
 */
package se.ralvano.ralvano.find.model

class FilterRequest {

    companion object {
        const val PARAM_TAGS = "tags"
        const val PARAM_HEIGHT = "height"
        const val PARAM_HEIGHT_WITH_ADULT = "heightWithAdult"
        const val PARAM_GROUP = "group"
    }

    fun buildQueryMap(
        selectedFilter: SelectedFilter
    ): Map<String, String> {
        val queryMap = mutableMapOf<String, String>()
        val selectedTags = mutableListOf<String>()
        queryMap[PARAM_GROUP] = selectedFilter.getGroup()

        // The option's type picks the handling, and types other than multiselect and height are
        // skipped.
        selectedFilter.options.forEach { option ->
            when(option.key.type) {
                "multiselect" -> selectedTags.add(option.value.map { value ->
                        "'${value.value}'"
                }.toString())
                "height" -> option.value.forEach { value ->
                    queryMap[value.key] = value.value
                }
            }
        }
        // Example: one multiselect option with values a and b gives tags = [['a', 'b']], because
        // both the inner and outer lists are turned into strings.
        if (selectedTags.isNotEmpty()) {
            queryMap[PARAM_TAGS] = selectedTags.toString()
        }
        return queryMap
    }
}
