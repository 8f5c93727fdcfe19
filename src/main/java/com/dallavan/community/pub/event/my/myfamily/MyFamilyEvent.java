/*
 * Fieldless marker type; receivers can only react to its type, not to any data.
 */
package com.dallavan.community.pub.event.my.myfamily;

public class MyFamilyEvent {

  public MyFamilyEvent() {
  }
}
