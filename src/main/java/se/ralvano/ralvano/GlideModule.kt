package se.ralvano.ralvano

import com.bumptech.glide.module.AppGlideModule

/**
 * Global glide module with default runtime options.
 */
@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule()
