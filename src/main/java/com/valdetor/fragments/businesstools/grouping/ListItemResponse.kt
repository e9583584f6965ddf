package com.valdetor.fragments.businesstools.grouping

/**
 * A row of the response chat grouped by day: a DateItemResponse heading or a GeneralItemResponse
 * message.
 */
abstract class ListItemResponse
