/*
 * Tells whether a map marker carries a station or a vehicle.
 */
package model.DTO

enum class NSchedulesMapMarkerType {
    STOP,
    VEHICLE
}
