/*
 * Declares an empty class with no fields, methods or state of its own.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

public class MedicineRemindEvent{
}
