/*
 * Collects a prepaid phone card number and password and routes the user to one of two recharge
 * screens. The choice depends on the lengths of the two fields, and both must be all digits. A
 * 15-digit number with a 19-digit password goes to PhoneCardRechargeActivity. A 17-digit number
 * with an 18-digit password goes to MPhoneCardRecharge. Both values are passed as the extras
 * "cardnumber" and "care_password". The header shows the user and the cached balance from
 * AccountHelper, and back returns to RechargesActivity.
 */
package com.tortemex.openbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.renmevik.loader.service.HttpTextLoadService;

public class Phone_card_inputActivity extends IfengOpenBaseActivity implements
		View.OnClickListener {
	private String accout;
	private TextView user, bookCash, tv_title;
	private AccountHelper helper;
	EditText phone_card_number;
	EditText phone_card_password;
	private ProgressDialog mProgressDialog;
	private HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(
			Parsers.getBalanceParser());
	Button nextse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_card_edit);
		// Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		init();
		tv_title.setText("充值中心");
		helper = getIfengOpenApp().getAccountHelper();
		user.setText(helper.getUser());
		bookCash.setText(helper.getBalance());

	}

	private void init() {
		user = (TextView) findViewById(R.id.users);
		bookCash = (TextView) findViewById(R.id.bookcashs);
		tv_title = (TextView) findViewById(R.id.title_type);
		phone_card_number = (EditText) findViewById(R.id.phone_card_number);
		phone_card_password = (EditText) findViewById(R.id.phone_password);

		nextse = (Button) findViewById(R.id.nextse);
		nextse.setOnClickListener(this);

	}

	/**
	 * Opens the bookshelf or the bookstore and registers this activity with ActivitysManager;
	 * finish() runs for any view id.
	 */
	public void navAction(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bookshelf_btn:
			intent = new Intent(this, BookShelfActivity.class);
			startActivity(intent);
			ActivitysManager.addActivity(this);
			break;
		case R.id.bookstore_btn:
			intent = new Intent(this, BookstoreDetailBaseActivity.class);
			startActivity(intent);
			ActivitysManager.addActivity(this);
			break;
		}
		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextse:
			// The length checks also rule out empty input, which isDigitsOnly would accept. For
			// example, a 15-digit number with a 19-digit password takes this branch, while 15 with
			// 18 falls through to the toast.
			if (phone_card_number.getText().length() == 15
					&& phone_card_password.getText().length() == 19
					&& TextUtils.isDigitsOnly(phone_card_number.getText()
							.toString())
					&& TextUtils.isDigitsOnly(phone_card_password.getText()
							.toString())) {

				Intent intent = new Intent(
						Phone_card_inputActivity.this,
						PhoneCardRechargeActivity.class);
				intent.putExtra(
						"cardnumber",
						phone_card_number.getText().toString());
				intent.putExtra(
						"care_password",
						phone_card_password.getText().toString());
				startActivity(intent);
				// Finishing here means back from the recharge screen does not return to this form.
				finish();

			} else {
				// Second card format: a 17-digit number with an 18-digit password.
				if (phone_card_number.getText().length() == 17
						&& phone_card_password.getText().length() == 18
						&& TextUtils.isDigitsOnly(phone_card_number.getText()
								.toString())
						&& TextUtils.isDigitsOnly(phone_card_password.getText()
								.toString())) {
					Intent intent = new Intent(
							Phone_card_inputActivity.this,
							MPhoneCardRecharge.class);
					intent.putExtra(
							"cardnumber",
							phone_card_number.getText().toString());
					intent.putExtra(
							"care_password",
							phone_card_password.getText().toString());
					startActivity(intent);
					finish();

				} else {

					// Any other pair of lengths, or any non-digit character, only shows this toast
					// and stays on the form.
					Toast.makeText(Phone_card_inputActivity.this, "请输入正确的充值卡卡号",
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leads to RechargesActivity and finishes this screen, then still calls super.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent(this, RechargesActivity.class);
			startActivity(it);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
