package com.app.tanklib.bitmap;

import android.content.Context;

import com.app.tanklib.AppContext;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * The image URLs one screen has loaded, by key. cleanAll, when the screen goes, drops their
 * pictures from the memory cache of the image loader.
 */
public class IndexUrlCache {

	private final HashMap<Integer, String> urls;

	public IndexUrlCache() {
		this(16);
	}

	public IndexUrlCache(int capacity) {
		urls = new HashMap<Integer, String>(Math.max(1, capacity));
	}

	public void add(int key, String url) {
		if (url != null) {
			urls.put(key, url);
		}
	}

	public void cleanAll() {
		Context context = AppContext.getContext();
		if (context != null) {
			Picasso picasso = Picasso.with(context);
			for (String url : urls.values()) {
				picasso.invalidate(url);
			}
		}
		urls.clear();
	}
}
