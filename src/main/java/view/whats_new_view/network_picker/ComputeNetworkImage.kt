package view.whats_new_view.network_picker

import androidx.annotation.DrawableRes
import com.renviria.ouestmonbus.R
import model.DTO.Network

/**
 * The logo of a network.
 */
@DrawableRes
fun computeNetworkImage(network: Network): Int = when (network.code) {
    "tbm" -> R.drawable.logo_tbm
    "ametis" -> R.drawable.logo_ametis
    "star" -> R.drawable.logo_star
    "corolis" -> R.drawable.logo_corolis
    "tam" -> R.drawable.logo_tam
    else -> R.drawable.logo_met
}
