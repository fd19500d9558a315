// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor and BitmapDescriptorFactory (play-services-maps):
// the descriptor keeps the bitmap it was made from.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/**
 * The real descriptor exposes no bitmap.
 */
class BitmapDescriptor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap): BitmapDescriptor = BitmapDescriptor(image)
}
