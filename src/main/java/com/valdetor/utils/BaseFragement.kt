/*
 * Checks runtime permissions and, on a request, sorts the system's answer into granted, denied or
 * forever denied for a PermissionResult callback. It then passes the same answer to the other
 * added, unhidden fragments of the same manager. The launcher is registered first, the fragment is
 * attached, and only then is the request launched.
 */
package com.valdetor.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Base of the app's fragments, with the runtime permission helpers. Callers use a fresh instance:
 * to ask, it adds itself without a view to the activity of the given context, and removes itself
 * once the answer has been passed on.
 */
open class BaseFragement : Fragment() {

    /**
     * Returns false for a null context; an empty array returns true whenever the context is set,
     * because all holds for no elements.
     */
    fun isPermissionsGranted(context: Context?, permissions: Array<String>): Boolean {
        return context != null && permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun askCompactPermissions(context: Context?, permissions: Array<String>, permissionResult: PermissionResult) {
        val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            // A dismissed dialog gives an empty result, which counts as denied.
            when {
                result.isNotEmpty() && result.values.all { it } -> permissionResult.permissionGranted()
                // Reports forever denied when any refused permission has no rationale to show,
                // even if another refused permission still has one.
                result.filterValues { !it }.keys.any { !shouldShowRequestPermissionRationale(it) } ->
                    permissionResult.permissionForeverDenied()
                else -> permissionResult.permissionDenied()
            }
            val host = parentFragmentManager
            host.beginTransaction().remove(this).commit()
            // The answer to the app's permission request (code 200) also reaches the screens on
            // show, which move on from their onRequestPermissionsResult.
            val grants = permissions.map { if (result[it] == true) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
            // commit is asynchronous, so this fragment may still be listed here, and the identity
            // check keeps it from getting its own answer.
            host.fragments.filter { it !== this && it.isAdded && !it.isHidden }
                .forEach { it.onRequestPermissionsResult(PERMISSION_REQUEST, permissions, grants.toIntArray()) }
        }
        (context as FragmentActivity).supportFragmentManager.beginTransaction().add(this, null).commitNow()
        // commitNow has already attached the fragment synchronously, so the launcher has a host to
        // launch from.
        launcher.launch(permissions)
    }

    companion object {
        const val PERMISSION_REQUEST = 200
    }
}
