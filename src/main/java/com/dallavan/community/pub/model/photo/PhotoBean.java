/*
 * Serializable, comparable record of one photo: thumbnail and original paths, a selection flag and
 * a sampling factor. Equality and hashing use only imagePath, so two beans for the same file
 * collapse in sets and maps whatever their id or selection state. Ordering reads file existence
 * and timestamps from disk on each comparison.
 */
package com.dallavan.community.pub.model.photo;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 单张照片对象
 * 
 */
public class PhotoBean implements Serializable, Comparable<PhotoBean> {

	private static final long serialVersionUID = -4772363578337398530L;
	public String id;
	public String thumbnailPath; // 缩略图路径
	public String imagePath; // 原图路径
	public boolean isSelected = false;
	public int inSampleSize = 0; // 抽样处理，倍率

	@Override
	public String toString() {
		return "PhotoBean [id=" + id + ", thumbnailPath=" + thumbnailPath + ", imagePath=" + imagePath + ", isSelected=" + isSelected + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only imagePath contributes, to match equals; a null path hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((imagePath == null) ? 0 : imagePath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class check, so a subclass instance never equals a plain PhotoBean.
		if (getClass() != obj.getClass())
			return false;
		PhotoBean other = (PhotoBean) obj;
		if (imagePath == null) {
			if (other.imagePath != null)
				return false;
		} else if (!imagePath.equals(other.imagePath))
			return false;
		return true;
	}

	/**
	 * Order: empty or missing paths come first, then existing files by lastModified, newest first;
	 * equal times give 0.
	 */
	@Override
	public int compareTo(PhotoBean another) {
		// A null argument sorts before this bean.
		if (another == null) {
			return 1;
		}
		if (TextUtils.isEmpty(this.imagePath)) {
			return TextUtils.isEmpty(another.imagePath) ? 0 : -1;
		}
		if (!TextUtils.isEmpty(another.imagePath)) {
			// Each call builds new File objects and queries the disk, so results follow the files'
			// state at the moment of comparison.
			File file1 = new File(this.imagePath);
			File file2 = new File(another.imagePath);
			if (file1.exists()) {
				if (!file2.exists()) {
					return 1;
				} else {
					long time1 = file1.lastModified();
					long time2 = file2.lastModified();
					return time1 > time2 ? -1 : (time1 == time2 ? 0 : 1);
				}
			} else {
				// This file is missing: it sorts before an existing other file and ties with
				// another missing one.
				return file2.exists() ? -1 : 0;
			}
		}
		// Reached when this path is non-empty but the other is empty, so this bean sorts after it.
		return 1;
	}
}
