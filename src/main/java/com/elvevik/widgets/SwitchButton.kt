/*
 * A SwitchCompat that adds nothing and keeps the parent's behaviour.
 */
package com.elvevik.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

class SwitchButton(context: Context, attrs: AttributeSet?) : SwitchCompat(context, attrs)
