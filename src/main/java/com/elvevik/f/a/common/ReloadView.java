/*
 * View callback with one method that asks the screen to reload itself.
 */
package com.elvevik.f.a.common;

import com.elvevik.base.mvp.MvpView;

public interface ReloadView extends MvpView {
    void reload();
}
