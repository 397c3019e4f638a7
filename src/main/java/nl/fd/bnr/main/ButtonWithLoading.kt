/*
 * A frame layout that inflates a button with a label, an icon and a loading indicator into itself
 * and exposes setters for the label text, the text colour, the icon and the loading state. The
 * binding is created once during construction, and each setter writes through it.
 */
package nl.fd.bnr.main

import databinding.ItemLoadingButtonBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import nl.fd.bnr.R

class ButtonWithLoading @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    var binding: ItemLoadingButtonBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ItemLoadingButtonBinding.inflate(inflater, this, true)
    }

    fun setText(text: String) {
        binding.label.text = text
    }

    fun setTextColor(@ColorInt textColor: Int) {
        binding.label.setTextColor(textColor)
    }

    fun setIcon(@DrawableRes drawable: Int) {
        binding.icon.setImageDrawable(context.getDrawable(drawable))
    }

    /**
     * The spinner and the icon share one slot. Showing the spinner hides the icon but keeps its
     * space reserved in the layout.
     */
    fun setLoadingVisible(visible: Boolean) {
        binding.loading.isVisible = visible
        binding.icon.isInvisible = visible
    }

    fun setOnClickListener(listener: (() -> Unit)) {
        // The listener is attached to the inflated root rather than to this frame.
        binding.root.setOnClickListener { listener() }
    }
}
