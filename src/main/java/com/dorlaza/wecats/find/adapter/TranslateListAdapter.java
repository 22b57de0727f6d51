/*
 * Shows TranslateListItem entries, each holding user info and translate info, in recycled
 * find_translate_item rows, and wires three per-row actions: calling the contact, opening the
 * poster's profile and starting a one-to-one chat. getView inflates a row once, initVh caches its
 * views in a ViewHolder and attaches shared listeners, and fillVh writes the item's data and tags
 * the views with the row position. Each listener reads that tag to look up the item in group, so
 * the tags are refreshed on every bind. The chat action compares the poster with the session user
 * from AppContext and refuses to chat with oneself.
 */
package com.dorlaza.wecats.find.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaza.wecats.NIM.session.P2PMessageActivity;
import com.dorlaza.wecats.NIM.sys.TimeUtil;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.find.bean.TranslateListItem;
import com.dorlaza.wecats.myself.activity.MyInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class TranslateListAdapter extends BaseGroupAdapter<TranslateListItem>
		implements View.OnClickListener {
	/**
	 * Holds a row's child views, found once in initVh, so recycled rows are filled without new
	 * lookups.
	 */
	public static class ViewHolder {

		/** 头像 */
		ImageView IV_user_avatar;
		/** 用户名 */
		TextView TV_username;
		/** 联系人 */
		TextView TV_contactName;
		/** 电话 */
		TextView TV_phoneNum;
		/** 认证状态 */
		ImageView IV_authorize;
		/** 发布时间 */
		TextView TV_publishtime;
		/** 起始时间 */
		TextView TV_starttimeshow;
		/** 结束时间 */
		TextView TV_endtimeshow;
		/** 语言 */
		TextView TV_languageshow;
		/** 城市 */
		TextView TV_city;
		/** 描述 */
		TextView TV_description;
		/** 电话联系 */
		TextView TV_phoneContact;
		/** 在线联系 */
		TextView TV_chat;

	}

	public TranslateListAdapter(Context context) {
		super(context);
	}

	public TranslateListAdapter(Context context, List<TranslateListItem> group) {
		super(context, (ArrayList<TranslateListItem>) group);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TranslateListItem translateItem = this.group.get(position);

		ViewHolder vh = null;
		// The holder is inflated and built only when no recycled row is given; a reused row
		// already carries its holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_translate_item, parent,
					false);
			vh = initVh(convertView);
			convertView.setTag(vh);
			convertView.setOnClickListener(this);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Always rebinds, since a reused row still shows the last item's data and position tags.
		fillVh(vh, translateItem, position);
		return convertView;
	}

	private ViewHolder initVh(View convertView) {
		ViewHolder vh = new ViewHolder();

		vh.IV_user_avatar = (ImageView) convertView
				.findViewById(R.id.IV_user_avatar);
		vh.TV_username = (TextView) convertView.findViewById(R.id.TV_username);
		vh.TV_contactName = (TextView) convertView
				.findViewById(R.id.TV_contactName);
		vh.TV_phoneNum = (TextView) convertView.findViewById(R.id.TV_phoneNum);

		vh.IV_authorize = (ImageView) convertView.findViewById(R.id.IV_authorize);

		vh.TV_publishtime = (TextView) convertView
				.findViewById(R.id.TV_publishtime);
		vh.TV_starttimeshow = (TextView) convertView
				.findViewById(R.id.TV_starttimeshow);
		vh.TV_endtimeshow = (TextView) convertView
				.findViewById(R.id.TV_endtimeshow);
		vh.TV_languageshow = (TextView) convertView
				.findViewById(R.id.TV_languageshow);
		vh.TV_city = (TextView) convertView.findViewById(R.id.TV_city);
		vh.TV_description = (TextView) convertView
				.findViewById(R.id.TV_description);
		vh.TV_phoneContact = (TextView) convertView
				.findViewById(R.id.TV_phoneContact);

		vh.TV_chat = (TextView) convertView.findViewById(R.id.TV_chat);

		// Listeners are attached once per inflated row and shared by all rows; the item they act
		// on comes from the position tag set in fillVh.
		vh.IV_user_avatar.setOnClickListener(userAvatarListener);
		vh.TV_chat.setOnClickListener(onLineChatListener);
		vh.TV_phoneContact.setOnClickListener(phoneContactListener);

		return vh;
	}

	private View.OnClickListener phoneContactListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The position comes from the tag that fillVh set on this button.
			int position = (Integer) v.getTag();
			final TranslateListItem translateItem = TranslateListAdapter.this.group
					.get(position);

			// The call is placed only after the user confirms in this dialog.
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
					TranslateListAdapter.this.context);
			builder.setMessage(R.string.call_tip_meaasge);
			builder.setTitle(R.string.call_tip_title);
			// The positive button only dismisses the dialog; the negative button is the one that
			// dials.
			builder.setPositiveButton("取    消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("确    定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The number is read when the user confirms, from the item captured
							// when the dialog opened; ACTION_CALL starts the call directly instead
							// of opening the dialer.
							String phoneNo = translateItem.getTranslateInfo().getContactMobile();
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + Uri.parse(phoneNo)));
							TranslateListAdapter.this.context
									.startActivity(intent);
						}
					});

			builder.create().show();

		}
	};

	/** 头像点击响应 */
	private View.OnClickListener userAvatarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			final TranslateListItem translateItem = TranslateListAdapter.this.group
					.get(position);
			// Opens the profile screen with the poster's user type and user id.
			MyInfoActivity.start(TranslateListAdapter.this.context, translateItem.getUserInfo().getUserType(),
					translateItem.getUserInfo().getUserId());

		}
	};

	/** 在线联系点击响应 */
	private View.OnClickListener onLineChatListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			final TranslateListItem translateItem = TranslateListAdapter.this.group
					.get(position);
			// Compares the poster's id with the logged-in user's id; on a match only a toast is
			// shown, otherwise a chat opens with the poster's getYxId value.
			if(translateItem.getUserInfo().getUserId()
					.equals(AppContext.getInstance().getSession().getUserId())){
				Toast.makeText(context, "您不需要与自己交谈噢～", Toast.LENGTH_SHORT).show();
			}else {
				P2PMessageActivity.start(TranslateListAdapter.this.context, translateItem.getUserInfo().getYxId());
			}

		}
	};

	private void fillVh(ViewHolder vh, TranslateListItem translateItem, int position) {

		// An empty or null avatar URL sets the default image directly, so a recycled row does not
		// keep the previous user's picture.
		if (!TextUtils.isEmpty(translateItem.getUserInfo().getAvater())) {
			PicassoTools.getPicasso(TranslateListAdapter.this.context).load(translateItem.getUserInfo().getAvater()).placeholder(R.drawable.default_avatar).into(vh.IV_user_avatar);
		} else {
			vh.IV_user_avatar.setImageResource(R.drawable.default_avatar);
		}

		// Status 0, 1 and 2 select the unauthorized, authorized and authenticating icons; any
		// other value leaves the icon the row showed before.
		if (translateItem.getUserInfo().getUserStatus() == 0) {
			vh.IV_authorize.setImageDrawable(TranslateListAdapter.this.context
					.getResources().getDrawable(R.drawable.icon_unauthorized));
		} else if (translateItem.getUserInfo().getUserStatus() == 1) {
			vh.IV_authorize.setImageDrawable(TranslateListAdapter.this.context
					.getResources().getDrawable(R.drawable.icon_authorized));
		} else if (translateItem.getUserInfo().getUserStatus() == 2) {
			vh.IV_authorize.setImageDrawable(TranslateListAdapter.this.context
					.getResources().getDrawable(R.drawable.icon_authenticating));
		}

		// Each '#' in the user name is shown as a tab, so 'Li#Wei' appears as 'Li', a tab and
		// 'Wei'; names without '#' are set unchanged.
		if (translateItem.getUserInfo().getUserName()
				.contains("#")) {
			vh.TV_username.setText(
					translateItem.getUserInfo().getUserName()
					.replace("#", "\t"));
		}else {
			vh.TV_username.setText(translateItem.getUserInfo().getUserName());
		}
		vh.TV_contactName.setText(translateItem.getTranslateInfo().getContactName());
		vh.TV_phoneNum.setText(translateItem.getTranslateInfo().getContactMobile());

		// The creation time is formatted by getTimeShowString with false, while the start and end
		// times are strings parsed to long first.
		vh.TV_publishtime.setText(TimeUtil.getTimeShowString(
				translateItem.getTranslateInfo().getCreateTime(),false));
		// Long.valueOf throws NumberFormatException if the start or end time string is not a whole
		// number, for example an empty string.
		vh.TV_starttimeshow
				.setText(TimeUtil.getDateString(Long.valueOf(translateItem.getTranslateInfo().getStartTime())));
		vh.TV_endtimeshow
				.setText(TimeUtil.getDateString(Long.valueOf(translateItem.getTranslateInfo().getEndTime())));

		vh.TV_languageshow.setText(translateItem.getTranslateInfo().getLanguage());
		vh.TV_city.setText(translateItem.getTranslateInfo().getCity());
		vh.TV_description.setText(translateItem.getTranslateInfo().getContent());

		// Every clickable view receives the current position so its listener finds the right item
		// after the row is recycled.
		vh.IV_user_avatar.setTag(position);
		vh.TV_phoneContact.setTag(position);
		vh.TV_city.setTag(position);
		vh.TV_username.setTag(position);
		vh.TV_chat.setTag(position);
	}

	@Override
	public void onClick(View v) {

	}
}
