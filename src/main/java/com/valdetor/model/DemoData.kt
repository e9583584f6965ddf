/*
 * Supplies random placeholder chat values in the same way as ChatData, using the same name,
 * full-name and message lists. The difference is that profile pictures come from ten distinct
 * drawables, temp1 to temp10. Each getter draws a uniformly random index from its list with
 * IntRange.random, so results repeat across calls and an empty list would throw.
 */
package com.valdetor.model

import com.valdetor.R

/**
 * Demo Data Model
 */
class DemoData {

    companion object {
        var count: Int = 0
        fun getProfilePic(): Int {
            // until excludes the upper bound, so ten images give indexes 0 to 9, the same range
            // that 0..size-1 gives in the other getters.
            return demoProfileImageList[(0 until demoProfileImageList.size).random()]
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
         * The range is inclusive, so getNumber(3) yields 1, 2 or 3; a max of 0 or less throws
         * because the range is empty.
         */
        fun getNumber(max: Int): Int {
            return (1..max).random()
        }



        val demoProfileImageList = arrayListOf(
            R.drawable.temp1,
            R.drawable.temp2,
            R.drawable.temp3,
            R.drawable.temp4,
            R.drawable.temp5,
            R.drawable.temp6,
            R.drawable.temp7,
            R.drawable.temp8,
            R.drawable.temp9,
            R.drawable.temp10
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
