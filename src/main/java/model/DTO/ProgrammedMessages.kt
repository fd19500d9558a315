/*
 * Reads one network's traffic messages from Supabase off the main thread. When a request or decode
 * fails, for instance on an unknown severity name, the callback is not called.
 */
package model.DTO

import com.renviria.ouestmonbus.MainApplication
import io.github.jan.supabase.postgrest.from
import io.github.jan.supabase.postgrest.query.Order

/**
 * Planned traffic messages, read from the remote "programmed_messages" table.
 */
object ProgrammedMessages {
    private val supabase
        get() = MainApplication.gtfsSupabase

    // Messages exist for this network only.
    private const val NETWORK = "tbm"

    /**
     * The newest first.
     */
    fun getAllProgrammedMessages(callback: (List<ProgrammedMessage>) -> Unit) {
        fetchInBackground({
            supabase.from("programmed_messages").select {
                filter { eq("network", NETWORK) }
                order("last_updated", Order.DESCENDING)
            }.decodeList<ProgrammedMessage>()
        }, callback)
    }

    /**
     * Counts by downloading and decoding every matching message in full; lineId is sent as given,
     * as text.
     */
    fun getNumberOfMessagesByLine(lineId: String, callback: (Int) -> Unit) {
        fetchInBackground({
            supabase.from("programmed_messages").select {
                filter {
                    eq("network", NETWORK)
                    eq("line_id", lineId)
                }
            }.decodeList<ProgrammedMessage>().size
        }, callback)
    }
}
