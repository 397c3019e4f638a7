package nl.fd.bnr.misc;

import imageloading.GlideModuleBase;

/**
 * Empty subclass; all image loading configuration comes from GlideModuleBase.
 */
public class AppGlideModule extends GlideModuleBase {
}
