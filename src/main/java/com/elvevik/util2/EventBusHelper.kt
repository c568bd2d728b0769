package com.elvevik.util2

import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    fun register(subscriber: Any) = EventBus.getDefault().register(subscriber)

    fun unregister(subscriber: Any) = EventBus.getDefault().unregister(subscriber)

    fun post(event: Any) = EventBus.getDefault().post(event)
}
