package view.more_view

import androidx.compose.runtime.Composable

// Contenu de la barre du haut de la vue "Plus", gardé comme une seule instance de lambda composable
internal val moreViewTopBarContent: @Composable () -> Unit = { MoreTopBar() }
