/*
 * Looks up the built-in network list by code; the first match wins.
 */
package model.DTO

import model.DAO.access_data.networks

object Networks {
    val allNetworks: List<Network> = networks

    /**
     * Null when no network has this code.
     */
    fun getNetwork(code: String): Network? = networks.find { it.code == code }
}
