/*
 * Holds one chat row: an image resource id, a name, a message and a creation time as text.
 */
package com.valdetor.model

class Chatmodel(
    var profileimage: Int, var name: String,
    var message: String, var createdAt: String
)
