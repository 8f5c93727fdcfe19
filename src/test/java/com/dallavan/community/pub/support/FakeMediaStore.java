package com.dallavan.community.pub.support;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/**
 * Test support for the album screens: the device's picture store (MediaStore's "media" provider)
 * as a small table, so AblumHelper's queries find the rows a test inserts, and real PNG files for
 * those rows to point at.
 */
public class FakeMediaStore extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers the store for the "media" authority; call before the screen starts. */
	public static void install() {
		Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	/** Writes a PNG of the given size and inserts its row (album "Camera"); returns its path. */
	public static String addImage(Context context, String name, int width, int height) throws IOException {
		File file = new File(writePng(context, name, width, height));
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.SIZE, file.length());
		values.put(MediaStore.Images.Media.BUCKET_ID, "1");
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
		values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getAbsolutePath();
	}

	/** Writes a PNG picture file of the given size, as a camera or gallery leaves one; returns its path. */
	public static String writePng(Context context, String name, int width, int height) throws IOException {
		File file = new File(context.getExternalFilesDir(null), name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getAbsolutePath();
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table images (_id integer primary key autoincrement, _data text, mime_type text,"
				+ " _display_name text, title text, _size integer, bucket_id text, bucket_display_name text,"
				+ " picasa_id text, date_modified integer)");
		db.execSQL("create table thumbnails (_id integer primary key autoincrement, image_id integer, _data text)");
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPath().contains("thumbnails") ? "thumbnails" : "images";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
