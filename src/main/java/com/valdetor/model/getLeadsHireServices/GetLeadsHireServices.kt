/*
 * Wraps a list of lead entries with last_page and total counts, a user_credit value, a status flag
 * and a message.
 */
package com.valdetor.model.getLeadsHireServices

data class GetLeadsHireServices(
    val `data`: List<GetLeadsHireServicesData>,
    val last_page: Int,
    val message: String,
    val status: Boolean,
    val total: Int,
    val user_credit: Int
)
