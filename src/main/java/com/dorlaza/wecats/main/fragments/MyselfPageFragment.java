/*
 * Shows the signed-in user's profile page: name, avatar, user-type label, an identification-status
 * icon, and rows that open other screens, a chat or a call dialog. Each user type (agent, factory,
 * purchaser) first reads the application's cached preference record when its user id matches the
 * session. Otherwise a profile request is sent with the session token. Responses arrive in
 * onAPPRequestCompleted, which fills the views and stores the fetched profile and avatar. On a
 * token-clear failure it logs out of the app and the NIM client. An empty token makes every
 * request helper log out instead of sending.
 */
package com.dorlaza.wecats.main.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.login.bean.Agent;
import com.dorlaza.wecats.login.bean.Factory;
import com.dorlaza.wecats.login.bean.Purchaser;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.myself.activity.IdentificationActivity;
import com.dorlaza.wecats.myself.activity.MyCollectActivity;
import com.dorlaza.wecats.myself.activity.MyFocusActivity;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;
import com.dorlaza.wecats.myself.activity.MyTradeCircleActivity;
import com.dorlaza.wecats.myself.activity.SettingsActivity;
import com.dorlaza.wecats.myself.request.AgentInfoRequest;
import com.dorlaza.wecats.myself.request.FactoryInfoRequest;
import com.dorlaza.wecats.myself.request.GetIdentificationStatusRequest;
import com.dorlaza.wecats.myself.request.PurchaserInfoRequest;
import com.dorlaza.wecats.myself.response.AgentInfoResponse;
import com.dorlaza.wecats.myself.response.FactoryInfoResponse;
import com.dorlaza.wecats.myself.response.GetIdentificationStatusResponse;
import com.dorlaza.wecats.myself.response.PurchaserInfoResponse;

/**
 * Registered as the click listener for the avatar and every menu row, and as the observer of each
 * request it sends, so both clicks and server replies come back to this one instance.
 */
public class MyselfPageFragment extends TFragment implements View.OnClickListener, APPRequestObserver {

	/**
	 * Shows the service phone number, set once from SERVICE_PHONENUM when the view is built.
	 */
	private TextView TV_phoneNumshow;

	/**
	 * The avatar image doubles as a button; the authentication image only ever shows one of three
	 * status icons.
	 */
	private ImageView IV_avatar, IV_authentication;

	private RelativeLayout RL_myTradeCircle, RL_myFocus, RL_myCollect, RL_myAuthentication, RL_userCallBack,
			RL_service_phoneNum, RL_setting;

	private TextView TV_userName, tv_userType;

	private LinearLayout ll_header;

	/**
	 * Shown in the phone row and dialled from the call dialog, so both places always use the same
	 * number.
	 */
	private final static String SERVICE_PHONENUM = "12300000000";

	/**
	 * Passed to P2PMessageActivity.start, so the feedback row opens a one-to-one chat with this
	 * account.
	 */
	private static final String USER_CALLBACK = "test220ek";

	/**
	 * The three user-type codes are compared with the session's user type to pick which cached
	 * record, request and label apply, and are also passed to storeNetInfo.
	 */
	public static final int USERTYPE_AGENT = 1; // 经纪人

	public static final int USERTYPE_FACTORY = 2; // 供应商

	public static final int USERTYPE_PURCHASER = 3; // 采购商

	/**
	 * Set only by a successful agent profile response and then read by storeNetInfo; it stays null
	 * until that happens.
	 */
	private Agent agentInfo;

	/**
	 * Set only by a successful factory profile response and then persisted by storeNetInfo.
	 */
	private Factory sellerInfo;

	/**
	 * Set only by a successful purchaser profile response and then persisted by storeNetInfo.
	 */
	private Purchaser buyerInfo;

	/**
	 * Last identification status from the server; setUserStatus maps 0, 1 and 2 to icons and
	 * ignores any other value.
	 */
	private int userStatus;

	@Override
	public void onResume() {
		// Runs after onCreateView on first display and again each time the page returns. On first
		// display with a complete cache, initData has already asked for the status once, so it is
		// requested twice.
		super.onResume();

		if (getActivity() != null) {
			// Asks for the identification status on every resume, so the icon follows changes made
			// on other screens even when the profile comes from cache.
			toGetUserStatus();
			MyAppApplication application = (MyAppApplication) getActivity().getApplicationContext();
			switch (AppContext.getInstance().getSession().getUserType()) {
			case USERTYPE_AGENT:
				// The cached record is used only if it belongs to the session user; after
				// switching accounts the ids differ and a fresh profile request is sent instead.
				if (AppContext.getInstance().getSession().getUserId().equals(application.getPreference().getAgent().getUserId())) {
					String imageUri = null;
					if (!TextUtils.isEmpty(application.getPreference().getAgent().getAvater())) {
						imageUri = application.getPreference().getAgent().getAvater();
						// An avatar URL is loaded with the default avatar as placeholder; with no
						// URL the default avatar is set directly, so an earlier account's image is
						// not left showing.
						PicassoTools.getPicasso(getActivity()).load(imageUri).placeholder(R.drawable.default_avatar).into(IV_avatar);
					} else {
						IV_avatar.setImageResource(R.drawable.default_avatar);
					}
					TV_userName.setText(application.getPreference().getAgent().getUserName());
				} else {
					getAgentInfoRequest(AppContext.getInstance().getSession().getUserId());
				}
				break;
			case USERTYPE_FACTORY:
				if (AppContext.getInstance().getSession().getUserId().equals(application.getPreference().getFactory().getUserId())) {
					String imageUri = null;
					if (!TextUtils.isEmpty(application.getPreference().getFactory().getAvater())) {
						imageUri = application.getPreference().getFactory().getAvater();
						PicassoTools.getPicasso(getActivity()).load(imageUri).placeholder(R.drawable.default_avatar).into(IV_avatar);
					} else {
						IV_avatar.setImageResource(R.drawable.default_avatar);
					}
					TV_userName.setText(application.getPreference().getFactory().getUserName());
				} else {
					getFactoryInfoRequest(AppContext.getInstance().getSession().getUserId());
				}
				break;
			case USERTYPE_PURCHASER:
				if (AppContext.getInstance().getSession().getUserId().equals(application.getPreference().getPurchaser().getUserId())) {
					String imageUri = null;
					if (!TextUtils.isEmpty(application.getPreference().getPurchaser().getAvater())) {
						imageUri = application.getPreference().getPurchaser().getAvater();
						PicassoTools.getPicasso(getActivity()).load(imageUri).placeholder(R.drawable.default_avatar).into(IV_avatar);
					} else {
						IV_avatar.setImageResource(R.drawable.default_avatar);
					}
					// Purchaser names can hold '#' as a separator, and each one is shown as a tab;
					// for example "Shop#Lee" appears as "Shop" and "Lee" separated by a tab.
					if (application.getPreference().getPurchaser().getUserName().contains("#")) {
						StringBuilder sb = new StringBuilder();
						sb.append(application.getPreference().getPurchaser().getUserName().replace("#", "\t"));
						TV_userName.setText(sb.toString());// 将 # 替换为制表符
					} else {
						TV_userName.setText(application.getPreference().getPurchaser().getUserName());
					}
				} else {
					getPurchaserInfoRequest(AppContext.getInstance().getSession().getUserId());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Views must exist before initData runs, because initData writes to them and may send
		// requests whose replies write to them too.
		View view = inflater.inflate(R.layout.fragment_myself, null);

		initView(view);

		initData();

		return view;
	}

	private void initView(View view) {

		// Every field looked up here is used later without a null check, so the layout must
		// contain all of these ids.
		TV_phoneNumshow = (TextView) view.findViewById(R.id.TV_phoneNumshow);

		IV_avatar = (ImageView) view.findViewById(R.id.avatar);

		IV_authentication = (ImageView) view.findViewById(R.id.icon_authentication);

		tv_userType = (TextView) view.findViewById(R.id.tv_test1);

		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);

		TV_userName = (TextView) view.findViewById(R.id.userName);

		RL_myTradeCircle = (RelativeLayout) view.findViewById(R.id.myTradeCircle);
		RL_myFocus = (RelativeLayout) view.findViewById(R.id.myFocus);
		RL_myCollect = (RelativeLayout) view.findViewById(R.id.myCollect);
		RL_myAuthentication = (RelativeLayout) view.findViewById(R.id.myAuthentication);
		RL_userCallBack = (RelativeLayout) view.findViewById(R.id.userCallBack);
		RL_service_phoneNum = (RelativeLayout) view.findViewById(R.id.service_phoneNum);
		RL_setting = (RelativeLayout) view.findViewById(R.id.setting);

		// All rows and the avatar share this fragment as listener; onClick tells them apart by
		// view id.
		RL_service_phoneNum.setOnClickListener(this);

		RL_userCallBack.setOnClickListener(this);

		RL_setting.setOnClickListener(this);

		RL_myTradeCircle.setOnClickListener(this);

		RL_myFocus.setOnClickListener(this);

		RL_myCollect.setOnClickListener(this);

		RL_myAuthentication.setOnClickListener(this);

		IV_avatar.setOnClickListener(this);

	}

	/**
	 * Fills the header when the view is created. It prefers the cached profile and falls back to a
	 * network request when the cache belongs to another user, has no user name, or was never
	 * marked complete.
	 */
	private void initData() {

		TV_phoneNumshow.setText(SERVICE_PHONENUM);

		if (getActivity() != null) {

			MyAppApplication application = (MyAppApplication) getActivity().getApplicationContext();
			// The session's own avatar is drawn first, so a picture shows before any profile
			// request returns.
			if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getAvater())) {
				PicassoTools.getPicasso(getActivity()).load(AppContext.getInstance().getSession().getAvater()).placeholder(R.drawable.default_avatar)
						.into(IV_avatar);
			} else {
				IV_avatar.setImageResource(R.drawable.default_avatar);
			}

			if (AppContext.getInstance().getSession().getUserType() == USERTYPE_AGENT) {
				// The cache is used only if the user id matches, the user name is not empty and
				// the record is marked complete; any other case sends a new profile request.
				if (AppContext.getInstance().getSession().getUserId().equals(application.getPreference().getAgent().getUserId())) {
					if (!TextUtils.isEmpty(application.getPreference().getAgent().getUserName())) {
						// A value of 0 means the cached profile never came from a successful
						// response. The profile is requested again, and the type label below is
						// still set.
						if (application.getPreference().getAgent().getIsSubmitDone() == 0) {
							getAgentInfoRequest(AppContext.getInstance().getSession().getUserId());
						} else {
							TV_userName.setText(application.getPreference().getAgent().getUserName());
							toGetUserStatus();
						}
					} else {
						getAgentInfoRequest(AppContext.getInstance().getSession().getUserId());
					}
				} else {
					getAgentInfoRequest(AppContext.getInstance().getSession().getUserId());
				}
				// The type label is set here only, not in onResume, because the session user type
				// does not change while this view exists.
				tv_userType.setText("经纪人");
			} else if (AppContext.getInstance().getSession().getUserType() == USERTYPE_FACTORY) {
				if (AppContext.getInstance().getSession().getUserId().equals(application.getPreference().getFactory().getUserId())) {
					if (!TextUtils.isEmpty(application.getPreference().getFactory().getUserName())) {
						if (application.getPreference().getFactory().getIsSubmitDone() == 0) {
							getFactoryInfoRequest(AppContext.getInstance().getSession().getUserId());
						} else {
							TV_userName.setText(application.getPreference().getFactory().getUserName());
							toGetUserStatus();
						}
					} else {
						getFactoryInfoRequest(AppContext.getInstance().getSession().getUserId());
					}
				} else {
					getFactoryInfoRequest(AppContext.getInstance().getSession().getUserId());
				}
				tv_userType.setText("供应商");
			} else if (AppContext.getInstance().getSession().getUserType() == USERTYPE_PURCHASER) {
				if (AppContext.getInstance().getSession().getUserId().equals(application.getPreference().getPurchaser().getUserId())) {
					if (!TextUtils.isEmpty(application.getPreference().getPurchaser().getUserName())) {
						if (application.getPreference().getPurchaser().getIsSubmitDone() == 0) {
							getPurchaserInfoRequest(AppContext.getInstance().getSession().getUserId());
						} else {
							// Same '#'-to-tab display rule as in onResume and in the purchaser
							// response handler, so the name looks the same from cache or from the
							// network.
							if (application.getPreference().getPurchaser().getUserName().contains("#")) {
								StringBuilder sb = new StringBuilder();
								sb.append(application.getPreference().getPurchaser().getUserName().replace("#", "\t"));
								TV_userName.setText(sb.toString());
							} else {
								TV_userName.setText(application.getPreference().getPurchaser().getUserName());
							}
							toGetUserStatus();
						}
					} else {
						getPurchaserInfoRequest(AppContext.getInstance().getSession().getUserId());
					}
				} else {
					getPurchaserInfoRequest(AppContext.getInstance().getSession().getUserId());
				}
				tv_userType.setText("采购商");
			}
		}
	}

	/**
	 * Saves the profile fetched for the given type and copies its avatar into the session, then
	 * saves the session as well. It uses the app context, not the activity, so it still works if
	 * the fragment has been detached. Only call it after the matching field has been set by a
	 * successful response, since it reads that field directly.
	 */
	private void storeNetInfo(int userType) {
		MyAppApplication application = (MyAppApplication) AppContext.getInstance().getContext().getApplicationContext();
		switch (userType) {
		case USERTYPE_AGENT:
			application.getPreference().storeAgent(agentInfo);
			AppContext.getInstance().getSession().setAvater(agentInfo.getAvater());
			// The session is stored after its avatar changes, so the next initData draws the new
			// avatar before any request returns.
			application.getPreference().storeSession(AppContext.getInstance().getSession());
			break;
		case USERTYPE_FACTORY:
			application.getPreference().storeFactory(sellerInfo);
			AppContext.getInstance().getSession().setAvater(sellerInfo.getAvater());
			application.getPreference().storeSession(AppContext.getInstance().getSession());
			break;
		case USERTYPE_PURCHASER:
			application.getPreference().storePurchaser(buyerInfo);
			AppContext.getInstance().getSession().setAvater(buyerInfo.getAvater());
			application.getPreference().storeSession(AppContext.getInstance().getSession());
			break;
		default:
			break;

		}
	}

	/**
	 * Requests the identification status with the session token; the reply is handled in
	 * onAPPRequestCompleted, which calls setUserStatus.
	 */
	private void toGetUserStatus() {
		GetIdentificationStatusRequest mGetIdentificationStatusRequest = new GetIdentificationStatusRequest();
		// With no token, nothing is sent: the app session is logged out through MainActivity and
		// the NIM client is logged out too. The logout is skipped if the fragment is detached.
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
			mGetIdentificationStatusRequest.toGetIdentificationStatusRequest(AppContext.getInstance().getSession().getToken());
			mGetIdentificationStatusRequest.setObserver(this);
		} else {
			if (getActivity() != null) {
				MainActivity.logout(getActivity(), true);
				NIMClient.getService(AuthService.class).logout();
			}
		}
	}

	/**
	 * The agent, factory and purchaser helpers follow one pattern: send the profile request for
	 * the given user id with the session token, and log out when the token is empty.
	 */
	private void getAgentInfoRequest(String userId) {
		AgentInfoRequest mAgentInfoRequest = new AgentInfoRequest();
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
			mAgentInfoRequest.getAgentInfoRequest(AppContext.getInstance().getSession().getToken(), userId);
			mAgentInfoRequest.setObserver(this);
		} else {
			if (getActivity() != null) {
				MainActivity.logout(getActivity(), true);
				NIMClient.getService(AuthService.class).logout();
			}
		}
	}

	private void getFactoryInfoRequest(String userId) {
		FactoryInfoRequest mFactoryInfoRequest = new FactoryInfoRequest();
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
			mFactoryInfoRequest.getFactoryInfoRequest(AppContext.getInstance().getSession().getToken(), userId);
			mFactoryInfoRequest.setObserver(this);
		} else {
			if (getActivity() != null) {
				MainActivity.logout(getActivity(), true);
				NIMClient.getService(AuthService.class).logout();
			}
		}
	}

	private void getPurchaserInfoRequest(String userId) {
		PurchaserInfoRequest mPurchaserInfoRequest = new PurchaserInfoRequest();
		if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
			mPurchaserInfoRequest.getPurchaserInfoRequest(AppContext.getInstance().getSession().getToken(), userId);
			mPurchaserInfoRequest.setObserver(this);
		} else {
			if (getActivity() != null) {
				MainActivity.logout(getActivity(), true);
				NIMClient.getService(AuthService.class).logout();
			}
		}
	}

	/**
	 * Picks a branch by response type, and each branch casts the response to its matching class.
	 * On success, the three profile branches fill the views, set the status icon and store the
	 * data. On failure they show the server message. A token-clear failure also logs out, finishes
	 * the activity and logs out of NIM. Any other response type only shows its result description.
	 */
	@Override
	public void onAPPRequestCompleted(APPResponse response) {

		// RESP_CODE_AGENTINFO
		if (response.getResponseType() == APPResponse.EAgentInfoResponse) {
			AgentInfoResponse mAgentInfoResponse = (AgentInfoResponse) response;
			if (mAgentInfoResponse.isSuccessful()) {
				agentInfo = mAgentInfoResponse.getAgentInfo();
				// Marking the record complete before storing it lets initData trust this cached
				// profile next time instead of asking the server again.
				agentInfo.setIsSubmitDone(1);
				TV_userName.setText(agentInfo.getUserName());
				// An empty avatar URL leaves the current image unchanged instead of resetting it
				// to the default.
				if (!TextUtils.isEmpty(agentInfo.getAvater()) && getActivity() != null) {
					PicassoTools.getPicasso(getActivity()).load(agentInfo.getAvater()).placeholder(R.drawable.default_avatar).into(IV_avatar);
				}
				// Status 0 is unauthenticated, 1 authorized and 2 authenticating; any other value
				// leaves the icon as it was.
				if (agentInfo.getUserStatus() == 0) {
					IV_authentication.setImageResource(R.drawable.icon_unauthentication);
				} else if (agentInfo.getUserStatus() == 1) {
					IV_authentication.setImageResource(R.drawable.icon_authorized);
				} else if (agentInfo.getUserStatus() == 2) {
					IV_authentication.setImageResource(R.drawable.icon_authenticating);
				}
				// Called last, after agentInfo is assigned and marked complete, so storeNetInfo
				// has the record it needs.
				storeNetInfo(USERTYPE_AGENT);

			} else {
				if (mAgentInfoResponse.isTokenClear()) {
					if (getActivity() != null) {
						AlertMessage.show(getActivity(), mAgentInfoResponse.getResultDesc());
						MainActivity.logout(getActivity(), true);
						// Finishing the hosting activity after logout takes the user off this
						// page, since the server has cleared the token.
						getActivity().finish();
						NIMClient.getService(AuthService.class).logout();
					}
				} else {
					if (getActivity() != null) {
						AlertMessage.show(getActivity(), mAgentInfoResponse.getResultDesc());
					}
				}
			}
			// RESP_CODE_SELLERINFO
		} else if (response.getResponseType() == APPResponse.EFactoryInfoResponse) {
			FactoryInfoResponse mFactoryInfoResponse = (FactoryInfoResponse) response;
			if (mFactoryInfoResponse.isSuccessful()) {
				// Same order as the agent branch: assign, mark complete, update views, then store.
				sellerInfo = mFactoryInfoResponse.getSellerInfo();
				sellerInfo.setIsSubmitDone(1);
				TV_userName.setText(sellerInfo.getUserName());
				if (!TextUtils.isEmpty(sellerInfo.getAvater()) && getActivity() != null) {
					PicassoTools.getPicasso(getActivity()).load(sellerInfo.getAvater()).placeholder(R.drawable.default_avatar).into(IV_avatar);
				}
				if (sellerInfo.getUserStatus() == 0) {
					IV_authentication.setImageResource(R.drawable.icon_unauthentication);
				} else if (sellerInfo.getUserStatus() == 1) {
					IV_authentication.setImageResource(R.drawable.icon_authorized);
				} else if (sellerInfo.getUserStatus() == 2) {
					IV_authentication.setImageResource(R.drawable.icon_authenticating);
				}
				storeNetInfo(USERTYPE_FACTORY);
			} else {
				if (mFactoryInfoResponse.isTokenClear()) {
					if (getActivity() != null) {
						AlertMessage.show(getActivity(), mFactoryInfoResponse.getResultDesc());
						MainActivity.logout(getActivity(), true);
						getActivity().finish();
						NIMClient.getService(AuthService.class).logout();
					}
				} else {
					if (getActivity() != null) {
						AlertMessage.show(getActivity(), mFactoryInfoResponse.getResultDesc());
					}
				}
			}
			// RESP_CODE_BUYERINFO
		} else if (response.getResponseType() == APPResponse.EPurchaserInfoResponse) {
			PurchaserInfoResponse mPurchaserInfoResponse = (PurchaserInfoResponse) response;
			if (mPurchaserInfoResponse.isSuccessful()) {
				buyerInfo = mPurchaserInfoResponse.getBuyerInfo();
				buyerInfo.setIsSubmitDone(1);
				if (!TextUtils.isEmpty(buyerInfo.getAvater()) && getActivity() != null) {
					PicassoTools.getPicasso(getActivity()).load(buyerInfo.getAvater()).placeholder(R.drawable.default_avatar).into(IV_avatar);
				}
				// The '#'-to-tab rule is applied to the fresh name, so the view matches what
				// cached data shows.
				if (buyerInfo.getUserName().contains("#")) {
					StringBuilder sb = new StringBuilder();
					sb.append(buyerInfo.getUserName().replace("#", "\t"));
					TV_userName.setText(sb.toString());
				} else {
					TV_userName.setText(buyerInfo.getUserName());
				}

				if (buyerInfo.getUserStatus() == 0) {
					IV_authentication.setImageResource(R.drawable.icon_unauthentication);
				} else if (buyerInfo.getUserStatus() == 1) {
					IV_authentication.setImageResource(R.drawable.icon_authorized);
				} else if (buyerInfo.getUserStatus() == 2) {
					IV_authentication.setImageResource(R.drawable.icon_authenticating);
				}
				storeNetInfo(USERTYPE_PURCHASER);
			} else {
				if (mPurchaserInfoResponse.isTokenClear()) {
					if (getActivity() != null) {
						AlertMessage.show(getActivity(), mPurchaserInfoResponse.getResultDesc());
						MainActivity.logout(getActivity(), true);
						getActivity().finish();
						NIMClient.getService(AuthService.class).logout();
					}
				} else {
					if (getActivity() != null) {
						AlertMessage.show(getActivity(), mPurchaserInfoResponse.getResultDesc());
					}
				}
			}
		} else if (response.getResponseType() == APPResponse.EGetIdentificationStatusResponse) {
			GetIdentificationStatusResponse mGetIdentificationStatusResponse = (GetIdentificationStatusResponse) response;
			if (mGetIdentificationStatusResponse.isSuccessful()) {
				// Only the status field and its icon change here; the stored profile record is not
				// updated.
				userStatus = mGetIdentificationStatusResponse.getUserStatus();
				setUserStatus();
			} else {
				if (mGetIdentificationStatusResponse.isTokenClear()) {
					if (getActivity() != null) {
						AlertMessage.show(getActivity(), mGetIdentificationStatusResponse.getResultDesc());
						MainActivity.logout(getActivity(), true);
						getActivity().finish();
						NIMClient.getService(AuthService.class).logout();
					}
				} else {
					AlertMessage.show(getActivity(), mGetIdentificationStatusResponse.getResultDesc());
				}
			}
		} else {
			if (getActivity() != null) {
				AlertMessage.show(getActivity(), response.getResultDesc());
			}
		}
	}

	/**
	 * Shared by the status response path; the profile handlers repeat the same 0, 1, 2 mapping
	 * directly on the fetched record.
	 */
	private void setUserStatus() {
		if (userStatus == 0) {
			IV_authentication.setImageResource(R.drawable.icon_unauthentication);
		} else if (userStatus == 1) {
			IV_authentication.setImageResource(R.drawable.icon_authorized);
		} else if (userStatus == 2) {
			IV_authentication.setImageResource(R.drawable.icon_authenticating);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored once the fragment is detached, because every branch needs an activity
		// to start screens or show dialogs.
		if (getActivity() != null) {
			switch (v.getId()) {
			case R.id.avatar:

				// Opens the profile screen for the session user, passing the type so it knows
				// which kind of record to show.
				MyInfoActivity.start(getActivity(), AppContext.getInstance().getSession().getUserType(), AppContext.getInstance().getSession().getUserId());

				break;
			case R.id.myTradeCircle:

				startActivity(new Intent(getActivity(), MyTradeCircleActivity.class));

				break;
			case R.id.myFocus:

				startActivity(new Intent(getActivity(), MyFocusActivity.class));

				break;
			case R.id.myCollect:

				startActivity(new Intent(getActivity(), MyCollectActivity.class));

				break;
			case R.id.myAuthentication:

				// Only the user type is passed; the identification screen is not given the user
				// id.
				IdentificationActivity.start(getActivity(), AppContext.getInstance().getSession().getUserType());

				break;
			case R.id.userCallBack:

				P2PMessageActivity.start(getActivity(), USER_CALLBACK);

				break;
			case R.id.service_phoneNum:

				// Confirms before calling: the button passed as positive is labelled cancel and
				// only closes the dialog, while the one passed as negative is labelled confirm and
				// places the call.
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
				builder.setMessage(R.string.call_tip_meaasge);
				builder.setTitle(R.string.call_tip_title);
				builder.setPositiveButton("取    消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("确    定", new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials directly without the dialer's own confirmation, which
						// is why this dialog asks first.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.parse(SERVICE_PHONENUM)));
						startActivity(intent);
					}
				});

				builder.create().show();

				break;
			case R.id.setting:

				startActivity(new Intent(getActivity(), SettingsActivity.class));

				break;

			default:
				break;
			}
		}
	}

}
