/*
 * Builds a compound view for entering a duration as up to four digits, minutes then seconds, with
 * no colon in the stored text. The `value` getter parses those digits into milliseconds, and the
 * setter clamps to `minValue` and writes the formatter's text with colons stripped.
 * `afterTextChanged` drops an invalid seconds-tens digit, re-adds display spans for the missing
 * zeros and the colon, and closes the keyboard after four digits. The minus and plus buttons step
 * by one second, and losing focus writes the parsed value back. `valueChangeListener` runs after
 * every text change and every set.
 */
package com.velsanix.intervaltimer.ui.views

import android.content.Context
import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.state.AppStyleables
import app.time.TimeFormatter
import app.span.ColonSpan
import app.span.SuffixSpan
import com.velsanix.intervaltimer.R
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class TimePresetOption @JvmOverloads constructor(
  ctx: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : LinearLayout(ctx, attrs, defStyleAttr), TextWatcher, View.OnFocusChangeListener {

  /**
   * Casts owner to the view and adjusts `value` by 1000 ms. Both directions pass through `max`
   * with `minValue`.
   */
  private class StepListener(val kind: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
      when (kind) {
        DECREASER -> (owner as TimePresetOption)
          .apply {
            // With value 65000 (01:05) and `minValue` 0, this gives 64000.
            value = max(minValue, (value ?: 0L) - TimeUnit.SECONDS.toMillis(1))
          }

        INCREASER -> (owner as TimePresetOption)
          .apply {
            value = max(minValue, (value ?: 0L) + TimeUnit.SECONDS.toMillis(1))
          }

        else -> throw NullPointerException()
      }
    }
  }

  val iconView: ImageView
  val titleView: TextView
  val minusButton: ImageButton
  val valueField: EditText
  val plusButton: ImageButton

  /** Lower bound for [value], in milliseconds */
  var minValue: Long = 0
  /**
   * Reads the first two digits as minutes and the next two as seconds, padding partial input by
   * ten. "1" gives 10 min, and "123" gives 12 min 30 s, or 750000 ms. Unparsable parts count as 0.
   */
  var value: Long?
    get() {
      val timeString = valueField.text.toString()
      var m: Long = timeString.substring(0, min(2, timeString.length)).toLongOrNull() ?: 0
      if (timeString.length == 1 && m < 10) m *= 10

      var s: Long = 0
      if (timeString.length > 2) {
        s = timeString.substring(2, min(4, timeString.length)).toLongOrNull() ?: 0
      }
      if (timeString.length == 3 && s < 10) s *= 10

      return TimeUnit.MINUTES.toMillis(m) + TimeUnit.SECONDS.toMillis(s)
    }
    set(milliseconds) {
      val value = max(minValue, milliseconds ?: minValue)
      val timeText = TimeFormatter().format(value, withMilliseconds = false)
        .replace(":", "")
      valueField.setText(timeText)
      valueChangeListener?.invoke()
    }

  /** Called after [value] changes */
  var valueChangeListener: (() -> Unit)? = null

  init {
    inflate(ctx, R.layout.view_preset_time_option, this)

    iconView = findViewById(R.id.preset_option_icon_id)
    titleView = findViewById(R.id.preset_option_title_id)

    minusButton = findViewById(R.id.preset_option_minus_id)
    minusButton.setOnClickListener(StepListener(DECREASER, this))
    valueField = findViewById(R.id.preset_option_value_id)
    // Gives each instance's field its own id, so several of these views in one hierarchy do not
    // share the inflated id.
    valueField.id = View.generateViewId()
    plusButton = findViewById(R.id.preset_option_plus_id)
    plusButton.setOnClickListener(StepListener(INCREASER, this))

    valueField.addTextChangedListener(this)
    valueField.onFocusChangeListener = this

    // Title, icon and tint are read only when attributes are supplied.
    if (attrs != null) {
      val typedArray =
        getContext().obtainStyledAttributes(attrs, AppStyleables.PresetOption)

      // Title text
      val iconTitle = typedArray.getString(R.styleable.PresetOption_presetTitle)
      titleView.text = iconTitle

      // Icon and its optional tint
      var iconDrawable = typedArray.getDrawable(R.styleable.PresetOption_presetIcon)
      val iconTint = typedArray.getColor(R.styleable.PresetOption_presetIconTint, Color.TRANSPARENT)
      // A tint is applied only when it is not transparent and an icon exists.
      if (iconTint != Color.TRANSPARENT && iconDrawable != null) {
        iconDrawable = DrawableCompat.wrap(iconDrawable)
        DrawableCompat.setTint(iconDrawable!!, iconTint)
      }
      iconView.setImageDrawable(iconDrawable)

      typedArray.recycle()
    }
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    /* no-op */
  }

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    /* no-op */
  }

  override fun afterTextChanged(editable: Editable) {
    // Old spans are cleared so each pass rebuilds them from the current length.
    editable.getSpans(0, editable.length, ColonSpan::class.java).forEach(editable::removeSpan)
    editable.getSpans(0, editable.length, SuffixSpan::class.java).forEach(editable::removeSpan)
    // Trim out of bounds seconds
    if (editable.length > 2 && editable[2].toString().toInt() > 5) {
      editable.delete(2, 3)
    }
    // Add zeroes
    if (editable.isNotEmpty()) {
      // The suffix spans carry the padding text for lengths 1 to 3, matching the getter's
      // multiply-by-ten reading.
      if (editable.length == 1) {
        editable.setSpan(SuffixSpan("0 : 00"), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      } else if (editable.length == 2) {
        editable.setSpan(SuffixSpan(" : 00"), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      } else {
        if (editable.length == 3) {
          editable.setSpan(SuffixSpan("0"), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (2 <= editable.length) {
          editable.setSpan(ColonSpan(), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
      }
    }
    // Four digits complete the entry. Clearing focus then triggers `onFocusChange`, which writes
    // back the value.
    if (editable.length == 4) {
      // Hide keyboard and clear focus
      val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      imm.hideSoftInputFromWindow(windowToken, 0)
      valueField.clearFocus()
    }
    valueChangeListener?.invoke()
  }

  override fun onFocusChange(view: View?, hasFocus: Boolean) {
    // Re-parses the field and writes it back through the setter, which clamps to `minValue` and
    // replaces partial input with the full formatted digits.
    if (view == valueField && !hasFocus) {
      value = max(minValue, value ?: Long.MIN_VALUE)
    }
  }

  /**
   * These constants select the direction in `StepListener`.
   */
  companion object {
    const val DECREASER = 0
    const val INCREASER = 1
  }
}
