/*
 * Binds a list of TeamItem rows to recycled trade_friend_item views and lets the user apply to
 * join a team or open its chat. getView inflates a row once, caches its child views in a
 * ViewHolder through initVh, and then calls fillVh to write the item's fields and store the row
 * position as the join button's tag. The shared joinTeamListener reads that tag back to find the
 * item in group, so fillVh must have run on a row before its button is clicked. A successful join
 * sets isJoin to 1 and refreshes the list, so the button label changes.
 */
package com.dorlaza.wecats.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.dorlaza.wecats.NIM.session.TeamMessageActivity;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.adapter.BaseGroupAdapter;
import com.dorlaza.wecats.common.image.PicassoTools;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.find.bean.TeamItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表适配器
 */
public class TeamListAdapter extends BaseGroupAdapter<TeamItem> implements
		View.OnClickListener {
	/**
	 * Caches a row's child views so a recycled row skips repeated findViewById lookups; one
	 * instance lives in each row's tag.
	 */
	public static class ViewHolder {
		/** 头像 */
		ImageView IV_avater;

		/** 群名称 */
		TextView TV_TeamName;
		/** 城市 */
		TextView TV_city;
		/** 群建立者 */
		TextView TV_TeamHost;
		/** 群介绍 */
		TextView TV_teamDescription;
		/** 群申请/进入 */
		TextView TV_joinTeam;
	}

	public TeamListAdapter(Context context) {
		super(context);
	}

	public TeamListAdapter(Context context, List<TeamItem> group) {
		super(context, (ArrayList<TeamItem>) group);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TeamItem teamItem = this.group.get(position);

		ViewHolder vh = null;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// holder is built and stored in the tag; otherwise the holder saved earlier is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trade_friend_item, parent,
					false);
			vh = initVh(convertView);
			convertView.setTag(vh);
			convertView.setOnClickListener(this);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Runs on both paths because a recycled row still shows the previous item's data and
		// position.
		fillVh(vh, teamItem, position);
		return convertView;
	}

	private ViewHolder initVh(View convertView) {
		ViewHolder vh = new ViewHolder();
		vh.IV_avater = (ImageView) convertView.findViewById(R.id.IV_avater);

		vh.TV_TeamName = (TextView) convertView
				.findViewById(R.id.TV_TeamName);
		vh.TV_city = (TextView) convertView
				.findViewById(R.id.TV_city);
		vh.TV_TeamHost = (TextView) convertView
				.findViewById(R.id.TV_TeamHost);
		vh.TV_teamDescription = (TextView) convertView
				.findViewById(R.id.TV_teamDescription);

		vh.TV_joinTeam = (TextView) convertView
				.findViewById(R.id.TV_joinTeam);
		// One listener object serves every row; it tells rows apart only by the position tag that
		// fillVh sets.
		vh.TV_joinTeam.setOnClickListener(joinTeamListener);

		return vh;
	}

	private View.OnClickListener joinTeamListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the position from the last fillVh on this row, for example 3 for the
			// fourth item, so it follows recycling.
			int position = (Integer) v.getTag();
			final TeamItem teamItem = TeamListAdapter.this.group.get(position);
			// An isJoin of 0 sends a join request with an empty message for the trimmed team id,
			// and 1 opens the chat; any other value does nothing.
			if (teamItem.getIsJoin() == 0) {
				// 申请加群
				NIMClient.getService(TeamService.class)
						.applyJoinTeam(teamItem.getTeamYxId().trim(), "").setCallback(new RequestCallback<Team>() {
					@Override
					public void onSuccess(Team team) {
						AlertMessage.show(context, "加群成功");
						// Updating the item in place and then calling refresh redraws the rows, so
						// fillVh now labels this button as entering the chat.
						teamItem.setIsJoin(1);
						refresh();
						TeamMessageActivity.start(context, teamItem.getTeamYxId().trim(), null);
					}

					@Override
					public void onFailed(int code) {
						Toast.makeText(context, "加群失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onException(Throwable exception) {
						Toast.makeText(context, "加群失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});

			} else if (teamItem.getIsJoin() == 1) {
				//进入群聊
				TeamMessageActivity.start(context, teamItem.getTeamYxId().trim(), null);
			}
		}
	};

	private void fillVh(ViewHolder vh, TeamItem teamItem, int position) {
		if(!TextUtils.isEmpty(teamItem.getTeamAvater())){
			// The placeholder covers the time while the image loads; an empty or null URL sets the
			// default avatar directly, so a recycled row does not keep another team's image.
			PicassoTools.getPicasso(context).load(teamItem.getTeamAvater()).placeholder(R.drawable.default_avatar).into(vh.IV_avater);
		}else{
			vh.IV_avater.setImageResource(R.drawable.default_avatar);
		}
		// Only 0 and 1 set the text; for any other value a recycled row keeps the label of the
		// item it showed before.
		if(teamItem.getIsJoin() == 0){
			vh.TV_joinTeam.setText("申请加群");
		}else if(teamItem.getIsJoin() == 1){
			vh.TV_joinTeam.setText("进入群聊");
		}
		vh.TV_TeamName.setText(teamItem.getTeamName());
		vh.TV_city.setText(teamItem.getCity());
		vh.TV_TeamHost.setText(teamItem.getTeamManagerName());
		vh.TV_teamDescription.setText(teamItem.getTeamIntroduction());

		// Set on every bind so joinTeamListener maps a click to the item now shown in this row.
		vh.TV_joinTeam.setTag(position);//申请加群
	}

	@Override
	public void onClick(View v) {
	}
}
