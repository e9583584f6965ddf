/*
 * A no-argument function object that returns SingletonSoket.getInstance() each time it is invoked.
 */
package com.valdetor.fragments.chatFragmennts

import com.valdetor.soketHelper.SingletonSoket

internal object UserChatMSocketLambda : () -> SingletonSoket {
    override fun invoke(): SingletonSoket {
        return SingletonSoket.getInstance()
    }
}
