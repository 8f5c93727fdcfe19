/*
 * Turns a hospital picture address into a Uri for Fresco, or into the bundled default hospital
 * drawable when the address is null or empty.
 */
package com.dallavan.community.pub.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dallavan.community.pub.R;
import com.facebook.common.util.UriUtil;

/**
 * 头像、图片地址工具（Fresco 用的 Uri）
 */
public class AvatarUtil {

    /**
     * 医院图片：平台给出的地址；没有图片时用本地默认医院图
     */
    public static Uri getHospAvatarUri(String picurl) {
        if (TextUtils.isEmpty(picurl)) {
            return UriUtil.getUriForResourceId(R.drawable.hosp_avatar_default);
        }
        return Uri.parse(picurl);
    }
}
