/*
 * Volley image listener base that keeps the ImageView to update, so anonymous subclasses can set
 * imageView in their callbacks.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片加载监听器
 */
public abstract class ImageLoadListener implements ImageLoader.ImageListener {
	protected ImageView imageView;

	public ImageLoadListener(ImageView imageView) {
		super();
		this.imageView = imageView;
	}

}
