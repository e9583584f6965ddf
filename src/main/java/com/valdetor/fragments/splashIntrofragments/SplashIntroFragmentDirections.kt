/*
 * Provides an action-only NavDirections from the splash intro destination to the login
 * destination, reached only through the companion.
 */
package com.valdetor.fragments.splashIntrofragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.valdetor.R

class SplashIntroFragmentDirections private constructor() {
  companion object {
    fun actionSplashIntroFragmentToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_splashIntroFragment_to_loginFragment)
  }
}
