/*
 * Groups a list of IndexVo entries as one module.
 */
package com.dallavan.community.pub.model;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 描述:模块类型
 */
public class ModuleVo extends BaseVo {

    public List<IndexVo> items;
}
