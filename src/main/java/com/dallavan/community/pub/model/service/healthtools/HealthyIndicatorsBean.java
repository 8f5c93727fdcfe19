/*
 * Groups health indicators under one type (code, id, name) with its list of
 * HealthyIndicatorsDataBean items. The getter and setter hand over the same list reference, with
 * no copy.
 */
package com.dallavan.community.pub.model.service.healthtools;

import java.io.Serializable;
import java.util.List;

public class HealthyIndicatorsBean implements Serializable{
    public String typeCode;
    public String typeId;
    public String typeName;
    public List<HealthyIndicatorsDataBean> itemList;

    public List<HealthyIndicatorsDataBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<HealthyIndicatorsDataBean> itemList) {
        this.itemList = itemList;
    }
}
