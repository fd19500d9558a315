/*
 * Importance levels of a programmed message, decoded by constant name.
 */
package model.DTO

enum class Severity {
    LOW,
    MIDDLE,
    IMPORTANT
}
