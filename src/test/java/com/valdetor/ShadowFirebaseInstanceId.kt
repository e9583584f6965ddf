/*
 * Robolectric shadow for FirebaseInstanceId: getInstance hands out a new instance made through
 * Robolectric, and getInstanceId on it returns an already completed task holding a fixed id and
 * push token, so listeners added to that task get the token without Play services running.
 */
package com.valdetor

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/**
 * The host's part of Firebase Cloud Messaging: on a device, Google Play services hands the app its
 * push token; Robolectric has no Play services, so this hands back the device's token instead.
 */
@Implements(FirebaseInstanceId::class)
class ShadowFirebaseInstanceId {

    @Implementation
    fun getInstanceId(): Task<InstanceIdResult> = Tasks.forResult(object : InstanceIdResult {
        override fun getId() = "robolectric-device"
        override fun getToken() = "robolectric-device-push-token"
    })

    companion object {
        // A new instance on every call, so nothing is shared between callers; each of them answers
        // getInstanceId with the same fixed token.
        @JvmStatic
        @Implementation
        fun getInstance(): FirebaseInstanceId = Shadow.newInstanceOf(FirebaseInstanceId::class.java)
    }
}
