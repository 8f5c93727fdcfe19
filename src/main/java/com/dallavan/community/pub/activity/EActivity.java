/*
 * Empty Activity subclass; it adds nothing to the platform Activity.
 */
package com.dallavan.community.pub.activity;

import android.app.Activity;

public class EActivity extends Activity
{
}
