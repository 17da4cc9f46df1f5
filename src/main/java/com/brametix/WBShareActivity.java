/*
 * Declares an activity that inherits all behaviour from Umeng's WBShareCallBackActivity and adds
 * nothing.
 */
package com.brametix;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
