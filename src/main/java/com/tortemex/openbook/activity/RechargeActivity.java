/*
 * Shows the recharge screen. Payment methods appear as groups of an ExpandableListView filled by
 * PaymentListAdapter from three labels and the user session, and child clicks go to
 * RechargeChildClickListener. The back button finishes the activity, and touching the screen hides
 * the soft keyboard.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.PaymentListAdapter;
import com.tortemex.openbook.util.UserSession;

public class RechargeActivity extends IfengOpenBaseActivity implements View.OnClickListener {

    private ExpandableListView listView;

    private PaymentListAdapter expandAdapter;

    /* 返回按钮，标题 */
    private ImageView backButton;

    private TextView titleView;

    private UserSession accountManager;

    /**
     * Labels of the three payment methods, handed to the adapter in this order.
     */
    String[] data = {"支付宝支付", "手机充值卡支付", "手机话费支付"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_layout);
        initViews();

    }

    /**
     * 初始化
     */
    private void initViews() {

        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("充值");
        listView = (ExpandableListView) findViewById(R.id.expandabelListView);
        listView.setOnChildClickListener(new RechargeChildClickListener(this));

        accountManager = getIfengOpenApp().getUserSession();
        // The activity is passed twice, as context and as click listener, together with the
        // session taken from the application.
        expandAdapter = new PaymentListAdapter(this, data, this, accountManager);
        listView.setAdapter(expandAdapter);
        listView.setSelector(new ColorDrawable(0));// 去选择色

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }

    }

    // 按下屏幕时收起软键盘
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only on touch-down. Focus and window token are checked because hiding the keyboard
        // needs the focused view's token, and the event still goes on to the default handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(ev);
    }

}
