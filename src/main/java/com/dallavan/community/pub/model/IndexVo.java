/*
 * Named entry with an id, a platform and a nested Properties object. Properties is an inner,
 * non-static class, so creating one needs an enclosing IndexVo instance.
 */
package com.dallavan.community.pub.model;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 描述:基础数据
 */
public class IndexVo extends BaseVo {
    public String name;
    public String id;
    public String platform;
    public Properties properties;

    public class Properties {
        public String index;
        public String groupIndex = "";
        public String parentId;
        public String familyParentId;

    }

}
