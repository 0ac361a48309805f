/*
 * Fetches map items and filter groups from the remote Ralvano API through suspend calls. An empty
 * query map requests items with no filter, while a SelectedFilter is first turned into query
 * parameters by FilterRequest.
 */
package se.ralvano.ralvano.find

import se.ralvano.ralvano.find.model.FilterRequest
import se.ralvano.ralvano.find.model.Group
import se.ralvano.ralvano.find.model.MapItemNeeds
import se.ralvano.ralvano.find.model.SelectedFilter
import se.ralvano.ralvano.network.api

class FindRepository {
    suspend fun getAllMapItems(): List<MapItemNeeds> {
        return api().ralvanoApi.findMapItems(emptyMap())
    }

    suspend fun findMapItems(selectedFilter: SelectedFilter): List<MapItemNeeds> {
        return api().ralvanoApi.findMapItems(FilterRequest().buildQueryMap(selectedFilter))
    }

    suspend fun getFilters(): List<Group> {
        return api().ralvanoApi.getFilters().groups
    }
}
