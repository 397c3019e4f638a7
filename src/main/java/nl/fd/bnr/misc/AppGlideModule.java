package nl.fd.bnr.misc;

import com.bumptech.glide.annotation.GlideModule;

/**
 * Empty subclass; all image loading configuration comes from Glide's AppGlideModule.
 */
@GlideModule
public class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
