/*
 * Wraps SingletonSoket.getInstance() as a function object that returns the shared socket.
 */
package com.valdetor

import com.valdetor.soketHelper.SingletonSoket

private object HomeActivityNewSocketProvider : () -> SingletonSoket {
    override fun invoke() = SingletonSoket.getInstance()
}
