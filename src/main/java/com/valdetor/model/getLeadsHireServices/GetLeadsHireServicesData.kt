/*
 * Holds one lead with its nested Category and User next to their plain ids; status here is a
 * String, not the Boolean used by the wrapper.
 */
package com.valdetor.model.getLeadsHireServices

data class GetLeadsHireServicesData(
    val category: Category,
    val category_id: Int,
    val city: String,
    val created_at: String,
    val id: Int,
    val location: String,
    val status: String,
    val user: User,
    val user_id: Int
)
