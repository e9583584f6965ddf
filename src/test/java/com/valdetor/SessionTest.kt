package com.valdetor

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @Test
    fun logInReachesHome() {
        val home = Member("Ann").logIn()
        AppRun.waitFor("home") { AppRun.texts(home).isNotEmpty() }
        Thread.sleep(1500); AppRun.idle()
        println("HOME: " + AppRun.texts(home))
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).any { it.contains("Ann") })
    }
}
