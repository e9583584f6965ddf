/*
 * Holds one service entry: id, name, image, category count and an active_request flag.
 */
package com.valdetor.model.getHireLocalServices

data class OtherService(
    val active_request: Boolean,
    val business_category_count: Int,
    val id: Int,
    val image: String,
    val name: String
)
