/*
 * Carries a single public, mutable barCode string that callers set directly; it starts as null.
 */
package com.dallavan.community.pub.event.home;

/**
 * 处方条码
 */
public class RecipeBarCodeEvent {
    public String barCode;
}
