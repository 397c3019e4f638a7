/*
 * FlexboxLayoutManager that allows scrolling in either direction only when scrollEnabled is true
 * and the base layout manager also allows it.
 */
package nl.fd.bnr.misc;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayoutManager;

public class DisableScrollFlexboxLayoutManager extends FlexboxLayoutManager {

    /**
     * Starts true, so by default scrolling matches the base layout manager.
     */
    private boolean scrollEnabled = true;

    public DisableScrollFlexboxLayoutManager(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }


    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

}
