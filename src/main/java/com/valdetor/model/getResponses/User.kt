/*
 * Holds a user's id and image string, with full_name kept separately from the first and last
 * names.
 */
package com.valdetor.model.getResponses

data class User(
    val first_name: String,
    val full_name: String,
    val id: Int,
    val image: String,
    val last_name: String,
)
