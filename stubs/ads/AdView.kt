// Stand-in for the Google Mobile Ads (AdMob) banner view, which is not on the class path here.
// It keeps the members view.advert_view.AdvertView calls and shows a plain grey placeholder, the
// banner's height, instead of an ad; loadAd fetches nothing.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.View

class AdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdSize(320, 50)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context) : View(context) {
    var adUnitId: String = ""
    private var size: AdSize? = null

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun setAdSize(adSize: AdSize) {
        size = adSize
    }

    /**
     * The real AdView throws if loadAd comes before the size and unit id are set; this stub checks
     * neither.
     */
    fun loadAd(adRequest: AdRequest) {}

    // As tall as the banner size, unless the layout fixes the height.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(
            resolveSize(((size?.width ?: 0) * density).toInt(), widthMeasureSpec),
            resolveSize(((size?.height ?: 0) * density).toInt(), heightMeasureSpec)
        )
    }
}
