package se.ralvano.ralvano.virtualqueue

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import se.ralvano.ralvano.AppExecutors
import se.ralvano.ralvano.network.api
import se.ralvano.ralvano.virtualqueue.data.VirtualQueueLocalDataSourceImpl
import se.ralvano.ralvano.virtualqueue.model.Queue
import se.ralvano.ralvano.virtualqueue.model.Ticket

/**
 * Shared source of the queue buttons: the stored ticket and the queues GET Queue lists.
 */
object VirtualQueueMetaDataManager {

    private var ticket: Ticket? = null
    private var queues: List<Queue>? = null

    val metaData: LiveData<VirtualQueueMetaData> = object : MediatorLiveData<VirtualQueueMetaData>() {
        // The queues are fetched again whenever a button starts observing after none did. A
        // failed fetch keeps the queues from the last one.
        override fun onActive() {
            super.onActive()
            api().virtualQueueApi.getAllQueues().enqueue(object : Callback<List<Queue>> {
                override fun onResponse(call: Call<List<Queue>>, response: Response<List<Queue>>) {
                    // Set on the main thread with the ticket stored by then, so that a ticket update
                    // landing in between is not overwritten.
                    response.body()?.let {
                        AppExecutors.mainThread.execute {
                            queues = it
                            value = VirtualQueueMetaData(ticket, queues)
                        }
                    }
                }

                override fun onFailure(call: Call<List<Queue>>, t: Throwable) {}
            })
        }
    }.apply {
        addSource(VirtualQueueLocalDataSourceImpl().observeTicket()) {
            ticket = it
            value = VirtualQueueMetaData(ticket, queues)
        }
    }
}
