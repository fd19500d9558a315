/*
 * Holds an icon, a title and body text for one item.
 */
package model.DTO

import androidx.compose.ui.graphics.vector.ImageVector

data class WhatsNewElement(
    val icon: ImageVector,
    val title: String,
    val bodyText: String
)
