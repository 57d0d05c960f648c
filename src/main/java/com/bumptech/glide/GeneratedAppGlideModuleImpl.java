package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.dorromex.lib.glide.AppRequestManager;
import com.dorromex.lib.glide.OkHttpGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide looks this class up by name: it applies the app's OkHttpGlideModule and builds every
 * request manager as an AppRequestManager, which GlideHelper and GlideApp hand out.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
	private final OkHttpGlideModule appGlideModule = new OkHttpGlideModule();

	/**
	 * The context is not used; the constructor only has to accept one Context argument.
	 */
	GeneratedAppGlideModuleImpl(Context context) {
	}

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		appGlideModule.applyOptions(context, builder);
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
		appGlideModule.registerComponents(context, glide, registry);
	}

	@Override
	public boolean isManifestParsingEnabled() {
		// Whether manifest modules are parsed is decided by OkHttpGlideModule.
		return appGlideModule.isManifestParsingEnabled();
	}

	@Override
	Set<Class<?>> getExcludedModuleClasses() {
		// An empty set means no module is excluded.
		return Collections.emptySet();
	}

	@Override
	RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
		// The constructor reference only compiles if AppRequestManager has a constructor that
		// matches the factory's parameters.
		return AppRequestManager::new;
	}
}
