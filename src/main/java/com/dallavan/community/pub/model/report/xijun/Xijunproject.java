/*
 * Names one microorganism and its value, with a nested Weishengwu list; each nested type is
 * Serializable, so the tree serialises whole.
 */
package com.dallavan.community.pub.model.report.xijun;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微生物
 */
public class Xijunproject implements Serializable {

    public String weishengwuname;
    public String weishengwuvalue;
    public ArrayList<Weishengwu> weishengwulist;
}
