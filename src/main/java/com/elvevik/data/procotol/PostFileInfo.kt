package com.elvevik.data.procotol

/**
 * name is the stored file name of an upload.
 */
class PostFileInfo {
    var name: String = ""
}
