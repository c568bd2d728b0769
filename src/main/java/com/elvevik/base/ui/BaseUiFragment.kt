package com.elvevik.base.ui

import com.elvevik.widgets.LoadingDialog

abstract class BaseUiFragment : BaseFragment(){

    private var loadingDialog: LoadingDialog? = null

    /**
     * Does nothing before the first showLoading.
     */
    fun dismissLoading() {
        this.loadingDialog?.dismiss()
    }

    fun showLoading(msg: String) {
       // Created lazily on the first call. requireContext throws if the fragment is not attached.
       if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialog(requireContext())
       }
        this.loadingDialog!!.setMessage(msg)
        this.loadingDialog!!.show()
    }

    override fun onDestroyView() {
        // The dialog belongs to this view's window: it closes with it, and a later showLoading makes a new one.
        dismissLoading()
        loadingDialog = null
        super.onDestroyView()
    }
}
