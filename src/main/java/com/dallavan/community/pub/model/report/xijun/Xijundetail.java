/*
 * One bacteria result row with project name, result text and result type, all strings.
 */
package com.dallavan.community.pub.model.report.xijun;

import java.io.Serializable;

/**
 * 细菌信息
 */
public class Xijundetail implements Serializable {

    public String projectname;
    public String result;
    public String resulttype;
}
