package com.elvevik.util2

import com.elvevik.data.procotol.getVersionResp
import update.UpdateAppUtils

object AppUpdater {
    /** Shows the update library's dialog for the new version on the screen in front. */
    fun showUpdateDialog(data: getVersionResp) =
        UpdateAppUtils.getInstance().apkUrl(data.url).updateTitle("发现新版本").updateContent(data.content).update()
}
