/*
 * Returns the app's request manager for a context or view; the casts throw ClassCastException
 * unless Glide is set up to create AppRequestManager.
 */
package com.dorromex.lib.glide;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * 负责Glide加载图片时的不同构建
 */
public final class GlideHelper {
	
	public static AppRequestManager with(Context context){
		return (AppRequestManager) Glide.with(context);
	}

	public static AppRequestManager with(View view){
		return (AppRequestManager) Glide.with(view);
	}
	
}
