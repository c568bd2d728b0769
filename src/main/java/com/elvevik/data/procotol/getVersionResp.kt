package com.elvevik.data.procotol

/**
 * version is the numeric version code; url is the package to download, content the release notes.
 */
class getVersionResp {
    var version: String = ""
    var url: String = ""
    var content: String = ""
}
