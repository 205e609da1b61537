/*
 * Runs privileged shell commands through an "su" process, either to install or reinstall an APK
 * with pm install -r, or to set a file's mode to 777. Both methods write their command and then
 * "exit" to the shell's stdin. They then scan stdout for a marker line to decide success: pm's
 * "Success" line, or an echoed "return". Any exception makes the result false. shellQuote wraps
 * each path so spaces or quotes stay in one argument.
 */
package com.youku.tv.app.downloadcomponent.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;

public class AndroidUtils {

	
	 public static boolean installWithRoot(File apk,Context context) {
	        boolean b = false;
	        
	        //静默安装之需要root权限
	        String cmd = "pm install -r "+shellQuote(String.valueOf(apk))+"\n";
			Process p = null;
			DataOutputStream os = null;
			BufferedReader br = null;
			try {
				p = Runtime.getRuntime().exec("su");
				
				os = new DataOutputStream(p.getOutputStream());
				os.writeBytes(cmd+"\n");
				// "exit" ends the root shell, so stdout reaches end of stream and the read loop
				// stops even when no marker appears.
				os.writeBytes("exit\n");
				os.flush();
				
				br = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line = null;
				StringBuilder sb = new StringBuilder();
				// Stops at the first "Success" line, ignoring case; any other output is only
				// collected.
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
					if ("Success".equalsIgnoreCase(line)) {
						b = true;
						break;
					}
				}
				// 仅在输出读完仍未成功时等待进程结束
				if (!b) {
					p.waitFor();
				}
			} catch (Exception e) {
				b = false;
			} finally {
				try {
					if (os != null){
						os.flush();
						os.close();
					}
					if (br != null) br.close();
					// Kills the su process, including one still running after the loop broke early
					// on the marker.
					p.destroy();
				} catch (Exception e) {
					b = false;
				}
			}
	        return b;
	    }
	 
	/**
	 * Closes the quote, adds an escaped quote and reopens it, so a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	//通过 su 将文件权限设为 777
		public static boolean upgradeRootPermission2(String pkgPath) {
			boolean b = false;
			String cmd = "chmod 777 "+shellQuote(String.valueOf(pkgPath));
			Process p = null;
			DataOutputStream os = null;
			BufferedReader br = null;
			try {
				p = Runtime.getRuntime().exec("su");
				
				os = new DataOutputStream(p.getOutputStream());
				os.writeBytes(cmd+"\n");
				// The echo runs after chmod whatever chmod's outcome, so true means the shell
				// reached this line, not that the mode changed.
				os.writeBytes("echo return\n");
				os.writeBytes("exit\n");
				os.flush();
				
				br = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line = null;
				StringBuilder sb = new StringBuilder();
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
					if ("return".equalsIgnoreCase(line)) {
						b = true;
						break;
					}
				}
				// 仅在输出读完仍未收到标记时等待进程结束
				if (!b) {
					p.waitFor();
				}
			} catch (Exception e) {
				b = false;
			} finally {
				try {
					if (os != null){
						os.flush();
						os.close();
					}
					if (br != null) br.close();
					p.destroy();
				} catch (Exception e) {
					b = false;
				}
			}
			return b;
		}

	
}
