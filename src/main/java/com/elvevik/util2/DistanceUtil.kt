package com.elvevik.util2

object DistanceUtil {
    fun formatKm(meters: Int): String =
        if (meters < 1000) "${meters}米" else String.format("%.1f公里", meters / 1000.0)
}
