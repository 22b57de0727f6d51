/*
 * Shows a tag cloud of one kind of pickable item (work cities, languages, main products or
 * countries), chosen by the extraType extra, lets the user toggle tags up to a limit, and returns
 * the chosen items to the caller. onCreate reads the intent, binds the views, sets the title and
 * button handlers, creates the one adapter for that kind, and then sends the matching list
 * request. The reply comes back through onAPPRequestCompleted, which appends the fetched items to
 * the list the adapter already holds and redraws it. The adapter, the click listener and the
 * confirm handler all share the selectedIndex set of positions, and the confirm handler turns
 * those positions back into items for the result intent.
 */
package com.dorlaza.wecats.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.EmptyView;
import com.dorlaza.wecats.common.widget.TagCloudLayout;
import com.dorlaza.wecats.login.adapter.CityTagAdapter;
import com.dorlaza.wecats.login.adapter.CountryTagAdapter;
import com.dorlaza.wecats.login.adapter.LanguageTagAdapter;
import com.dorlaza.wecats.login.adapter.MainProductAdapter;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.login.bean.CountryItem;
import com.dorlaza.wecats.login.bean.LanguageItem;
import com.dorlaza.wecats.login.bean.MainProductItem;
import com.dorlaza.wecats.login.request.GetCountryListRequest;
import com.dorlaza.wecats.login.request.GetLanguageListRequest;
import com.dorlaza.wecats.login.request.GetMainProductRequest;
import com.dorlaza.wecats.login.request.GetWorkCityRequest;
import com.dorlaza.wecats.login.response.GetCountryListResponse;
import com.dorlaza.wecats.login.response.GetLanguageListResponse;
import com.dorlaza.wecats.login.response.GetMainProductResponse;
import com.dorlaza.wecats.login.response.GetWorkCityResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements APPRequestObserver so each list request can report back to this activity through
 * onAPPRequestCompleted.
 */
public class TagLayoutActivity extends BaseActivity implements APPRequestObserver {
	//厂商,买手,代理常量
	public static final String USERTYPE_FACTORY = "factory";
	public static final String USERTYPE_PURCHASER = "purchaser";
	public static final String USERTYPE_AGENT = "agent";

	//意向工作地点/语言/国家/主营产品常量
	public static final String EXTRATYPE_WORKPLACE = "workPlace";
	/**
	 * Each of these values picks the kind of list to show and is also the Bundle key under which
	 * the chosen items are returned, so a caller reads the result with the same constant it passed
	 * in.
	 */
	public static final String EXTRATYPE_LANGUAGE = "language";
	/**
	 * Unlike its neighbours, this is the name of the intent extra that carries one of the values
	 * above.
	 */
	public static final String EXTRATYPE_KEY = "extraType";
	public static final String EXTRATYPE_MAINPRODUCT = "mainproduce";
	public static final String EXTRATYPE_COUNTRY = "country";

	//用户类型
	public static final String USERTYPE_KEY = "userType";

	//限制选择的数量
	public static final String CHOOSECOUNT = "chooseCount";

	private LinearLayout title;
	private Button btn_title_return;
	private TextView TV_title_name;
	private TextView TV_title_help;

	private TagCloudLayout mContainer;
	private TextView TV_choicehint;
	private TextView TV_choicetip;
	private TextView TV_moretype;
	private EmptyView emptyView;
	private LinearLayout loadingView;

	/**
	 * These list objects are handed to the adapters in initData and are only ever filled with
	 * addAll. Reassigning a field would leave its adapter drawing the old, empty list.
	 */
	private List<CityItem> wkCities = new ArrayList<CityItem>();
	private List<LanguageItem> languages = new ArrayList<LanguageItem>();
	private List<MainProductItem> prodTypes = new ArrayList<MainProductItem>();
	private List<CountryItem> countries = new ArrayList<>();



	/**
	 * Holds positions into whichever list is active, and the adapter receives the same set. The
	 * order of the returned items follows this set's iteration order, not the order of the clicks.
	 */
	private Set<Integer> selectedIndex = new HashSet<Integer>();


	/**
	 * initData creates at most one of these, chosen by extraType, and the rest stay null. The
	 * click listener and the response handler rely on that to know which kind is on screen.
	 */
	private CityTagAdapter cityTagAdapter;
	private LanguageTagAdapter languageTagAdapter;
	private MainProductAdapter mainProductAdapter;
	private CountryTagAdapter countryTagAdapter;

	//最多选择的数量
	private String chooseCount;

	/**
	 * Starts as "" so that setTitle, initData and the request helpers match no branch when
	 * onParseIntent leaves it unset.
	 */
	private String extraType = "";

	/**
	 * Starts as "" so that the switch in initRequest matches no case when no user type was passed.
	 */
	private String userType = "";

	/**
	 * Passes null for every extra, so onParseIntent leaves userType and extraType "" (no title,
	 * no list is asked for) and chooseCount unset.
	 */
	public static void start(Activity activity, int requestCode) {
		start(activity,requestCode,null,null,null);
	}

	/**
	 * With CLEAR_TOP plus SINGLE_TOP, an instance already in the task has the activities above it
	 * cleared and is reused rather than stacked again. The result comes back to the caller's
	 * onActivityResult under requestCode.
	 */
	public static void start(Activity activity, int requestCode,String userType,String extraType,String choooseCount){
		Intent intent = new Intent(activity, TagLayoutActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(USERTYPE_KEY, userType);
		intent.putExtra(EXTRATYPE_KEY,extraType);
		intent.putExtra(CHOOSECOUNT,choooseCount);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The three extras are read together and only when a user type is present; otherwise userType
	 * and extraType stay "" and chooseCount null.
	 */
	private void onParseIntent() {
		if (!TextUtils.isEmpty(this.getIntent().getStringExtra(USERTYPE_KEY))) {
			userType = this.getIntent().getStringExtra(USERTYPE_KEY);
			extraType=this.getIntent().getStringExtra(EXTRATYPE_KEY);
			chooseCount = this.getIntent().getStringExtra(CHOOSECOUNT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taglayout);
		// The order matters: extraType must be parsed before setTitle and initData read it, and
		// initData must create the adapter before initRequest. The response handler calls refresh
		// on that adapter without checking it for null.
		onParseIntent();
		initView();
		setTitle();
		initData();
		initRequest();
	}

	private void initView() {
		mContainer = (TagCloudLayout) findViewById(R.id.container);
		TV_choicehint = (TextView) findViewById(R.id.choicehint);
		TV_choicetip = (TextView) findViewById(R.id.choicetip);
		TV_moretype = (TextView) findViewById(R.id.moretype);

		emptyView = (EmptyView) findViewById(R.id.mEmptyView);
		loadingView = (LinearLayout) findViewById(R.id.loading_item);

		btn_title_return = (Button) findViewById(R.id.title_return);
		TV_title_name = (TextView) findViewById(R.id.title_name);
		TV_title_help = (TextView) findViewById(R.id.title_help);
		title = (LinearLayout) findViewById(R.id.title_view_new);

		btn_title_return.setVisibility(View.VISIBLE);
		TV_title_help.setVisibility(View.VISIBLE);

		// The loading view stays up until the first response arrives, and the empty view appears
		// only after a failed one.
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		// Tapping the empty view resends the same request. Items from a successful reply are
		// appended to the current list, not swapped in.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initRequest();
			}
		});

		// Each tap toggles one position. For example, with cities under "more" and {0, 2, 5}
		// selected, tapping 2 removes it, while tapping 7 shows the limit toast and leaves the set
		// at three.
		mContainer.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
			@Override
			public void itemClick(int position) {
				// Only the non-null adapter's branch runs. If extraType matched no kind, every
				// adapter is null and taps do nothing.
				if (cityTagAdapter != null) {
					if (selectedIndex.contains(position)) {
						selectedIndex.remove(position);
					} else {
						if(chooseCount.equals("only")){
							if (selectedIndex.size() >= 1) {
								Toast.makeText(TagLayoutActivity.this, "\u6700\u591a\u9009\u62e91\u4e2a\u57ce\u5e02", Toast.LENGTH_SHORT).show();
							} else {
								selectedIndex.add(position);
							}
						}else if(chooseCount.equals("more")){
							if (selectedIndex.size() >= 3) {
								Toast.makeText(TagLayoutActivity.this, "\u6700\u591a\u9009\u62e93\u4e2a\u57ce\u5e02", Toast.LENGTH_SHORT).show();
							} else {
								selectedIndex.add(position);
							}
						}

					}
					// refresh redraws the tags from the shared selectedIndex, so the toggle above
					// shows at once.
					cityTagAdapter.refresh();
				}else if(languageTagAdapter != null){
					if (selectedIndex.contains(position)) {
						selectedIndex.remove(position);
					} else {
						if(chooseCount.equals("only")){
							if (selectedIndex.size() >= 1) {
								Toast.makeText(TagLayoutActivity.this, "\u6700\u591a\u9009\u62e91\u79cd\u8bed\u8a00", Toast.LENGTH_SHORT).show();
							} else {
								selectedIndex.add(position);
							}
						}else if(chooseCount.equals("more")){
							if (selectedIndex.size() >= 3) {
								Toast.makeText(TagLayoutActivity.this, "\u6700\u591a\u9009\u62e93\u79cd\u8bed\u8a00", Toast.LENGTH_SHORT).show();
							} else {
								selectedIndex.add(position);
							}
						}

					}
					languageTagAdapter.refresh();
				}else if(mainProductAdapter != null){
					if (selectedIndex.contains(position)) {
						selectedIndex.remove(position);
					} else {
						if(chooseCount.equals("only")){
							if (selectedIndex.size() >= 1) {
								Toast.makeText(TagLayoutActivity.this, "\u6700\u591a\u9009\u62e91\u79cd\u4e3b\u8425\u4ea7\u54c1", Toast.LENGTH_SHORT).show();
							} else {
								selectedIndex.add(position);
							}
						}else if(chooseCount.equals("more")){
							// Main products allow up to ten picks under "more", while cities,
							// languages and countries allow three.
							if (selectedIndex.size() >= 10) {
								Toast.makeText(TagLayoutActivity.this, "\u6700\u591a\u9009\u62e910\u4e2a\u4e3b\u8425\u4ea7\u54c1", Toast.LENGTH_SHORT).show();
							} else {
								selectedIndex.add(position);
							}
						}

					}
					mainProductAdapter.refresh();
				}else if(countryTagAdapter != null){
					if (selectedIndex.contains(position)) {
						selectedIndex.remove(position);
					} else {
						if(chooseCount.equals("only")){
							if (selectedIndex.size() >= 1) {
								Toast.makeText(TagLayoutActivity.this, "\u6700\u591a\u9009\u62e91\u4e2a\u56fd\u5bb6", Toast.LENGTH_SHORT).show();
							} else {
								selectedIndex.add(position);
							}
						}else if(chooseCount.equals("more")){
							if (selectedIndex.size() >= 3) {
								Toast.makeText(TagLayoutActivity.this, "\u6700\u591a\u9009\u62e93\u4e2a\u56fd\u5bb6", Toast.LENGTH_SHORT).show();
							} else {
								selectedIndex.add(position);
							}
						}

					}
					countryTagAdapter.refresh();
				}
			}
		});
	}

	protected void setTitle() {
		// The title is set only for the four known kinds. Otherwise the layout's default text
		// stays.
		if (extraType.equals(EXTRATYPE_WORKPLACE)) {
			TV_title_name.setText(R.string.workplace);
		} else if (extraType.equals(EXTRATYPE_LANGUAGE)) {
			TV_title_name.setText(R.string.language);
		} else if (extraType.equals(EXTRATYPE_MAINPRODUCT)) {
			TV_title_name.setText(R.string.mainproduct);
		}else if(extraType.equals(EXTRATYPE_COUNTRY)){
			TV_title_name.setText(R.string.country);
		}
		// The return button closes without calling setResult, so the caller gets the default
		// canceled result and no data.
		btn_title_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TagLayoutActivity.this.finish();
			}
		});
		// The help view acts as the confirm button: it packs the selection into the result and
		// closes.
		TV_title_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each stored position is looked up in the active list to build the result. With
				// nothing selected, an empty list is still returned with RESULT_OK.
				if (extraType.equals(EXTRATYPE_WORKPLACE)) {
					List<CityItem> workPlaceList = new ArrayList<CityItem>();
					for (Integer position : selectedIndex) {
						workPlaceList.add(wkCities.get(position));
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The cast works because ArrayList is Serializable. The items themselves must
					// also be serializable for the Bundle to be written when it crosses to the
					// caller.
					bundle.putSerializable(EXTRATYPE_WORKPLACE, (java.io.Serializable) workPlaceList);
					intent.putExtras(bundle);
					TagLayoutActivity.this.setResult(RESULT_OK, intent);
					TagLayoutActivity.this.finish();
				} else if (extraType.equals(EXTRATYPE_LANGUAGE)) {
					List<LanguageItem> languageList = new ArrayList<LanguageItem>();
					for (Integer position : selectedIndex) {
						languageList.add(languages.get(position));
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(EXTRATYPE_LANGUAGE, (java.io.Serializable) languageList);
					intent.putExtras(bundle);
					TagLayoutActivity.this.setResult(RESULT_OK, intent);
					TagLayoutActivity.this.finish();
				}else if(extraType.equals(EXTRATYPE_MAINPRODUCT)){
					List<MainProductItem> mainProductList=new ArrayList<>();
					for(Integer position:selectedIndex){
						mainProductList.add(prodTypes.get(position));
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(EXTRATYPE_MAINPRODUCT, (java.io.Serializable) mainProductList);
					intent.putExtras(bundle);
					TagLayoutActivity.this.setResult(RESULT_OK, intent);
					TagLayoutActivity.this.finish();
				}else if(extraType.equals(EXTRATYPE_COUNTRY)){
					List<CountryItem> countryList=new ArrayList<>();
					for(Integer position:selectedIndex){
						countryList.add(countries.get(position));
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(EXTRATYPE_COUNTRY, (java.io.Serializable) countryList);
					intent.putExtras(bundle);
					TagLayoutActivity.this.setResult(RESULT_OK, intent);
					TagLayoutActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Sets the hint texts for the chosen kind and gives the adapter both the still-empty item list
	 * and selectedIndex by reference. Later appends and toggles therefore appear after a refresh,
	 * with no new adapter needed.
	 */
	private void initData() {
		if (extraType.equals(EXTRATYPE_WORKPLACE)) {
			TV_choicehint.setText(R.string.choosecity);
			TV_choicetip.setText(R.string.choosecitytip);
			TV_moretype.setText(R.string.moreworkcity);
			cityTagAdapter = new CityTagAdapter(this, wkCities, selectedIndex);
			mContainer.setAdapter(cityTagAdapter);
		} else if (extraType.equals(EXTRATYPE_LANGUAGE)) {
			TV_choicehint.setText(R.string.chooselanguage);
			TV_choicetip.setText(R.string.chooselanguagetip);
			TV_moretype.setText(R.string.morelanguage);
			languageTagAdapter = new LanguageTagAdapter(this, languages, selectedIndex);
			mContainer.setAdapter(languageTagAdapter);
		}else if(extraType.equals(EXTRATYPE_MAINPRODUCT)){
			TV_choicehint.setText(R.string.choosemainpruduct);
			TV_choicetip.setText(R.string.choosemainpruducttip);
			TV_moretype.setText(R.string.moremainproduct);
			mainProductAdapter=new MainProductAdapter(this,prodTypes,selectedIndex);
			mContainer.setAdapter(mainProductAdapter);
		}else if(extraType.equals(EXTRATYPE_COUNTRY)){
			TV_choicehint.setText(R.string.choosecountry);
			TV_choicetip.setText(R.string.choosecountrytip);
			TV_moretype.setText(R.string.morecountry);
			countryTagAdapter=new CountryTagAdapter(this,countries,selectedIndex);
			mContainer.setAdapter(countryTagAdapter);
		}
	}

	/**
	 * A user type outside the three constants, including the default "", sends no request, so the
	 * loading view stays shown.
	 */
	private void initRequest() {
		switch (userType) {
			case USERTYPE_AGENT:
				getAgentExtraTypeRequest(extraType);
				break;
			case USERTYPE_FACTORY:
				getFactoryExtraTypeRequest(extraType);
				break;
			case USERTYPE_PURCHASER:
				getPurchaserExtraTypeRequest(extraType);
				break;
		}
	}

	/**
	 * A new request object is made on each call and this activity is set as its observer, so the
	 * reply arrives in onAPPRequestCompleted.
	 */
	private void getWorkCity() {
		GetWorkCityRequest mGetWorkCityRequest = new GetWorkCityRequest();
		mGetWorkCityRequest.getWorkCity();
		mGetWorkCityRequest.setObserver(this);
	}

	private void getLanguage() {
		GetLanguageListRequest mGetLanguageListRequest = new GetLanguageListRequest();
		mGetLanguageListRequest.getLanguageList();
		mGetLanguageListRequest.setObserver(this);
	}

	private void getMainProduct(){
		GetMainProductRequest mGetMainProductRequest=new GetMainProductRequest();
		mGetMainProductRequest.getMainProduct();
		mGetMainProductRequest.setObserver(this);
	}

	private void getCountry(){
		GetCountryListRequest mGetCountryListRequest=new GetCountryListRequest();
		mGetCountryListRequest.getCountryListRequest();
		mGetCountryListRequest.setObserver(this);
	}





	/**
	 * Maps extraType to one of the four fetches. An unknown kind starts nothing.
	 */
	private void getAgentExtraTypeRequest(String extraType) {
		if (extraType.equals(EXTRATYPE_WORKPLACE)) {
			getWorkCity();
		} else if (extraType.equals(EXTRATYPE_LANGUAGE)) {
			getLanguage();
		} else if (extraType.equals(EXTRATYPE_MAINPRODUCT)) {
			getMainProduct();
		}else if(extraType.equals(EXTRATYPE_COUNTRY)){
			getCountry();
		}
	}

	/**
	 * This body is the same as the agent and purchaser versions, so all three user types currently
	 * fetch the same list for a given kind.
	 */
	private void getFactoryExtraTypeRequest(String extraType) {
		if (extraType.equals(EXTRATYPE_WORKPLACE)) {
			getWorkCity();
		} else if (extraType.equals(EXTRATYPE_LANGUAGE)) {
			getLanguage();
		} else if (extraType.equals(EXTRATYPE_MAINPRODUCT)) {
			getMainProduct();
		}else if(extraType.equals(EXTRATYPE_COUNTRY)){
			getCountry();
		}
	}

	/**
	 * Same mapping from extraType to fetch as the other two user types.
	 */
	private void getPurchaserExtraTypeRequest(String extraType) {
		if (extraType.equals(EXTRATYPE_WORKPLACE)) {
			getWorkCity();
		} else if (extraType.equals(EXTRATYPE_LANGUAGE)) {
			getLanguage();
		} else if (extraType.equals(EXTRATYPE_MAINPRODUCT)) {
			getMainProduct();
		}else if(extraType.equals(EXTRATYPE_COUNTRY)){
			getCountry();
		}
	}

	/**
	 * Handles failure at two levels. A non-success status hides the tag cloud and shows the
	 * tap-to-retry empty view. A response whose isSuccessful is false keeps the tag cloud visible
	 * and shows its result description in an alert. The response type picks which list to fill,
	 * which also tells the handler which adapter exists.
	 */
	@Override
	public void onAPPRequestCompleted(APPResponse response) {
		loadingView.setVisibility(View.GONE);
		if (response.getResult() != APPResponse.STATUS_SUCCESS) {
			mContainer.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			mContainer.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if (response.getResponseType() == APPResponse.EGetWorkCityResponse) {
				GetWorkCityResponse mWorkCityResponse = (GetWorkCityResponse) response;
				if (mWorkCityResponse.isSuccessful()) {
					// The new items are appended to the same list object the adapter holds, so
					// refresh alone is enough to show them.
					wkCities.addAll(mWorkCityResponse.getWkCities());
					cityTagAdapter.refresh();
				} else {
					AlertMessage.show(this, mWorkCityResponse.getResultDesc());
				}
			} else if (response.getResponseType() == APPResponse.EGetLanguageListResponse) {
				GetLanguageListResponse mLanguageListResponse = (GetLanguageListResponse) response;
				if (mLanguageListResponse.isSuccessful()) {
					// Same append-then-refresh pattern as the city list, here filling the list the
					// language adapter holds.
					languages.addAll(mLanguageListResponse.getlanguages());
					languageTagAdapter.refresh();
				} else {
					AlertMessage.show(this, mLanguageListResponse.getResultDesc());
				}
			}else if(response.getResponseType() == APPResponse.EGetMainProductResponse){
				GetMainProductResponse mMainProductResponse=(GetMainProductResponse)response;
				if(mMainProductResponse.isSuccessful()){
					// Fills the main product list in place. Its positions are what selectedIndex
					// holds and what the confirm handler looks up.
					prodTypes.addAll(mMainProductResponse.getprodTypes());
					mainProductAdapter.refresh();
				}else{
					AlertMessage.show(this, mMainProductResponse.getResultDesc());
				}
			}else if(response.getResponseType() == APPResponse.EGetCountryListResponse){
				GetCountryListResponse mGetCountryListResponse=(GetCountryListResponse)response;
				if(mGetCountryListResponse.isSuccessful()){
					// Fills the country list in place for countryTagAdapter, which initData
					// created because extraType was the country kind.
					countries.addAll(mGetCountryListResponse.getCountries());
					countryTagAdapter.refresh();
				}else{
					AlertMessage.show(this, mGetCountryListResponse.getResultDesc());
				}
			}
		}
	}
}
