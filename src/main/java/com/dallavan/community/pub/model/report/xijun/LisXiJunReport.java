/*
 * Groups two lists, Xijundetail rows and Xijunproject entries; both stay null until they are
 * assigned.
 */
package com.dallavan.community.pub.model.report.xijun;

import java.io.Serializable;
import java.util.ArrayList;

public class LisXiJunReport implements Serializable {
    public ArrayList<Xijundetail> xijundetaillist;
    public ArrayList<Xijunproject> xijunprojectlist;
}
