/*
 * Shows one goods item in two swipeable tabs. onCreate reads the goods id from the intent, binds
 * the views, sizes the tab underline and sends a detail request. The result arrives in
 * onAPPRequestCompleted, which stores the GoodsInfo and only then builds the two fragments and the
 * pager adapter. Tab taps and pager swipes both update mCurrentPageIndex and the tab text colors,
 * and the page-change listener slides the underline by changing its left margin, using the values
 * initTabLine worked out. Without a session token no request is sent: the user is logged out and
 * the screen closes.
 */
package com.dorlaza.wecats.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseFragmentActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.mall.bean.GoodsInfo;
import com.dorlaza.wecats.mall.fragment.GoodsDetailFragment;
import com.dorlaza.wecats.mall.fragment.GoodsDetailImageFragment;
import com.dorlaza.wecats.mall.request.GoodsDetailRequest;
import com.dorlaza.wecats.mall.response.GoodsDetailResponse;

import java.util.ArrayList;

/**
 * P.S.商品详情界面
 *
 */
public class GoodsDetailActivity extends BaseFragmentActivity implements View.OnClickListener, APPRequestObserver {

	/**
	 * Read from the DATA_GOODSID extra in onParseIntent, 0 when the extra is missing, and sent
	 * with the detail request.
	 */
	private int goodsId;
	
	/**
	 * Null until a successful detail response arrives; initData hands it to both fragments, so
	 * initData must run only after it is set.
	 */
	private GoodsInfo goodsInfo;
	
	public static String TAG = "tag";
	/**商品id*/
	public static final String DATA_GOODSID = "goodsId";
	
	/**
	 * Opens the screen with goods id 0, the same value onParseIntent falls back to when the extra
	 * is missing.
	 */
	public static void start(Context context) {
		start(context, 0);
	}

	public static void start(Context context, int goodsId) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra(DATA_GOODSID, goodsId);
		context.startActivity(intent);
	}

	private void onParseIntent() {
		goodsId = getIntent().getIntExtra(DATA_GOODSID, 0);
	}
	
	private LinearLayout llGoods;
	
	private LinearLayout llDetail;
	private TextView tvDetial;
	private TextView tvGoods;
	private ViewPager vpContains;
	/**
	 * 0 for the goods tab, 1 for the detail tab; tab taps and onPageSelected write it, and
	 * onPageScrolled reads it to choose the underline formula.
	 */
	private int mCurrentPageIndex = 0; // 当前选择的页卡索引
	private Button closeBtn;

	private GoodsDetailImageFragment mGoodsDetailImageFragment;
	private GoodsDetailFragment mGoodsDetailFragment;
	private MyFragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * Pages in pager order: index 0 is the detail fragment, index 1 the image fragment, matching
	 * tab indexes 0 and 1.
	 */
	private ArrayList<Fragment> listFragment= new ArrayList<Fragment>();
	
	/**下划线*/
	private View underLine;
	
	/**
	 * Width of one tab; a full swipe moves the underline by this many pixels.
	 */
	private int underLineTabWidth;
	
	/**
	 * Left offset that centers the underline under the goods tab text.
	 */
	private int underLineMarginLeft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		
		// The goods id must be read before getGoodsDetail sends it, and initViews must run before
		// initTabLine, which reads the views it finds.
		onParseIntent();
		
		initViews();
		
		initTabLine();
		
		getGoodsDetail();
		

		
	}
	
	/**
	 * Called only from a successful response, so the pager has no pages until the server answers.
	 */
	private void initData(){
		mGoodsDetailFragment = GoodsDetailFragment.getInstance(goodsInfo);
		mGoodsDetailImageFragment = GoodsDetailImageFragment.getInstance(goodsInfo);
		
		listFragment.add(mGoodsDetailFragment);
		listFragment.add(mGoodsDetailImageFragment);
		
		mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), listFragment);
		
		vpContains.setAdapter(mFragmentPagerAdapter);
		vpContains.setCurrentItem(0);
		vpContains.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/** 初始化控件 */
	private void initViews() {
		closeBtn = (Button) findViewById(R.id.title_return);
		
		llGoods = (LinearLayout) findViewById(R.id.ll_goods);
		llDetail = (LinearLayout) findViewById(R.id.ll_detail);
		tvDetial = (TextView)findViewById(R.id.tv_detail);
		tvGoods = (TextView)findViewById(R.id.tv_goods);
		underLine = findViewById(R.id.v_tabline);
		vpContains = (ViewPager) findViewById(R.id.vp_goods_detail_contains);

		llGoods.setOnClickListener(this);
		llDetail.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}
	
	/**
	 * P.S.初始下划线，与界面其他布局存在紧耦合
	 */
	private void initTabLine() {
		
		// Measures the goods text before layout so its measured width can size and center the
		// underline.
		tvGoods.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams lpLL = llGoods.getLayoutParams();
		// Comes from the layout params, not from a measurement, so it is the width given in the
		// layout.
		underLineTabWidth = lpLL.width; 
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)underLine.getLayoutParams();
		
		lp.width = tvGoods.getMeasuredWidth();
		// Example: a tab 200 wide with text 80 wide gives (200 - 80) / 2 = 60, centering the line
		// under the text.
		underLineMarginLeft = (lpLL.width - tvGoods.getMeasuredWidth())/2;
		lp.leftMargin = underLineMarginLeft;
		
		underLine.setLayoutParams(lp);
	}
	
	/**
	 * 商品详情
	 */
	private void getGoodsDetail(){
		GoodsDetailRequest mRequest = new GoodsDetailRequest();
		if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
			// Sends the token and goods id; the reply comes back through onAPPRequestCompleted
			// because this activity is the observer.
			mRequest.toGoodsDetailRequest(AppContext.getInstance().getSession().getToken(), goodsId);
			mRequest.setObserver(this);

		}else{
			// With no token the app session and the NIM SDK session are both logged out, and this
			// screen closes instead of requesting.
			MainActivity.logout(this, true);
			finish();
			NIMClient.getService(AuthService.class).logout();
		}
	}
	
	@Override
	public void onAPPRequestCompleted(APPResponse response) {
		// The observer gets every APPResponse type, so only the goods detail response is handled;
		// others are ignored.
		if(response.getResponseType() == APPResponse.EGoodsDetailResponse){
			GoodsDetailResponse mResponse = (GoodsDetailResponse)response;
			if(mResponse.isSuccessful()){
				goodsInfo = mResponse.getGoodsInfo();
				
				initData();
			}else{
				// On failure the server's description is shown and the pager stays without pages.
				AlertMessage.show(this, mResponse.getResultDesc());
			}
		}
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_return:
			finish();
			break; 
		case R.id.ll_goods:
			tvGoods.setTextColor(Color.parseColor("#FFFFFF"));
			tvDetial.setTextColor(Color.parseColor("#d2dbe1"));
			mCurrentPageIndex = 0;
			break;
		case R.id.ll_detail:
			tvGoods.setTextColor(Color.parseColor("#d2dbe1"));
			tvDetial.setTextColor(Color.parseColor("#FFFFFF"));
			mCurrentPageIndex = 1;
		
			break;
		default:
			break;
		}
		// Runs after every click; for the close button the index is unchanged, so the pager stays
		// on its page.
		vpContains.setCurrentItem(mCurrentPageIndex);
	}
	
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		private ArrayList<Fragment> listFragments;
		
		public  MyFragmentPagerAdapter(FragmentManager fm , ArrayList<Fragment> al) {
			super(fm);
			listFragments = al;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored instance rather than creating one, so each page is the fragment
			// built in initData.
			return listFragments.get(position);
		}

		@Override
		public int getCount() {
			return listFragments.size();
		}

		/**
		 * Uses the default, which reports unchanged positions, so existing pages are kept when
		 * data changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
	}

	/**
	 * P.S.
	 * <p> 当viewPager滑动时，更新选择框对齐位置
	 *
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			Log.e("TAG", position + "; " + positionOffset + "; " + positionOffsetPixels);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)underLine.getLayoutParams();
			// position is the left visible page and positionOffset runs from 0 to 1 toward the
			// next. Leaving page 0, the margin grows from underLineMarginLeft to
			// underLineMarginLeft plus one tab width; with margin 60, width 200 and offset 0.5 it
			// is 60 + 100 = 160.
			if(mCurrentPageIndex == 0 && position == 0){
				lp.leftMargin = (int) (underLineMarginLeft + underLineTabWidth * positionOffset + mCurrentPageIndex * underLineTabWidth);
			}else if(mCurrentPageIndex == 1 && position == 0){
				lp.leftMargin = (int) (underLineMarginLeft + mCurrentPageIndex * underLineTabWidth + (positionOffset-1) * underLineTabWidth);
			}
			
			underLine.setLayoutParams(lp);
		}

		@Override
		public void onPageSelected(int position) {
			if(position == 0){
				tvGoods.setTextColor(Color.parseColor("#ffffff"));
				tvDetial.setTextColor(Color.parseColor("#d2dbe1"));
			}else if(position ==1){
				tvGoods.setTextColor(Color.parseColor("#d2dbe1"));
				tvDetial.setTextColor(Color.parseColor("#ffffff"));
			}

			// Recording the settled page lets the next onPageScrolled pick the right branch.
			mCurrentPageIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
		
	}

}
