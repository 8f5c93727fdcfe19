package com.app.tanklib.searchbox;

import android.widget.BaseAdapter;

/**
 * The adapter of a SearchBox's result list: the SearchBox hands it each typed term to filter its
 * rows by.
 */
public abstract class SearchAdapter extends BaseAdapter {

	/** Shows only the rows that match term; an empty term shows them all. */
	public abstract void filter(String term);
}
