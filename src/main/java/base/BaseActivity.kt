package base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import java.lang.reflect.ParameterizedType

/**
 * An activity shown from the layout [layoutResId], reached through its view binding [B] (a class
 * with a static `bind(View)`).
 */
abstract class BaseActivity<B : Any> : AppCompatActivity() {

    abstract val layoutResId: Int

    protected lateinit var _binding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated without a parent, so its root's layout params are set by
        // setContentView.
        val root = layoutInflater.inflate(layoutResId, null)
        @Suppress("UNCHECKED_CAST")
        _binding = bindingClass().getMethod("bind", View::class.java).invoke(null, root) as B
        setContentView(root)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only once after onCreate.
        registerEventBus()
    }

    /** Called on each resume; an activity that listens to the event bus registers here. */
    open fun registerEventBus() {
    }

    private fun bindingClass(): Class<*> {
        var type: Class<*> = javaClass
        // This walks up to the direct subclass of BaseActivity. That subclass must name B as a
        // concrete class, or the cast to Class fails.
        while (type.superclass != BaseActivity::class.java) type = type.superclass
        return (type.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
    }
}
