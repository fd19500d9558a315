/*
 * Converts LocalDateTime to and from ISO text, so a timestamp field can be decoded from JSON.
 */
package model.DTO

import java.time.LocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads a timestamp without a zone, as PostgREST sends a timestamp column
 * (e.g. "2025-01-15T08:30:00").
 */
object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
    override val descriptor = PrimitiveSerialDescriptor("model.DTO.LocalDateTime", PrimitiveKind.STRING)

    /**
     * Text with a zone or offset makes parse throw, which fails the whole decode.
     */
    override fun deserialize(decoder: Decoder): LocalDateTime = LocalDateTime.parse(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: LocalDateTime) {
        // toString drops zero seconds, giving 08:30 rather than 08:30:00; parse accepts both
        // forms.
        encoder.encodeString(value.toString())
    }
}
