/*
 * Immutable data class holding a category's id, name, credit and business_category_count values.
 */
package com.valdetor.model.getResponses

data class Category(
    val business_category_count: Int,
    val credit: Int,
    val id: Int,
    val name: String,
)
