package com.elvevik.data.procotol

/**
 * An EventBus event: 1000 closes the grab page, 1001 means the customer cancelled.
 */
class EventMessage<T>(val code: Int, val data: T)
