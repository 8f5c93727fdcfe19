/*
 * Empty marker type with no fields, so only its type carries meaning to whoever receives it.
 */
package com.dallavan.community.pub.event.home;

/**
 * 切换就诊人
 */
public class ChangePatientEvent {

  public ChangePatientEvent() {
  }
}
