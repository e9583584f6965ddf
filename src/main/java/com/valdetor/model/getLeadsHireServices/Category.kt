/*
 * Names a category by id, with a credit value and a business category count.
 */
package com.valdetor.model.getLeadsHireServices

data class Category(
    val business_category_count: Int,
    val credit: Int,
    val id: Int,
    val name: String
)
