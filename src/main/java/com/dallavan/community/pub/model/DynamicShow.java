/*
 * A BaseVo subtype with no fields of its own, adding only a fixed serialVersionUID.
 */
package com.dallavan.community.pub.model;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 动态展示项，ModelCache 的 dynamicList 所存对象
 */
public class DynamicShow extends BaseVo {
    private static final long serialVersionUID = 1L;
}
