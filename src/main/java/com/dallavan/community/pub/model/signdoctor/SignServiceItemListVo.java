/*
 * One selectable service item with a name and description; isFirst stays false until set.
 */
package com.dallavan.community.pub.model.signdoctor;

import com.dallavan.community.pub.model.base.BaseVo;

public class SignServiceItemListVo extends BaseVo {
    public boolean isFirst;
    public String description;
    public String itemName;
}
