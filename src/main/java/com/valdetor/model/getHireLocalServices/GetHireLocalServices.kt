/*
 * Pairs a status flag and message with two separate lists, one of other services and one of
 * professional services.
 */
package com.valdetor.model.getHireLocalServices

data class GetHireLocalServices(
    val message: String,
    val otherServices: List<OtherService>,
    val professionalServices: List<ProfessionalService>,
    val status: Boolean
)
