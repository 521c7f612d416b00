// Stand-in for the 360 game SDK (not served by any registry): the activity that holds its screens.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
