package com.velsanix.intervaltimer.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import app.state.AppStyleables
import com.velsanix.intervaltimer.R
import kotlin.math.max

/**
 * The whole-number twin of [TimePresetOption], on the same layout and attributes: minus and plus
 * move the value by one, never below [minValue].
 */
class NumberPresetOption @JvmOverloads constructor(
  ctx: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : LinearLayout(ctx, attrs, defStyleAttr) {

  val valueField: EditText

  /** Lower bound for [value] */
  var minValue: Int = 0
  /** The number typed, or null while the field is empty */
  var value: Int?
    get() = valueField.text.toString().toIntOrNull()
    set(number) {
      // A null or below-bound value falls back to minValue.
      valueField.setText(max(minValue, number ?: minValue).toString())
      valueChangeListener?.invoke()
    }

  /** Called after [value] changes */
  var valueChangeListener: (() -> Unit)? = null

  init {
    inflate(ctx, R.layout.view_preset_time_option, this)

    valueField = findViewById(R.id.preset_option_value_id)
    // Each instance needs its own id so several options on one screen do not share saved field
    // state.
    valueField.id = View.generateViewId()
    valueField.doAfterTextChanged { valueChangeListener?.invoke() }
    valueField.setOnFocusChangeListener { _, hasFocus ->
      if (!hasFocus) value = max(minValue, value ?: minValue)
    }
    findViewById<View>(R.id.preset_option_minus_id).setOnClickListener { value = (value ?: 0) - 1 }
    findViewById<View>(R.id.preset_option_plus_id).setOnClickListener { value = (value ?: 0) + 1 }

    if (attrs != null) {
      val typedArray = getContext().obtainStyledAttributes(attrs, AppStyleables.PresetOption)
      findViewById<ImageView>(R.id.preset_option_icon_id).setImageDrawable(typedArray.getDrawable(R.styleable.PresetOption_presetIcon))
      findViewById<TextView>(R.id.preset_option_title_id).text = typedArray.getString(R.styleable.PresetOption_presetTitle)
      typedArray.recycle()
    }
  }
}
