package model.DTO

/**
 * One of the transport networks the app knows (model.DAO.access_data.networks).
 */
data class Network(
    val id: Int,
    // The code stored as the chosen network and sent in the remote queries' network filter.
    val code: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    // "#RRGGBB"
    val colorHex: String,
    val secondaryColorHex: String
)
