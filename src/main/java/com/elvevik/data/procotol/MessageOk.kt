package com.elvevik.data.procotol

/**
 * message_quxiao is 1 once the customer's cancel of the current order has been handled.
 */
object MessageOk {
    var message_quxiao = 0
}
