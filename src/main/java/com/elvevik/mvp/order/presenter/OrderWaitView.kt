/*
 * Two callbacks: one after step H succeeds and one after step F.
 */
package com.elvevik.mvp.order.presenter

import com.elvevik.base.mvp.MvpView

interface OrderWaitView : MvpView {
    fun onCustomerBoarded()

    fun goToStartDriver()
}
