package com.elvevik.common

class AppConfig {
    companion object {
        val baseUrl: String = "https://rides.example"
    }
}
