/*
 * Shows the account-type choice screen and sends each choice to its registration screen. onCreate
 * inflates the layout, then initView binds the three choice rows and the title bar and registers
 * this activity as their one click listener; onClick picks the action by the clicked view's id.
 */
package com.dorlaza.wecats.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;

public class ChooseCountTypeActivity extends BaseActivity implements OnClickListener{

	/**LinearLayout：商家,绑定id*/
	private LinearLayout agientLinearLayout;
	
	/**LinearLayout：工厂,绑定id*/
	private LinearLayout factoryLinearLayout;
	
	/**LinearLayout：零售商,绑定id*/
	private LinearLayout retailerLinearLayout;
	
	/**Button：标题栏返回按钮,绑定id*/
	private Button btn_title_return;
	
	/**TextView：标题栏标题,绑定id*/
	private TextView TV_title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_type_choice);
		initView();
	}
	
	private void initView(){
		// Views can only be found after setContentView has run in onCreate, which is why initView
		// is called after it.
		agientLinearLayout = (LinearLayout) findViewById(R.id.agient);
		factoryLinearLayout = (LinearLayout) findViewById(R.id.factory);
		retailerLinearLayout = (LinearLayout) findViewById(R.id.retailer);
		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		TV_title_name.setText(R.string.choosecounttype);
		btn_title_return.setVisibility(View.VISIBLE);
		btn_title_return.setOnClickListener(this);
		agientLinearLayout.setOnClickListener(this);
		factoryLinearLayout.setOnClickListener(this);
		retailerLinearLayout.setOnClickListener(this);
	}

	/**
	 * 注册页面点击事件
	 */
	@Override
	public void onClick(View view) {
		// Each row starts its registration activity without finishing this one, so pressing back
		// there returns to this choice screen. The retailer row opens the purchaser registration,
		// and the title return button closes this screen.
		switch (view.getId()) {
		case R.id.title_return:
			finish();
			break;
		case R.id.agient:
			startActivity(new Intent(this,RegisterForAgentActivity.class));
			break;
		case R.id.factory:
			startActivity(new Intent(this,RegisterForFactoryActivity.class));
			break;
		case R.id.retailer:
			startActivity(new Intent(this,RegisterForPurchaserActivity.class));
			break;
		default:
			break;
		}
	}
}
