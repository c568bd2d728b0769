/*
 * Declares a factory for a nullable BaseTitleBar supplied by the implementer.
 */
package com.elvevik.base.ui

interface TitleBarProvider {
    fun createTitleBar(): BaseTitleBar?
}
