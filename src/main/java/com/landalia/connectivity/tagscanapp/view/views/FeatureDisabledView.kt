/*
 * A compound view that inflates feature_disabled_view into itself and fills its icon, header,
 * message and TextButton from XML attributes. The public setters then overwrite those same
 * children at runtime. Every constructor runs init, so the children exist before any setter looks
 * them up with findViewById.
 */
package com.landalia.connectivity.tagscanapp.view.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.landalia.connectivity.tagscanapp.R
import com.landalia.connectivity.tagscanapp.view.views.button.TextButton

class FeatureDisabledView : LinearLayoutCompat {
    constructor(context: Context): super(context) { init(context, null) }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) { init(context, attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) { init(context, attrs) }

    fun setIcon(@DrawableRes resId: Int) {
        findViewById<ImageView>(R.id.screenIcon).setImageResource(resId)
    }

    fun setHeader(header: String) {
        findViewById<AppCompatTextView>(R.id.headerText).text = header
    }

    fun setMessage(message: String) {
        findViewById<AppCompatTextView>(R.id.messageText).text = message
    }

    /**
     * This also forces the button visible, so a button hidden by the layout or by
     * setButtonVisibility shows again.
     */
    fun setButton(text: String, onClickListener: OnClickListener) {
        findViewById<TextButton>(R.id.turnOnButton).apply {
            this.text = text
            visibility = View.VISIBLE
            setOnClickListener(onClickListener)
        }
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setButtonVisibility(visibility: Int) {
        findViewById<TextButton>(R.id.turnOnButton).visibility = visibility
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Passing this as root attaches the inflated children to this view. It must run before
        // setAttribute, which looks those children up.
        LayoutInflater.from(context).inflate(R.layout.feature_disabled_view, this)
        setAttribute(context, attrs)
    }

    private fun setAttribute(context: Context, attributeSet: AttributeSet?) {
        // Attributes are read by index: 1 is the header, 3 the message, 0 the button text and 2
        // the icon. An absent string gives null and keeps the layout's own text.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FeatureDisabledView)
        typedArray.getString(1)?.let {
            findViewById<AppCompatTextView>(R.id.headerText).text = it
        }

        typedArray.getString(3)?.let {
            findViewById<AppCompatTextView>(R.id.messageText).text = it
        }

        typedArray.getString(0)?.let {
            findViewById<TextButton>(R.id.turnOnButton).text = it
        }

        // getResourceId returns 0 when the attribute is absent, and only positive ids are applied,
        // so the layout's icon stays.
        typedArray.getResourceId(2, 0).let {
            if (it > 0) findViewById<ImageView>(R.id.screenIcon).setImageResource(it)
        }

        // Releases the TypedArray, so this must come after every read.
        typedArray.recycle()
    }
}
