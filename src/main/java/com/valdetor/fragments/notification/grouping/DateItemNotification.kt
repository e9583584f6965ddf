/*
 * A day heading row for the grouped notification list.
 */
package com.valdetor.fragments.notification.grouping

class DateItemNotification : ListItemNotification() {
    var date = ""
}
