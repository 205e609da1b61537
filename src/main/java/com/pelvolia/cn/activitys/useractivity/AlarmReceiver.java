/*
 * Handles an alarm broadcast by setting the "showdot" flag in "controdot" prefs and clearing the
 * daily task flags for the logged-in user. The task keys carry the user id as a suffix. When no
 * user is logged in, the id is empty and the keys have no suffix.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tortemex.book.util.Account;
import com.pelvolia.cn.activitys.BookApp;

public class AlarmReceiver extends BroadcastReceiver {
	private String uid;

	@Override
	public void onReceive(Context context, Intent arg1) {
        SharedPreferences sp = context.getSharedPreferences("controdot", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean("showdot", true);
        edit.commit();
        
        SharedPreferences sharedPreferences = context.getSharedPreferences("user_everytask", Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        Account user = BookApp.getUserBean();
        uid = "";
        if (user != null) {
            uid = user.getU_id();
        }
        // Writing false here resets every listed daily task so that it can be done again.
        editor.putBoolean("user_task_review" + uid, false);
        editor.putBoolean("user_task_gocity" + uid, false);
        editor.putBoolean("user_task_addbook" + uid, false);
        editor.putBoolean("user_task_sharebook" + uid, false);
        editor.putBoolean("user_task_prasecomment" + uid, false);
        editor.putBoolean("user_task_collectbook" + uid, false);
        editor.commit();
	}

}
