/*
 * Lets the user pick one of four coin amounts, submits it to a remote increase service, shows the
 * outcome as a toast and then closes. The submit button starts IncreaseTask, which reads
 * selectedIndex to choose the fee from amounts. The task fetches and parses the response off the
 * main thread and reports it on the main thread through showResult.
 */
package com.tortemex.openbook.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.api.ApiServices;
import com.tortemex.openbook.entity.CoinIncreaseResult;
import com.tortemex.openbook.util.ButtonGroupSelector;
import com.jaltavia.net.HttpManager;
import com.renmevik.loader.service.RemoteLoader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinIncreaseActivity extends IfengOpenBaseActivity implements
		OnClickListener {

	ImageView button100;
	ImageView button500;
	ImageView button1000;
	ImageView button2000;

	private TextView submitButton;
	/**
	 * Indexed by selectedIndex; the order matches the four buttons passed to ButtonGroupSelector.
	 */
	private String[] amounts = { "100", "500", "1000", "2000" };
	/**
	 * Starts at 0, which picks "100", matching button100 being preselected in initViews.
	 */
	int selectedIndex = 0;
	

	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coin_increase_dialog);
		initViews();
	}

	private void initViews() {
		button100 = (ImageView) this.findViewById(R.id.select_button_100);
		button500 = (ImageView) this.findViewById(R.id.select_button_500);
		button1000 = (ImageView) this.findViewById(R.id.select_button_1000);
		button2000 = (ImageView) this.findViewById(R.id.select_button_2000);
		submitButton = (TextView) this.findViewById(R.id.submit);
		submitButton.setOnClickListener(this);

		
		button100.setSelected(true);
		ButtonGroupSelector selector = new ButtonGroupSelector(
				button100, button500, button1000, button2000);
		selector.setOnSelectListener(new CoinAmountSelectListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			new IncreaseTask().execute();
			break;
		}
	}

	private class IncreaseTask extends AsyncTask<Void, Void, CoinIncreaseResult> {

		@Override
		protected CoinIncreaseResult doInBackground(Void... params) {
			return requestIncrease(params);
		}
		
		@Override
		protected void onPostExecute(CoinIncreaseResult result) {
			showResult(result);
		}

		protected CoinIncreaseResult requestIncrease(Void... params) {
			// The user name is URI-encoded, and the fee is the string at selectedIndex; for
			// example, index 2 sends 1000.
			String url = "http://pay.bookstore.example/activity/isb/increaseSBL.htm?user_name="
					+ Uri.encode(getIfengOpenApp().getUserSession().getUserName())
					+ "&pf_id=5"
					+ "&fee=" + amounts[selectedIndex];
			CoinIncreaseResult result = null;
			try {
				String json = HttpManager.getHttpText(url);
				// The first character of the response is dropped and every backslash is removed
				// before parsing. If JSONObject rejects the text, Gson parses the same cleaned
				// text directly.
				json = json.substring(1, json.length());
				json = json.replace("\\", "");
				try {
				JSONObject jsonObject = new JSONObject(json);

				result  = new Gson().fromJson(jsonObject.toString(), CoinIncreaseResult.class);
				} catch (JSONException e) {
					e.printStackTrace();
					result  = new Gson().fromJson(json, CoinIncreaseResult.class);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// When the direct HTTP read throws IOException, the same URL is loaded again
				// through resultLoader with its parser.
				result = resultLoader.load(url);
			}
			return result;
		}
		
		protected void showResult(CoinIncreaseResult result){
			super.onPostExecute(result);
			if (result != null) {
				// 成功
				if (result.getResponse().getResult().equals("1000")) {
					// Any code other than "1000" shows the insufficient-balance message. On "1000"
					// the rate string is divided by 100.0, so "150" is shown as 1.5.
					Toast.makeText(
							CoinIncreaseActivity.this,
							"您获得"
									+ Integer.parseInt(result.getResponse()
											.getRate()) / 100.0 + "倍的升值机会",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CoinIncreaseActivity.this, "余额不足",
							Toast.LENGTH_SHORT).show();
	
				}
			} else {
				Toast.makeText(CoinIncreaseActivity.this, "升值失败",
						Toast.LENGTH_SHORT).show();
				
			}
			// The activity closes after every outcome, including a null result.
			finish();
		}
	}

	RemoteLoader<CoinIncreaseResult> resultLoader = new RemoteLoader<CoinIncreaseResult>(
			ApiServices.getCoinIncreaseParser());
}
