/*
 * Opens a URL in a Chrome Custom Tab when that package is installed, and otherwise with a plain
 * ACTION_VIEW intent; isPackageInstalled makes that choice by asking the package manager.
 */
package view.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

fun openTab(url: String, context: Context){
    val activity = context as? Activity
    val customTabIntent = CustomTabsIntent.Builder().apply {
        setShowTitle(true)
        setInstantAppsEnabled(true)
    }.build()

    val packageName = "com.android.chrome" // You can replace this with the desired package name

    if (isPackageInstalled(context, packageName)) {
        // Setting the package makes the tab open in that browser instead of letting the system
        // choose one.
        customTabIntent.intent.setPackage(packageName)
        customTabIntent.launchUrl(context, Uri.parse(url))
    } else {
        // Fall back to ACTION_VIEW intent
        val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // If the context is not an Activity, no intent is started and the call does nothing.
        if (activity != null) {
            activity.startActivity(fallbackIntent)
        }
    }
}

fun isPackageInstalled(context: Context, packageName: String): Boolean {
    return try {
        // Only NameNotFoundException is caught.
        context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        // getPackageInfo throws NameNotFoundException for an unknown package, so reaching this
        // line means the package is installed.
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
