/*
 * A message row of the chat list; reading pojoOfJsonArray before it is set throws.
 */
package com.valdetor.fragments.chatFragmennts.grouping

import com.valdetor.model.getUserInbox.GetUserInboxData

class GeneralItem : ListItem() {
    lateinit var pojoOfJsonArray: GetUserInboxData
}
