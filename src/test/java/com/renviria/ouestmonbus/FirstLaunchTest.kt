/*
 * Checks that starting MainActivity on empty stores sets the first-launch flag and turns on the
 * message-count setting.
 */
package com.renviria.ouestmonbus

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.preferences_data_store.StoreDisplayNotifCountParam
import model.preferences_data_store.StoreFirstLaunch
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirstLaunchTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = AppTestSupport.reset()
    }).around(compose)

    // Job 1: the first launch marks the launch as done and turns the message count on.
    @Test
    fun firstLaunchSetupEnablesBothSettings() {
        val firstLaunch = StoreFirstLaunch(compose.activity)
        val notifCount = StoreDisplayNotifCountParam(compose.activity)
        // Polled because the app writes both settings after launch; waitUntil fails the test after
        // 10 s.
        compose.waitUntil(10_000) {
            runBlocking { firstLaunch.isEnabled.first() == true && notifCount.isEnabled.first() == true }
        }
    }
}
