/*
 * Decides how urgently the app should update and opens the matching dialog. parse2json turns the
 * server's JSON into a Bundle with compatVersion, lastestVersion and forceUpgrade, the last kept
 * as JSON array text, and also records the download address. howUpdate reads that Bundle, compares
 * the installed version through compareVerson and returns a code. adviseUpdate and focusUpdate
 * prepare ShowUpdateDialog and show it non-forced or forced.
 */
package com.tortemex.openbook.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.myjson.JsonArray;
import com.google.myjson.JsonObject;
import com.google.myjson.JsonParser;
import com.tortemex.openbook.statistics.Statistics;

public class SoftUpdate {

	/**
	 * Returns 0 when the installed version is listed in forceUpgrade or is older than
	 * compatVersion. Returns 1 when it is at least compatVersion but older than lastestVersion,
	 * and 2 when it is current or any key is missing. Example: installed 1.2.0 with compat 1.1 and
	 * latest 1.3 compares as 1 against compat, then 2 against latest, so the result is 1.
	 */
	public static int howUpdate(Bundle bundle,Context ctxt){
		String compatVersion = bundle.getString("compatVersion");
		String lastestVersion = bundle.getString("lastestVersion");
		String forceUpgrade = bundle.getString("forceUpgrade");
		
		String app_verson = Statistics.getSoftwareVersion(ctxt);
		if(forceUpgrade==null || compatVersion==null || lastestVersion==null){
			return 2;
		}
		
		JsonParser parser = new JsonParser();
		JsonArray forceUpgradeJsonArray = parser.parse(forceUpgrade).getAsJsonArray();
		int size = forceUpgradeJsonArray.size();
		//黑名单
		for(int i=0;i<size;i++){
			// Each array element's toString keeps its JSON quotes, so they are stripped before
			// comparing; a quoted "1.0.2" becomes 1.0.2.
			if(compareVerson(app_verson, forceUpgradeJsonArray.get(i).toString().replace("\"", ""))==0)
			return 0;
		}
		
		//兼容低版本列表,并分为强行升级和建议升级
		switch(compareVerson(app_verson, compatVersion)){
		case 0:
			return compareVerson(app_verson, lastestVersion)==2?1:2;
			
		case 1:
			return compareVerson(app_verson, lastestVersion)==2?1:2;
		case 2:
			return 0;
		default:
			return 2;
		
		}
		 
	}
	
	
	/**
	 * compare two verson if equals 0 返回0,if a>b return 1 if b>a return 2;
	 */
	public static int compareVerson(String app_verson,String comparedWithVerson){
		String[] versons = app_verson.split("\\.");
		String[] comparedWithVersons = comparedWithVerson.split("\\.");
		
		if(versons.length<comparedWithVersons.length){
		String[] tmp = new String[comparedWithVersons.length];	
		for(int i=0;i<versons.length;i++){
			tmp[i] = versons[i];
		}
		
		for(int i=0;i<(comparedWithVersons.length-versons.length);i++){
			tmp[versons.length+i] = "0";
				
		}
		versons = tmp;
		
		}
		
		
		for(int i=0;i<3;i++){
			int a = i<versons.length?Integer.parseInt(versons[i].trim()):0;
			int b = i<comparedWithVersons.length?Integer.parseInt(comparedWithVersons[i].trim()):0;
			if(a > b){
				return 1;
			}else if(a < b){
				return 2;
			}else{
				if(i==3)return 0;
			}
		}
		
		return 0;
	}
	
	
	public static void adviseUpdate(Activity activity){
		ShowUpdateDialog.getInstance(activity);
		ShowUpdateDialog.showUpdateDialog(false);
	}
	
	public static void focusUpdate(Activity activity){
		ShowUpdateDialog.getInstance(activity);
		ShowUpdateDialog.showUpdateDialog(true);
	}
	
	/**
	 * Builds bundles from the "ground" and "atomsphere" objects and returns the ground one,
	 * storing the ground download URL for the dialog as a side effect. A missing key or a wrong
	 * type is caught and logged. The ground bundle then holds only the keys stored before the
	 * failure, and howUpdate treats a missing key as code 2.
	 */
	public static Bundle parse2json(String json){
		
		Bundle groundBundle = new Bundle();
		Bundle atmoBundle = new Bundle();
		Bundle[] bundles = {groundBundle,atmoBundle};
		try{
			
		    
			JsonParser parser = new JsonParser();
			JsonObject upGradeObj = parser.parse(json).getAsJsonObject();
			JsonObject groundObj = upGradeObj.getAsJsonObject("ground");
			String ground_compatVersion = groundObj.get("compatVersion").getAsString();
			String ground_downloadUrl = groundObj.get("downloadUrl").getAsString();
			ShowUpdateDialog.setDownloadUrl(ground_downloadUrl);
			String ground_lastestVersion = groundObj.get("lastestVersion").getAsString();	
			String ground_forceUpgrade = groundObj.get("forceUpgrade").getAsJsonArray().toString();
			
			
			groundBundle.putString("compatVersion", ground_compatVersion);
			groundBundle.putString("downloadUrl", ground_downloadUrl);
			groundBundle.putString("lastestVersion", ground_lastestVersion);
			groundBundle.putString("forceUpgrade", ground_forceUpgrade);
			
			JsonObject atmoObj = upGradeObj.getAsJsonObject("atomsphere");
			String atmo_compatVersion = atmoObj.get("compatVersion").getAsString();
			String atmo_downloadUrl = atmoObj.get("downloadUrl").getAsString();
			ShowUpdateDialog.setDownloadUrl(ground_downloadUrl);
			String atmo_lastestVersion = atmoObj.get("lastestVersion").getAsString();	
			String atmo_forceUpgrade = atmoObj.get("forceUpgrade").getAsJsonArray().toString();
			
			
			atmoBundle.putString("compatVersion", atmo_compatVersion);
			atmoBundle.putString("downloadUrl", atmo_downloadUrl);
			atmoBundle.putString("lastestVersion", atmo_lastestVersion);
			atmoBundle.putString("forceUpgrade", atmo_forceUpgrade);
			
		}catch(Exception e){
				Log.i("openbook",""+e.getMessage());
		}
		return groundBundle;
	}
	
}
