/*
 * Holds a lead's user: id, image, and first, last and full name as separate strings.
 */
package com.valdetor.model.getLeadsHireServices

data class User(
    val first_name: String,
    val full_name: String,
    val id: Int,
    val image: String,
    val last_name: String
)
