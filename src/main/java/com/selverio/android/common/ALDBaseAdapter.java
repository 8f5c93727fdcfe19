package com.selverio.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selverio.android.common.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * List adapter over a list of items: subclasses write getView with mInflater, and load pictures
 * from files with loadImage. A null list shows no rows.
 */
public abstract class ALDBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;

    /** Pictures already read, by path and width, across the adapter's rows. */
    private final LruCache<String, Bitmap> mImageCache = new LruCache<>(32);
    /** The path each image view shows now, so a recycled row drops a late picture. */
    private final Map<ImageView, String> mShowing = new WeakHashMap<>();

    public ALDBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    /**
     * Shows the given items in place of the old ones.
     */
    public void setListData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * Shows defaultRes at once, then the picture at path, read off the main thread at most about
     * maxWidth wide; the default stays when the picture can't be read.
     */
    protected void loadImage(final String path, final ImageView view, int defaultRes, final int maxWidth) {
        final String key = path + "@" + maxWidth;
        mShowing.put(view, key);
        Bitmap cached = path == null ? null : mImageCache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(defaultRes);
        if (path == null) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return ImageUtils.getBitmapForPath(path, mContext, maxWidth);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                mImageCache.put(key, bitmap);
                if (key.equals(mShowing.get(view))) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
