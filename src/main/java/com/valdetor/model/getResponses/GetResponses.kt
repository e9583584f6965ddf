/*
 * Bundles a list of GetResponsesData items with last_page, a message and a boolean status.
 */
package com.valdetor.model.getResponses

data class GetResponses(
    val `data`: List<GetResponsesData>,
    val last_page: Int,
    val message: String,
    val status: Boolean,
)
