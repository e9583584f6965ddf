/*
 * Declares 0.75 as the smallest scale an incoming page shrinks to.
 */
@file:JvmName("DepthPageTransformerKt")

package com.valdetor.utils

internal const val MIN_SCALE = 0.75f
