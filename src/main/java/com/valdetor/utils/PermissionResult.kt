/*
 * Three callbacks that split a permission request's outcome into granted, a plain denial and a
 * permanent denial.
 */
package com.valdetor.utils

/**
 * Answer to BaseFragement.askCompactPermissions once the user has replied.
 */
interface PermissionResult {
    fun permissionGranted()

    fun permissionDenied()

    /**
     * The user denied with "don't ask again", so only the system settings can grant it now.
     */
    fun permissionForeverDenied()
}
