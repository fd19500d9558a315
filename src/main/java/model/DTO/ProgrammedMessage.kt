package model.DTO

import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A planned traffic message about a line, decoded from the remote "programmed_messages" table.
 */
@Serializable
data class ProgrammedMessage(
    @SerialName("line_id") val lineId: Int,
    // Sent as the constant's name: "LOW", "MIDDLE" or "IMPORTANT".
    val severity: Severity,
    val title: String,
    @SerialName("body_message") val bodyMessage: String,
    @SerialName("last_updated") @Serializable(with = LocalDateTimeSerializer::class) val lastUpdated: LocalDateTime
)
