/*
 * A single-method callback that carries a nullable Instagram auth token string.
 */
package com.valdetor.utils

interface InstagramAuthenticationListener {
    fun onInstagramTokenReceived(auth_token: String?)
}
