/*
 * A day heading row for the grouped chat list.
 */
package com.valdetor.fragments.chatFragmennts.grouping

class DateItem : ListItem() {
    var date = ""
}
