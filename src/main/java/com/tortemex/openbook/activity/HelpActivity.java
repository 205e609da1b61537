/*
 * Empty Activity subclass that adds no behaviour of its own.
 */
package com.tortemex.openbook.activity;

import android.app.Activity;

public class HelpActivity extends Activity {

}
