/*
 * Holds what one successful image upload returns: path, upload time, file name, numeric file id
 * and content type.
 */
package com.dallavan.community.pub.model.photo;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 单张图片上传成功返回对象
 * 
 */
public class ImageUpdataBean extends BaseVo {
	public String path;

	public String uploadTime;

	public String fileName;

	public int fileId;

	public String contentType;
}
