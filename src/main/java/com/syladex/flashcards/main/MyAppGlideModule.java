/*
 * Empty Glide app module. The @GlideModule annotation makes Glide's annotation processor generate
 * the app-level API with default settings.
 */
package com.syladex.flashcards.main;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
