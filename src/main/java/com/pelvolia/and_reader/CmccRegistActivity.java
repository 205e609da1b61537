/*
 * Collects a password twice and, once it passes checks, sends it as a text message to a short
 * number chosen by the SIM subscriber ID prefix. onCreate sets the layout and calls initUI, which
 * binds the views and wires the commit and back buttons. judgeOperator does the sending and then
 * closes the screen.
 */
package com.pelvolia.and_reader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.cn.R;

public class CmccRegistActivity extends Activity {

	private Button regist_back;
	private EditText regist_firstpsw;
	private EditText regist_twicepsw;
	private ImageView regist_commit;

	/**
	 * 初始化控件
	 */

	public void initUI() {
		regist_back = (Button) findViewById(R.id.cmccregist_back);
		regist_firstpsw = (EditText) findViewById(R.id.cmccregist_onepsw);
		regist_twicepsw = (EditText) findViewById(R.id.cmccregist_twopsw);
		regist_commit = (ImageView) findViewById(R.id.cmccregist_commit);
		regist_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String firstpsw = regist_firstpsw.getText().toString().trim();
				String twicepsw = regist_twicepsw.getText().toString().trim();
				
				// Checks run in order on trimmed text: mismatch, then empty, then shorter than 6
				// characters. For example, "abc" entered twice passes the first two checks and
				// fails the length check.
				if(!firstpsw.equals(twicepsw)){
					Toast.makeText(getApplicationContext(), "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				}else if(twicepsw.equals("")||twicepsw==null){
					Toast.makeText(CmccRegistActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					
				}else if (twicepsw.length()<6){
					Toast.makeText(CmccRegistActivity.this, "密码不能少于六位数，请重新设置", Toast.LENGTH_SHORT).show();
				}else{
					// The password itself is the message body.
					judgeOperator(twicepsw);
				}
				
			}
		});

		regist_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	/**
	 * 判断运营商，根据填写内容发送信息
	 * @param sendTxt
	 */
	
	protected void judgeOperator(String sendTxt) {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
        String imsi = manager.getSubscriberId();
        // A null or empty ID shows a toast. A non-empty ID that matches none of the four listed
        // prefixes sends nothing and leaves the screen open.
        if (imsi != null && !imsi.equals("")) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                // Two of the prefixes share this number. Each matched branch sends the text and
                // finishes the screen.
                CommonUtils.sendMsg(this, "106580808", sendTxt);
               finish();
            } else if (imsi.startsWith("46001")) {
                CommonUtils.sendMsg(this, "106554814018", sendTxt);
                finish();
            } else if (imsi.startsWith("46003")) {
                CommonUtils.sendMsg(this, "118170288", sendTxt);
                finish();
            }
        } else {
            Toast.makeText(this, "系统无法获得当前运营商信息", Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cmccregist_activity);
		initUI();
	}

}
