/*
 * Immutable record that nests a Category, a User and a list of Response items, and also keeps
 * their plain id fields.
 */
package com.valdetor.model.getResponses

data class GetResponsesData(
    val category: Category,
    val category_id: Int,
    val city: String,
    val created_at: String,
    val description: String,
    val id: Int,
    val location: String,
    val response: List<Response>,
    val status: String,
    val unread_message_count: Int,
    val user: User,
    val user_id: Int,
)
