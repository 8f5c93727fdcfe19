/*
 * Plain holder for a signed organization and region; orgid is a long here, not a String.
 */
package com.dallavan.community.pub.model;

/**
 * 描述：签约信息
 *
 */
public class SignVo {
    public long orgid;
    public String orgname;
    public int regionid;
    public String regionname;

}
