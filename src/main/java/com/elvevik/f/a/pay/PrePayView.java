/*
 * Empty view contract used as the view type of the prepay presenter.
 */
package com.elvevik.f.a.pay;

import com.elvevik.base.mvp.MvpView;

public interface PrePayView extends MvpView {
}
