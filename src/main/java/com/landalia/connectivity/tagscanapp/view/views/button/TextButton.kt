/*
 * An AppCompatButton whose look comes from three enums: type sets the background and text colour,
 * state sets the enabled and pressed flags, and text type is only stored. Buttons inflated from
 * XML read the TextButton styleable in the order state, type, text, text type, then apply a fixed
 * bold 16sp centred style. Buttons built in code call init instead, which applies type, then
 * state, then text. The Int overloads map the values 0, 1 and 2 to enum constants by position and
 * ignore any other value.
 */
package com.landalia.connectivity.tagscanapp.view.views.button

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.landalia.connectivity.tagscanapp.R

open class TextButton : AppCompatButton {

    /**
     * Assigning these fields directly skips the view updates made by setButtonState and
     * setButtonType.
     */
    var state = ButtonState.NORMAL
    var type = ButtonType.PRIMARY
    var textType = ButtonTextType.SHORT

    /**
     * This constructor reads no attributes and applies no text style until init or setButtonText
     * runs.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAttribute(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setAttribute(context, attrs)
    }

    /**
     * Returns this view as a Button for chaining. With the default buttonText of 0, the id
     * overload skips both the text and the text style.
     */
    fun init(
        type: ButtonType,
        buttonText: Int = 0,
        state: ButtonState = ButtonState.NORMAL
    ): Button {
        setButtonType(type)
        setButtonState(state)
        setButtonText(buttonText)
        return this
    }

    /**
     * Only positive resource ids are resolved. For 0, as from an absent attribute, nothing
     * changes, not even the style.
     */
    fun setButtonText(buttonTextId: Int) {
        if (buttonTextId > 0) {
            setButtonText(resources.getString(buttonTextId))
        }
    }

    /**
     * An empty string keeps the current text but still applies the text style.
     */
    fun setButtonText(buttonText: String) {
        if (buttonText.isNotEmpty()) {
            text = buttonText
        }
        setButtonTextStyle()
    }

    /**
     * DISABLED changes only isEnabled. For example, going from PRESSED to DISABLED leaves
     * isPressed true.
     */
    fun setButtonState(state: ButtonState) {
        this.state = state
        when (this.state) {
            ButtonState.NORMAL -> {
                isEnabled = true
                isPressed = false
            }
            ButtonState.PRESSED -> {
                isEnabled = true
                isPressed = true
            }
            ButtonState.DISABLED -> {
                isEnabled = false
            }
        }
    }

    /**
     * For example, 1 becomes PRESSED, and values outside 0 to 2 leave the state unchanged.
     */
    fun setButtonState(stateType: Int) {
        when (stateType) {
            0 -> setButtonState(ButtonState.NORMAL)
            1 -> setButtonState(ButtonState.PRESSED)
            2 -> setButtonState(ButtonState.DISABLED)
        }
    }

    /**
     * Each branch replaces the whole background, dropping any earlier one.
     */
    fun setButtonType(type: ButtonType) {
        this.type = type
        when (this.type) {
            ButtonType.CTA -> {
                setBackgroundResource(R.drawable.selector_button_cta)
                setTextColor(ContextCompat.getColor(context, R.color.color_button_cta_text))
            }
            ButtonType.PRIMARY -> {
                setBackgroundResource(R.drawable.selector_button_primary)
                setTextColor(ContextCompat.getColor(context, R.color.color_button_primary_text))
            }
            ButtonType.SECONDARY -> {
                setBackgroundResource(R.drawable.selector_button_secondary)
                setTextColor(ContextCompat.getColor(context, R.color.color_button_secondary_text))
            }
        }
    }

    fun setButtonType(type: Int) {
        when (type) {
            0 -> setButtonType(ButtonType.CTA)
            1 -> setButtonType(ButtonType.PRIMARY)
            2 -> setButtonType(ButtonType.SECONDARY)
        }
    }

    fun setButtonTextType(type: ButtonTextType) {
        textType = type
    }

    /**
     * Values other than 0 and 1 are ignored.
     */
    fun setButtonTextType(type: Int) {
        when (type) {
            0 -> setButtonTextType(ButtonTextType.SHORT)
            1 -> setButtonTextType(ButtonTextType.LONG)
        }
    }

    private fun setAttribute(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextButton)
        extractButtonState(typedArray)
        extractButtonType(typedArray)
        extractButtonText(typedArray)
        extractButtonTextType(typedArray)

        // Runs unconditionally, because extractButtonText skips the style when no text id is set.
        setButtonTextStyle()
        typedArray.recycle()
    }

    private fun extractButtonText(typedArray: TypedArray) {
        // Index 0 is read as a string resource id, and it is 0 when absent.
        setButtonText(typedArray.getResourceId(0, 0))
    }

    private fun extractButtonType(typedArray: TypedArray) {
        // The default of 0 maps to CTA, so an XML button without this attribute becomes CTA, even
        // though the field defaults to PRIMARY.
        setButtonType(typedArray.getInt(3, 0))
    }

    private fun extractButtonState(typedArray: TypedArray) {
        // The default of 0 maps to NORMAL.
        setButtonState(typedArray.getInt(1, 0))
    }

    private fun extractButtonTextType(typedArray: TypedArray) {
        // The default of 0 maps to SHORT.
        setButtonTextType(typedArray.getInt(2, 0))
    }

    /**
     * Overrides any all-caps and text size from the theme. The size is in sp, so it follows the
     * user's font scale.
     */
    private fun setButtonTextStyle() {
        isAllCaps = false
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        typeface = ResourcesCompat.getFont(context, R.font.fontfamilybold)
        gravity = Gravity.CENTER
    }
}
