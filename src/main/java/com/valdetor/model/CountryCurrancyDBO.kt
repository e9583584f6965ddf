package com.valdetor.model

/**
 * One row of the bundled currency list, built from the JSON file by hand: the currency code and
 * its name.
 */
class CountryCurrancyDBO(val code: String, val name: String)
