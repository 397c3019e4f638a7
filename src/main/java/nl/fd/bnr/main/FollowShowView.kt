/*
 * Shows a follow button with a text and a heart icon for a show that has a channel, and hides the
 * button otherwise. bind sets the text and the icon from the given state. Each tap first reports
 * the show to the caller, then redraws both parts from the flipped state and stores that state in
 * a flag held by the listener. The icon is tinted with the brand secondary colour.
 */
package nl.fd.bnr.main

import databinding.ItemOnboardingTagBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import nl.fd.bnr.R
import nl.fd.bnr.data.model.entity.ShowV2

class FollowShowView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var binding: ItemOnboardingTagBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = ItemOnboardingTagBinding.inflate(inflater, this, true)
    }

    fun bind(show: ShowV2?, onFollowClicked: (ShowV2) -> Unit, subscribed: Boolean) {
        var isSubscribed = subscribed
        // A null show, or one without a channel, hides the button. An earlier listener stays
        // attached, but a hidden button takes no clicks.
        if (show != null && show.channel != null) {
            setFollowButtonSubscribed(isSubscribed)
            setFollowIconSubscribed(isSubscribed)
            binding.followButton.setOnClickListener {
                onFollowClicked(show)
                // The view is redrawn from the negated flag before the flag is updated. For
                // example, with subscribed true, a tap shows the follow text and the empty heart,
                // and then the flag becomes false.
                setFollowButtonSubscribed(!isSubscribed)
                setFollowIconSubscribed(!isSubscribed)
                isSubscribed = !isSubscribed
            }
            binding.followButton.isVisible = true
        } else {
            binding.followButton.isVisible = false
        }
    }

    private fun setFollowButtonSubscribed(subscribed: Boolean) {
        val text = if (subscribed) {
            context.getString(R.string.followed)
        } else {
            context.getString(R.string.follow_podcast)
        }
        binding.followText.text = text
    }

    private fun setFollowIconSubscribed(subscribed: Boolean) {
        val iconResId = if (subscribed) {
            R.drawable.ic_favorite_selected
        } else {
            R.drawable.ic_favorite_default_empty
        }

        VectorDrawableCompat.create(context.resources, iconResId, context.theme)?.let {
            val wrappedDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.brand_secondary))

            binding.followIcon.setImageDrawable(wrappedDrawable)
        }
    }
}
