/*
 * Holds no state; a receiver can react only to the arrival of an instance of this type.
 */
package com.dallavan.community.pub.event.home;

/**
 * 切换医院
 */
public class ChangeOrgEvent {

  public ChangeOrgEvent() {
  }
}
