/*
 * Holds the fixed, in-code list of networks, so the choice of networks cannot change at runtime.
 */
package model.DAO.access_data

import model.DTO.Network

/**
 * Each entry has a number from 1 to 6, a lowercase short code, a display name, a pair of
 * coordinates and two hex colour strings, which are identical for some networks.
 */
val networks = listOf<Network>(
    Network(1, "tbm", "Transports Bordeaux Métropole", 44.838670, -0.578620, "#009CD2", "#009CD2"),
    Network(2, "ametis", "Ametis", 49.894067, 2.295753, "#005F7D", "#5292C9"),
    Network(3, "star", "Service des Transports de l'Agglomération Rennaise", 48.117266, -1.6777926, "#173166", "#63FD9A"),
    Network(4, "corolis", "Corolis", 49.433331, 2.083330, "#E29429", "#E29429"),
    Network(5, "tam", "Transports de l'agglo. de Montpellier", 43.610769, 3.876716, "#004494", "#66961B"),
    Network(6, "met", "LE MET'", 49.1193089, 6.1757156, "#00A8BE", "#00A8BE")
)
