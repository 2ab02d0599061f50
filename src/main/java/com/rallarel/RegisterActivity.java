package com.rallarel;

import android.app.Activity;

/**
 * 
 * 用户注册界面.
 */
public class RegisterActivity extends Activity {

}
