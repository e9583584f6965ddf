package com.valdetor.fragments.chatFragmennts.grouping

/**
 * A row of the chat list grouped by day: a DateItem heading or a GeneralItem message.
 */
abstract class ListItem
