package com.renviria.ouestmonbus

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.preferences_data_store.StoreDisplayNotifCountParam
import model.preferences_data_store.StoreFirstLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirstLaunchTest {

    // Job 1: the first-launch setup marks the launch as done and turns the message count on.
    @Test
    fun firstLaunchSetupEnablesBothSettings() = runBlocking {
        AppTestSupport.reset()
        val context = AppTestSupport.context
        val firstLaunch = StoreFirstLaunch(context)
        val notifCount = StoreDisplayNotifCountParam(context)

        LaunchSetupCoroutine(firstLaunch, notifCount).run()

        assertEquals(true, firstLaunch.isEnabled.first())
        assertEquals(true, notifCount.isEnabled.first())
    }
}
