/*
 * Lets a logged-in user change their password. onClick checks the old and new passwords on the
 * device, then asks the account helper to change it. On success it logs out, stores the returned
 * session data, and logs back in with the new password before opening the user center. The helper
 * holds one callback at a time, so each network step installs its own callback before starting.
 * onCreate must run before any click, because it creates the helper that onClick uses.
 */
package com.pelvolia.cn.activitys.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.book.util.AccoultHelper;
import com.tortemex.book.util.Account;
import com.tortemex.openbook.statistics.IfengOpenApp;
import com.jaltavia.app.BaseActivity;
import com.pelvolia.book.utils.StringUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.useractivity.UserCenterPullDemo;

public class ChangePSW_Activity extends BaseActivity implements View.OnClickListener{

	
	private Button bind_back;
	private TextView bind_next;
	private EditText old_psw;
	private EditText new_psw;
	/**
	 * Obtained from the IfengOpenApp instance in onCreate. Every account call in onClick goes
	 * through this one helper.
	 */
	AccoultHelper helper;
	public IfengOpenApp ifengopen;
	private Account user;
	
	private void initview() {
		bind_back = (Button) findViewById(R.id.bind_close);
		bind_back.setOnClickListener(this);
		old_psw = (EditText) findViewById(R.id.old_psw);
		new_psw = (EditText) findViewById(R.id.new_psw);
		bind_next = (TextView) findViewById(R.id.change_psw_btn);
		bind_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bind_close) {
			finish();
		}
		if (v.getId() == R.id.change_psw_btn) {
			// None of the checks or requests run unless a user is logged in. Otherwise a short
			// toast asks the user to log in first.
			if (helper.isLogined()) {
            String oldtext = old_psw.getText().toString();
            String newtext = new_psw.getText().toString();
			String currentUser = helper.getLoginName();
			String aname = helper.getUserName();
            // The checks run in order, and only the first one that fails shows a message. For
            // example, a five-character new password that differs from the old one stops at the
            // minimum-length check. Lengths from 6 to 20 inclusive pass both length checks.
            if ("".equals(oldtext)) {
    			showMessage("请输入原始密码");
    		}else if ("".equals(newtext)) {
    			showMessage("请输入新密码");
    		}else if (oldtext.equals(newtext)) {
				showMessage("新旧密码相同");
			}else if (newtext.length()<6) {
				showMessage("密码位数过短");
			}else if (newtext.length()>20) {
				showMessage("密码位数过长");
			}else if (StringUtils.checkBlankSpace(newtext)) {
				showMessage("新密码中不允许有空格");
				new_psw.setText("");
			}else if (newtext.equals(currentUser)||newtext.equals(aname)) {
				showMessage("密码不能与用户名相同");
			}else {
			helper.setCallBack(new AccoultHelper.Callback() {
				
				@Override
				public void success(Account info) {
					// after the password change, log in again with the new password
					int st = helper.getUserType();
					helper.logOut();
					showMessage(info.getMsg());
					helper.saveSid(info);
					getDefaultProgressDialog().dismiss();
					// The callback is swapped before login is called, so the login result reaches
					// this handler instead of the password-change handler.
					helper.setCallBack(new AccoultHelper.Callback() {
						
						@Override
						public void success(Account info) {
							helper.saveAcount(info);
							helper.saveSessionId(info);
							helper.saveSid(info);
							getSharedPreferences("account", Context.MODE_PRIVATE)
							.edit().putInt("userType", st).commit();
				
	                			// Whether the new login succeeds or fails, this screen closes and
	                			// the user center opens.
	                			finish();
	                			startActivity(UserCenterPullDemo.class);
						}
						
						@Override
						public void fail(Account info) {
							showMessage(info.getMsg());
							   finish();
							   startActivity(UserCenterPullDemo.class);
						}
					});
                      // Uses the login name that was read before the logout.
                      helper.login(currentUser, newtext);
				}
				
				@Override
				public void fail(Account info) {
					// info may be null on failure, so a fixed message is shown instead.
					showMessage(info==null ? "未修改成功" : info.getMsg());
					getDefaultProgressDialog().dismiss();
				}
			});
			getDefaultProgressDialog().show();
			   runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 // Reads both fields again at this point instead of reusing the values
						 // already checked.
						 helper.changePassword(old_psw.getText().toString(),new_psw.getText().toString());
					}
				});
			  
			}
			}else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_psw);
		ifengopen = new IfengOpenApp(this);
		helper = ifengopen.getAccountHelper();
		initview();
	}

}
