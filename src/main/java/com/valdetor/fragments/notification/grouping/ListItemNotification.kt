package com.valdetor.fragments.notification.grouping

/**
 * A row of the notification list grouped by day.
 */
abstract class ListItemNotification
