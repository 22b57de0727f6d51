/*
 * Opens the find feature screens. onCreateView makes this fragment the click listener for eight
 * entry views, and onClick maps the clicked view's id to a destination. The two notice entries
 * start NoticeActivity with a type constant. The two web tools start WebViewActivity with a URL
 * constant and a title. The other four start their activity directly.
 */
package com.dorlaza.wecats.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.find.activity.ExpertKnowledgeActivity;
import com.dorlaza.wecats.find.activity.ForwarderListActivity;
import com.dorlaza.wecats.find.activity.NoticeActivity;
import com.dorlaza.wecats.find.activity.TradeFriendActivity;
import com.dorlaza.wecats.find.activity.TranslateListActivity;
import com.dorlaza.wecats.find.activity.WebViewActivity;

/**
 * 发现：商机、评论、货代、找翻译、外贸交友、在线翻译、汇率换算、专家知识库
 */
public class FindPageFragment extends TFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_find_page, container, false);
		// Each id must exist in fragment_find_page, because findViewById's result is used without
		// a null check. Each id also needs a matching case in onClick, or the click falls to
		// default and does nothing.
		int[] entries = {R.id.RL_mybusiness, R.id.RL_mycomment, R.id.TV_forwarder, R.id.TV_findtranslator,
				R.id.TV_tradefriend, R.id.TV_translator, R.id.TV_currencyConverter, R.id.TV_expertknowledge};
		for (int id : entries) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Clicks after detachment are ignored, because every branch needs the activity as its
		// Context.
		if (getActivity() == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.RL_mybusiness:
			NoticeActivity.start(getActivity(), NoticeActivity.BUSINESS);
			break;
		case R.id.RL_mycomment:
			NoticeActivity.start(getActivity(), NoticeActivity.COMMENT);
			break;
		case R.id.TV_forwarder:
			startActivity(new Intent(getActivity(), ForwarderListActivity.class));
			break;
		case R.id.TV_findtranslator:
			startActivity(new Intent(getActivity(), TranslateListActivity.class));
			break;
		case R.id.TV_tradefriend:
			startActivity(new Intent(getActivity(), TradeFriendActivity.class));
			break;
		case R.id.TV_translator:
			WebViewActivity.start(getActivity(), WebViewActivity.DATA_TRANSLATE_URL, "在线翻译");
			break;
		case R.id.TV_currencyConverter:
			WebViewActivity.start(getActivity(), WebViewActivity.DATA_EXCHANGE_URL, "汇率换算");
			break;
		case R.id.TV_expertknowledge:
			startActivity(new Intent(getActivity(), ExpertKnowledgeActivity.class));
			break;
		default:
			break;
		}
	}
}
