/*
 * Supplies random placeholder values for chat rows from fixed in-memory lists in the companion
 * object. Each getter picks a uniformly random index across its whole list, so values repeat
 * between calls. Every entry in the image list is R.drawable.ic_user, so getProfilePic always
 * returns that drawable. Every name in the short-name list appears exactly twice, so each name
 * still has a one-in-four chance.
 */
package com.valdetor.model

import com.valdetor.R

/**
 * Demo Data Model
 */
class ChatData {

    companion object {
        var count: Int = 0
        fun getProfilePic(): Int {
            val list = demoProfileImageList
            // The range 0..size-1 covers every index; with 11 entries it picks 0 to 10. An empty
            // list would give the range 0..-1, and random() throws NoSuchElementException on it.
            return list[(0..list.size - 1).random()]
        }

        fun getProfileName(): String {
            val list = demoProfileNameList
            return list[(0..list.size - 1).random()]
        }

        fun getFullName(): String {
            val list = demoFullNameList
            return list[(0..list.size - 1).random()]
        }

        fun getMsg(): String {
            val list = demoMsgList
            return list[(0..list.size - 1).random()]
        }

        /**
         * Both ends are inclusive, so getNumber(5) returns 1 to 5; a max below 1 makes the range
         * empty and random() throws.
         */
        fun getNumber(max: Int): Int {
            return (1..max).random()
        }

        /**
         * The lists are mutable ArrayLists held in the companion, so any change made through them
         * is seen by every caller.
         */
        val demoProfileImageList = arrayListOf(
            R.drawable.ic_user,
            R.drawable.ic_user,
            R.drawable.ic_user,
            R.drawable.ic_user,
            R.drawable.ic_user,
            R.drawable.ic_user,
            R.drawable.ic_user,
            R.drawable.ic_user,
            R.drawable.ic_user,
            R.drawable.ic_user,
            R.drawable.ic_user
        )

        val demoProfileNameList = arrayListOf(
            "Michael",
            "Natasha",
            "Sofia",
            "Jacky",
            "Michael",
            "Natasha",
            "Sofia",
            "Jacky"
        )

        val demoFullNameList = arrayListOf(
            "Ashley Mendel",
            "Lauren G",
            "Scarlett Johansson",
            "Gemma Ward",
            "Mila Kunis",
            "Dianna Agron",
            "Rhea Pillai",
            "Carol Gracias"
        )

        val demoMsgList = arrayListOf(
            "Hey What's up?",
            "You : Looking forword to see you tonight for dinner",
            "You : Hey What's up?",
            "You Sent a Media file.",
            "Media file received.",
            "You deleted a message.",
            "Laurent deleted a message."
        )

    }

}
