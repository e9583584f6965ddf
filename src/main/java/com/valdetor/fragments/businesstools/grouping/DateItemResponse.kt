/*
 * A day heading row for the grouped response chat, holding its date text.
 */
package com.valdetor.fragments.businesstools.grouping

class DateItemResponse : ListItemResponse() {
    private var date = ""

    fun setDate(date: String) {
        this.date = date
    }
}
