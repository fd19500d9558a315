package model.DAO

import model.DTO.Vehicle

interface VehicleDAO {
    fun insertVehicles(vehicles: List<Vehicle>)
    fun deleteContent()
    /**
     * Result is nullable, so callers must handle a missing vehicle.
     */
    fun getVehicle(id: String): Vehicle?
}
