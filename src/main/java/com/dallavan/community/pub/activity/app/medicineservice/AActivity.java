/*
 * Declares an empty class that has no fields or methods.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

public class AActivity {

}
