package com.elvevik.util2

class TextUtil {
    companion object {
        fun isEmpty(text: CharSequence?): Boolean {
            return text == null || text.isEmpty()
        }
    }
}
