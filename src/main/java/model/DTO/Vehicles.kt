package model.DTO

import com.renviria.ouestmonbus.MainApplication

object Vehicles {
    // Returned for an id the cache lacks. Its id is numeric text and its name is not empty, as
    // callers need.
    private val unknownVehicle = Vehicle("0", "", "Véhicule inconnu", "")

    /**
     * Reads Room on the calling thread.
     */
    fun getVehicle(id: String): Vehicle =
        MainApplication.database.vehicleDAO().getVehicle(id) ?: unknownVehicle
}
