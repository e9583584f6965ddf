/*
 * Holds one message entry with sender, receiver and hire ids, its text, and created_at, read_at
 * and updated_at as String values.
 */
package com.valdetor.model.getResponses

data class Response(
    val created_at: String,
    val hire_id: Int,
    val id: Int,
    val message: String,
    val read_at: String,
    val receiver_id: Int,
    val sender_id: Int,
    val updated_at: String,
)
