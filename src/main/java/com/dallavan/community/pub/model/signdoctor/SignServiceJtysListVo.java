/*
 * One doctor entry for SignServiceVo's jtyslist, with id, name, age and id card all kept as
 * strings.
 */
package com.dallavan.community.pub.model.signdoctor;

import com.dallavan.community.pub.model.base.BaseVo;

public class SignServiceJtysListVo extends BaseVo {

    public String doctorId;
    public String doctorName;
    public String age;
    public String idCard;
    public String ksmc;
    public String yymc;

}
