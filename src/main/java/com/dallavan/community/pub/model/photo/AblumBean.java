/*
 * Serializable holder for one album, with its name, a list of PhotoBean entries and a count field
 * that nothing here ties to the list's size.
 */
package com.dallavan.community.pub.model.photo;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹对象
 * 
 */
public class AblumBean implements Serializable {

	private static final long serialVersionUID = -997157809800348486L;
	/**
	 * 图片数量
	 */
	public int count;
	/**
	 * 相册名
	 */
	public String ablumName;
	/**
	 * 相册的图片集
	 */
	public List<PhotoBean> photoList;

	public String toString() {
		return "AblumBean [count=" + count + ", ablumName=" + ablumName + ", photoList=" + photoList + "]";
	}
}
