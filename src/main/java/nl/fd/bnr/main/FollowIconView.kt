/*
 * Shows a favourite icon for a show and handles taps on it. bind draws the starting state and
 * installs a click listener that holds its own subscribed flag. When the view is clickable, a tap
 * flips that flag and redraws the icon through updateIcon, and every tap is reported to the
 * caller. updateIcon picks selected, empty or default artwork and tints it white.
 */
package nl.fd.bnr.main

import databinding.ItemFollowIconBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import nl.fd.bnr.R
import nl.fd.bnr.data.model.entity.ShowV2

class FollowIconView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var binding: ItemFollowIconBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ItemFollowIconBinding.inflate(inflater, this, true)
    }

    fun bind(show: ShowV2, clickable: Boolean, useEmptyIcon: Boolean, subscribed: Boolean, onClicked: (ShowV2) -> Unit) {
        // This local copy is captured by the listener, so each new bind call replaces the listener
        // and starts again from the passed state.
        var isSubscribed = subscribed
        updateIcon(isSubscribed, useEmptyIcon)
        binding.container.setOnClickListener {
            if (clickable) {
                isSubscribed = !isSubscribed
                updateIcon(isSubscribed, useEmptyIcon)
            }
            // This runs even when the view is not clickable, so the caller still hears about the
            // tap while the icon stays unchanged.
            onClicked(show)
        }
    }

    private fun updateIcon(selected: Boolean, useEmptyIcon: Boolean) {
        val iconResId = if (selected) {
            R.drawable.ic_favorite_selected
        } else if (useEmptyIcon) {
            R.drawable.ic_favorite_default_empty
        } else {
            R.drawable.ic_favorite_default
        }
        VectorDrawableCompat.create(context.resources, iconResId, context.theme)?.let {
            val wrappedDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.white))

            binding.icon.setImageDrawable(wrappedDrawable)
        }
    }
}
