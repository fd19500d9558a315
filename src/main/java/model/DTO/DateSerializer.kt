/*
 * Converts Date to and from ISO-8601 text for kotlinx.serialization.
 */
package model.DTO

import java.time.OffsetDateTime
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Reads a timestamp with an offset, as PostgREST sends a timestamptz column
 * (e.g. "2025-01-15T08:30:00+00:00" or "2025-01-15T08:30:00Z").
 */
object DateSerializer : KSerializer<Date> {
    override val descriptor = PrimitiveSerialDescriptor("model.DTO.Date", PrimitiveKind.STRING)

    /**
     * A string without an offset makes OffsetDateTime.parse throw, and digits finer than a
     * millisecond are dropped because Date holds milliseconds.
     */
    override fun deserialize(decoder: Decoder): Date =
        Date.from(OffsetDateTime.parse(decoder.decodeString()).toInstant())

    override fun serialize(encoder: Encoder, value: Date) {
        // Instant.toString writes UTC with a Z, so a "+02:00" input comes back as the same instant
        // in Z form.
        encoder.encodeString(value.toInstant().toString())
    }
}
