package se.ralvano.ralvano.find.model

data class SelectedFilter(
    private var group: String,
    val options: MutableMap<Filter, MutableList<Option>> = LinkedHashMap()
) {
    fun getGroup(): String {
        return group
    }

    // Switching group drops every option picked for the previous one
    fun setGroup(group: String) {
        this.group = group
        options.clear()
    }

    fun setOption(filter: Filter, option: Option) {
        options[filter] = mutableListOf(option)
    }

    fun addOption(filter: Filter, option: Option) {
        val list = options[filter] ?: mutableListOf()
        list.add(option)
        options[filter] = list
    }

    /**
     * Removing a filter's last option drops the filter key, so empty lists never remain.
     */
    fun removeOption(filter: Filter, option: Option) {
        val list = options[filter] ?: mutableListOf()
        list.remove(option)
        if (list.isEmpty()) {
            options.remove(filter)
        } else {
            options[filter] = list
        }
    }

    /**
     * The map and its option lists are copied, so adding or removing through the copy leaves this
     * one as it is.
     */
    fun copy(): SelectedFilter {
        return SelectedFilter(group, LinkedHashMap(options.mapValues { it.value.toMutableList() }))
    }
}
