/*
 * Top of a serialisable bacteria-result tree: header text plus one LisXiJunReport holding the
 * detail and project lists.
 */
package com.dallavan.community.pub.model.report.xijun;

import java.io.Serializable;

/**
 * 细菌信息
 *
 */
public class LisXiJunDetailVo implements Serializable{

    public String orgname;
    public String checkDate;
    public String reportDate;
    public String title;
    public LisXiJunReport report;
}
