/*
 * Activity whose onCreate only calls the superclass and sets no layout.
 */
package com.dalleno.common.activity;

import android.app.Activity;
import android.os.Bundle;

public class DallenoBrowseActivity extends Activity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
}
