/*
 * Callback pair for picker dialogs: sure receives the chosen value, cancel receives nothing.
 */
package com.dallavan.community.pub.view;

/**
 * 选择框的确定/取消回调，确定时带回所选的值
 */
public interface SureOrCancel2<T> {
    void sure(T object);

    void cancel();
}
