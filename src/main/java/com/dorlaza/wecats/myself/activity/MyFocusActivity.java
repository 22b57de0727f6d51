/*
 * Shows four tabs of followed contacts, each backed by a fragment in a ViewPager, with a coloured
 * tab title and an underline that tracks swipes. onCreate runs initView, initTabLine and
 * initFragment in that order, because the later two use views looked up in initView. Tapping a tab
 * and changing the page both recolour the titles and update mCurrentPageIndex. onPageScrolled
 * reads that index to slide the underline between tabs. Tab indexes 0 to 3 must match the order in
 * which fragments are added to listFragment.
 */
package com.dorlaza.wecats.myself.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseFragmentActivity;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.myself.adapter.MyFocusFragmentPagerAdapter;
import com.dorlaza.wecats.myself.fragment.MyFocusAgentFragment;
import com.dorlaza.wecats.myself.fragment.MyFocusFactoryFragment;
import com.dorlaza.wecats.myself.fragment.MyFocusForwarderFragment;
import com.dorlaza.wecats.myself.fragment.MyFocusPurchaserFragment;

import java.util.ArrayList;

public class MyFocusActivity extends BaseFragmentActivity implements
		APPRequestObserver, View.OnClickListener {

	private Button btn_title_return;
	private TextView TV_title_name;

	// 我的关注选项及索引值
	private TextView TV_agent, TV_factory, TV_purchaser, TV_forwarder;
	private LinearLayout llAgent, llFactory, llPurchaser, llForward;
	/**
	 * Index of the selected tab, 0 to 3. onClick and onPageSelected write it, and onPageScrolled
	 * reads it to pick its underline formula.
	 */
	private int mCurrentPageIndex = 0;

	private MyOnpageChangeListener myOnpageChangeListener = new MyOnpageChangeListener();
	private ViewPager vpContains;
	private View underLine;
	/**
	 * Width of one tab in pixels, taken from llAgent's layout params. Every tab is assumed to
	 * share this width, since the underline moves in steps of it.
	 */
	private int underLineTabWidth;
	/**
	 * Left offset that centres the underline under the first tab's title; tab n starts at this
	 * value plus n times underLineTabWidth.
	 */
	private int underLineMarginLeft;

	private MyFocusFragmentPagerAdapter myFocusFragmentPagerAdapter;
	private MyFocusAgentFragment myFocusAgentFragment; // 代理商
	private MyFocusFactoryFragment myFocusFactoryFragment; // 厂商
	private MyFocusPurchaserFragment myFocusPurchaserFragment; // 采购商
	private MyFocusForwarderFragment myFocusForwarderFragment; // 货代
	/**
	 * Pages in tab order: index 0 agent, 1 factory, 2 purchaser, 3 forwarder.
	 */
	private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfocus);

		initView();
		initTabLine();
		initFragment();
	}

	private void initView() {
		TV_title_name = (TextView) findViewById(R.id.title_name);
		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name.setText("我的关注");
		btn_title_return.setVisibility(View.VISIBLE);
		btn_title_return.setOnClickListener(this);

		TV_agent = (TextView) findViewById(R.id.TV_agent);
		TV_factory = (TextView) findViewById(R.id.TV_factory);
		TV_purchaser = (TextView) findViewById(R.id.TV_purchaser);
		TV_forwarder = (TextView) findViewById(R.id.TV_forwarder);

		// The first tab starts highlighted to match page 0, which initFragment selects.
		TV_agent.setTextColor(Color.parseColor("#ff6000"));

		llAgent = (LinearLayout) findViewById(R.id.llAgent);
		llFactory = (LinearLayout) findViewById(R.id.llFactory);
		llPurchaser = (LinearLayout) findViewById(R.id.llPurchaser);
		llForward = (LinearLayout) findViewById(R.id.llForward);

		llAgent.setOnClickListener(this);
		llFactory.setOnClickListener(this);
		llPurchaser.setOnClickListener(this);
		llForward.setOnClickListener(this);

		vpContains = (ViewPager) findViewById(R.id.vp_myfocuscontains);
		underLine = findViewById(R.id.v_tabline);
	}

	private void initTabLine() {
		// 获取头部标签点击时跳转底部的标志线
		TV_agent.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT); // 必须调用measure()方法，否则获取不到测量宽度
		ViewGroup.LayoutParams lpLL = llAgent.getLayoutParams();
		// This is the declared layout width, not a measured one, so it is a pixel count only when
		// llAgent has a fixed width in the layout; WRAP_CONTENT or MATCH_PARENT would give a
		// negative constant here.
		underLineTabWidth = lpLL.width;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underLine
				.getLayoutParams();
		// 设置标志的宽
		lp.width = TV_agent.getMeasuredWidth();
		// 计算偏移量
		underLineMarginLeft = (lpLL.width - TV_agent.getMeasuredWidth()) / 2;
		lp.leftMargin = underLineMarginLeft;
		underLine.setLayoutParams(lp);
	}

	private void initFragment() {
		myFocusAgentFragment = new MyFocusAgentFragment();
		myFocusFactoryFragment = new MyFocusFactoryFragment();
		myFocusPurchaserFragment = new MyFocusPurchaserFragment();
		myFocusForwarderFragment = new MyFocusForwarderFragment();

		// The add order fixes each fragment's page index, which onClick and onPageSelected
		// hard-code.
		listFragment.add(myFocusAgentFragment);
		listFragment.add(myFocusFactoryFragment);
		listFragment.add(myFocusPurchaserFragment);
		listFragment.add(myFocusForwarderFragment);

		myFocusFragmentPagerAdapter = new MyFocusFragmentPagerAdapter(
				getSupportFragmentManager(), listFragment);

		vpContains.setAdapter(myFocusFragmentPagerAdapter);
		// Page 0 matches the first tab highlighted in initView.
		vpContains.setCurrentItem(0);
		vpContains.setOnPageChangeListener(myOnpageChangeListener);
	}

	@Override
	public void onAPPRequestCompleted(APPResponse response) {

	}

	// 返回按钮与关注选项卡的点击
	@Override
	public void onClick(View v) {
		// Each tab case highlights its own title, greys the other three and records its index. The
		// shared setCurrentItem after the switch then moves the pager, which in turn fires
		// onPageSelected.
		switch (v.getId()) {
		case R.id.title_return:
			finish();
			break;

		case R.id.llAgent:
			TV_agent.setTextColor(Color.parseColor("#ff6000"));
			TV_factory.setTextColor(Color.parseColor("#8a9aa7"));
			TV_purchaser.setTextColor(Color.parseColor("#8a9aa7"));
			TV_forwarder.setTextColor(Color.parseColor("#8a9aa7"));
			mCurrentPageIndex = 0;
			break;

		case R.id.llFactory:
			TV_factory.setTextColor(Color.parseColor("#ff6000"));
			TV_agent.setTextColor(Color.parseColor("#8a9aa7"));
			TV_purchaser.setTextColor(Color.parseColor("#8a9aa7"));
			TV_forwarder.setTextColor(Color.parseColor("#8a9aa7"));
			mCurrentPageIndex = 1;
			break;

		case R.id.llPurchaser:
			TV_purchaser.setTextColor(Color.parseColor("#ff6000"));
			TV_agent.setTextColor(Color.parseColor("#8a9aa7"));
			TV_factory.setTextColor(Color.parseColor("#8a9aa7"));
			TV_forwarder.setTextColor(Color.parseColor("#8a9aa7"));
			mCurrentPageIndex = 2;
			break;

		case R.id.llForward:
			TV_forwarder.setTextColor(Color.parseColor("#ff6000"));
			TV_agent.setTextColor(Color.parseColor("#8a9aa7"));
			TV_purchaser.setTextColor(Color.parseColor("#8a9aa7"));
			TV_factory.setTextColor(Color.parseColor("#8a9aa7"));
			mCurrentPageIndex = 3;
			break;

		default:
			break;
		}

		// 选择页面
		vpContains.setCurrentItem(mCurrentPageIndex);
	}

	public class MyOnpageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			Log.e("TAG", position + "; " + positionOffset + "; " + positionOffsetPixels);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underLine
					.getLayoutParams();

			// position is the page at the left of the drag. When it equals mCurrentPageIndex the
			// drag is toward the next page, and the line moves right by positionOffset tabs. When
			// it is one less, the drag is toward the previous page, and (positionOffset - 1) gives
			// a leftward shift. Example with 180 px tabs, index 1, position 0, offset 0.25: margin
			// + 180 - 135 = margin + 45, a quarter of the way from tab 0 to tab 1. Pairs not
			// listed keep the old margin.
			if (mCurrentPageIndex == 0 && position == 0) {
				lp.leftMargin = (int) (underLineMarginLeft + positionOffset
						* underLineTabWidth + mCurrentPageIndex
						* underLineTabWidth);
			} else if (mCurrentPageIndex == 1 && position == 0) {
				lp.leftMargin = (int) (underLineMarginLeft + mCurrentPageIndex
						* underLineTabWidth + (positionOffset - 1) * underLineTabWidth);
			} else if (mCurrentPageIndex == 1 && position == 1) {
				lp.leftMargin = (int) (underLineMarginLeft + mCurrentPageIndex
						* underLineTabWidth + positionOffset * underLineTabWidth);
			} else if (mCurrentPageIndex == 2 && position == 1) {
				lp.leftMargin = (int) (underLineMarginLeft + mCurrentPageIndex
						* underLineTabWidth + (positionOffset - 1) * underLineTabWidth);
			} else if (mCurrentPageIndex == 2 && position == 2) {
				lp.leftMargin = (int) (underLineMarginLeft + mCurrentPageIndex
						* underLineTabWidth + positionOffset * underLineTabWidth);
			} else if (mCurrentPageIndex == 3 && position == 2) {
				lp.leftMargin = (int) (underLineMarginLeft + mCurrentPageIndex
						* underLineTabWidth + (positionOffset - 1) * underLineTabWidth);
			}

			// Setting the params again requests a new layout, so the shifted margin is drawn.
			underLine.setLayoutParams(lp);
		}

		@Override
		public void onPageSelected(int position) {
			// Same colouring as onClick, so a swipe and a tap leave the tabs looking the same.
			if (position == 0) {
				TV_agent.setTextColor(Color.parseColor("#ff6000"));
				TV_factory.setTextColor(Color.parseColor("#8a9aa7"));
				TV_purchaser.setTextColor(Color.parseColor("#8a9aa7"));
				TV_forwarder.setTextColor(Color.parseColor("#8a9aa7"));
			} else if (position == 1) {
				TV_factory.setTextColor(Color.parseColor("#ff6000"));
				TV_agent.setTextColor(Color.parseColor("#8a9aa7"));
				TV_purchaser.setTextColor(Color.parseColor("#8a9aa7"));
				TV_forwarder.setTextColor(Color.parseColor("#8a9aa7"));
			} else if (position == 2) {
				TV_purchaser.setTextColor(Color.parseColor("#ff6000"));
				TV_agent.setTextColor(Color.parseColor("#8a9aa7"));
				TV_factory.setTextColor(Color.parseColor("#8a9aa7"));
				TV_forwarder.setTextColor(Color.parseColor("#8a9aa7"));
			} else if (position == 3) {
				TV_forwarder.setTextColor(Color.parseColor("#ff6000"));
				TV_agent.setTextColor(Color.parseColor("#8a9aa7"));
				TV_purchaser.setTextColor(Color.parseColor("#8a9aa7"));
				TV_factory.setTextColor(Color.parseColor("#8a9aa7"));
			}
			// Storing the index here makes the next onPageScrolled measure from the newly selected
			// tab.
			mCurrentPageIndex = position;
		}
	}

}
