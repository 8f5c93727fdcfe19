/*
 * Fieldless marker type; an instance signals something only through its class.
 */
package com.dallavan.community.pub.event.my.cardmanage;

public class CardManageEvent {

  public CardManageEvent() {
  }
}
