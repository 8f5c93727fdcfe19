/*
 * Leaf of the Xijunproject tree, holding the two plain strings jcjgms and ymmc.
 */
package com.dallavan.community.pub.model.report.xijun;

import java.io.Serializable;

/**
 * 微生物
 *
 * 细菌信息
 *
 */
public class Weishengwu implements Serializable{
    public String jcjgms;
    public String ymmc;
}
