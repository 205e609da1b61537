/*
 * Tracks activities through weak references, so listed activities can still be garbage-collected,
 * and cleanActivitys finishes every one still alive. addActivity skips an activity that is already
 * listed, comparing by identity.
 */
package com.tortemex.openbook.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ActivitysManager {
	protected static List<WeakReference<Activity>> activitys = new ArrayList<WeakReference<Activity>>();
	public static void addActivity(Activity activity){
		for(WeakReference<Activity> ref : activitys){
			if(ref.get()==activity){
				return;
			}
		}
		activitys.add(new WeakReference<Activity>(activity));
	}
	
	public static void cleanActivitys(){
		for(int i=0;i<activitys.size();i++){
			Activity temp = activitys.get(i).get();
			if(temp!=null){
				temp.finish();
			}
		}
	}
	
}
