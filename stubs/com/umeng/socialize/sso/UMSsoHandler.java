/* Stand-in for Umeng's single sign-on handler (share SDK), an outside sign-in service that is not rebuilt. */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
