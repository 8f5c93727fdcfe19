/*
 * Plain holder for one card: its id, card number, and the code and name of its region, with no
 * JSON methods declared here.
 */
package com.dallavan.community.pub.model.my;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 我的卡包中的一张卡，由 CardVo.transformation() 生成
 */
public class MyCardVo extends BaseVo {
    private static final long serialVersionUID = 1L;
    public String id;
    public String cardNum;//卡号
    public String belong;//所属地区编码
    public String belongName;//所属地区名称
}
