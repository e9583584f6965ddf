/*
 * Holds one entrepreneur entry: name, location, position and company as mutable strings.
 */
package com.valdetor.model

class DiscoverEntrepreneursmodel(
    var name: String, var location: String,
    var position: String, var company: String
)
