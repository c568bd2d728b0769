package com.elvevik.data.procotol

/**
 * Acknowledgement sent on the order socket: the message code, the order id (or the message text)
 * and the driver's phone.
 */
class SendRvOrderMsg(var code: String, var msg: String?, var phone: String) : CommonConfig()
