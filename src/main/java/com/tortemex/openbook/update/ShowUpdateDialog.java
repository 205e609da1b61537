/*
 * Shows the app-update prompt and acts on the user's choice, keeping the host activity and the
 * download address in static fields. Callers set the activity with getInstance and the address
 * with setDownloadUrl before calling showUpdateDialog, because the builder and the update button
 * both read them. In forced mode the dialog cannot be dismissed and either button finishes the
 * activity; otherwise either button moves on to the bookshelf through forward.
 */
package com.tortemex.openbook.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.tortemex.openbook.R;
import com.tortemex.openbook.activity.BookShelfActivity;
import com.tortemex.openbook.service.DownLoadAppService;

public class ShowUpdateDialog {

	private static Activity ctxt;
	private static String downloadUrl;
	private static ShowUpdateDialog showUpdateDialog;
	
	private ShowUpdateDialog(Activity activity){
		ctxt = activity;
	}
	
	/**
	 * Overwrites ctxt on every call, so the dialog attaches to the most recent caller even after
	 * the first instance exists.
	 */
	public static void getInstance(Activity activity){
		if(showUpdateDialog==null){
			showUpdateDialog = new ShowUpdateDialog(activity);
		}
		ctxt = activity;
	}
	
	public static void setDownloadUrl(String url){
		downloadUrl = url;
	}
	
	public static void showUpdateDialog(final boolean isForce){
		//显示UpdateDialog  
		AlertDialog.Builder builder = new AlertDialog.Builder(ctxt);  
        builder.setTitle(R.string.app_update);  
        if(isForce)
        {
        	builder.setMessage(R.string.focus_update);
        	// The back key cannot close a forced dialog, so the user must pick one of its two
        	// buttons.
        	builder.setCancelable(false);
            builder.setNegativeButton("取消", new OnClickListener(){		
				//取消更新，退出
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ctxt.finish();
					ctxt = null;
				}});
        }else
        {
        	builder.setMessage(R.string.update_suggest);
            builder.setNegativeButton("取消", new OnClickListener(){
				//取消更新，进入书架界面
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					forward();
				}});
        }
        
        //执行更新
        builder.setPositiveButton(R.string.update, new OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int whichButton) {  
                	Intent updateIntent = new Intent(ctxt, DownLoadAppService.class);
            		updateIntent.putExtra("appName", "凤凰开卷");	
            		// The service reads the address under this key; it holds whatever
            		// setDownloadUrl stored last, or null if that was never called.
            		updateIntent.putExtra("ground_downloadUrl", downloadUrl);
            		ctxt.startService(updateIntent);	
            		
            		if (isForce) {
                      ctxt.finish();
                      ctxt = null;
            		}else
            		{
            			dialog.dismiss();
            			forward();
            		}	
                }  
        	});  
        
        AlertDialog ad = builder.create(); 
        ad.show();
	}
	
	/**
	 * After finishing, ctxt is null, so showing another dialog needs getInstance to be called
	 * again first.
	 */
	public static void forward(){
    	Intent newIntent = new Intent(ctxt, BookShelfActivity.class);
		ctxt.startActivity(newIntent);
		ctxt.finish();
		ctxt = null;
    }
	

}
