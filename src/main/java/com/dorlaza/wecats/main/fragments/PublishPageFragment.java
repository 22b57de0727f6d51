/*
 * Shows a publish menu whose image buttons either ask the host activity to close the menu or open
 * one of three publishing screens. onAttach keeps the host as a ClosePublishListener, onCreateView
 * inflates the layout and wires the buttons and the root to this fragment, and onClick acts by
 * view id. The host activity must implement ClosePublishListener, or attaching throws.
 */
package com.dorlaza.wecats.main.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.publish.activity.FindAgentActivity;
import com.dorlaza.wecats.publish.activity.FindGoodsActivity;
import com.dorlaza.wecats.publish.activity.OtherActivity;

public class PublishPageFragment extends TFragment implements View.OnClickListener {
	private ImageView IV_cancel_publish,IV_publish_agent,IV_publish_goods,IV_publish_other;
	private RelativeLayout relativeLayout;
	
	/**
	 * Set in onAttach from the host activity; the cancel button calls it, so the host decides how
	 * this menu is removed.
	 */
	private ClosePublishListener mClosePublishListener;
	
	/**
	 * P.S. 关闭 fragment的接口
	 */
	public interface ClosePublishListener{
		public void onClosePublishListener();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// When the host does not implement the interface, the cast throws; the new exception
			// names the activity so the error points at the host.
			mClosePublishListener = (ClosePublishListener)activity;
		} catch (ClassCastException e) {
			  throw new ClassCastException(activity.toString() + " must implement ClosePublishListener");
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publish, null);
		initView(view);
		return view;
	}
	private void initView(View view) {
		relativeLayout = (RelativeLayout)view.findViewById(R.id.publish_fragment);
		IV_cancel_publish = (ImageView)view.findViewById(R.id.IV_cancel_publish);
		IV_publish_agent = (ImageView)view.findViewById(R.id.IV_publish_agent);
		IV_publish_goods = (ImageView)view.findViewById(R.id.IV_publish_goods);
		IV_publish_other = (ImageView)view.findViewById(R.id.IV_publish_other);
		IV_cancel_publish.setOnClickListener(this);
		IV_publish_agent.setOnClickListener(this);
		IV_publish_goods.setOnClickListener(this);
		IV_publish_other.setOnClickListener(this);
		// Setting a listener makes the root clickable, so it takes taps on the backdrop; its id
		// matches no case in onClick, so such taps do nothing.
		relativeLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// After detaching, getActivity() returns null and the Intents below have no context, so
		// every action is skipped then.
		if(getActivity()!=null){
			switch (v.getId()) {
			case R.id.IV_cancel_publish:
				mClosePublishListener.onClosePublishListener();
				break;
			case R.id.IV_publish_goods://发布求购信息
				startActivity(new Intent(getActivity(),FindGoodsActivity.class));
				break;
			case R.id.IV_publish_agent:
				startActivity(new Intent(getActivity(),FindAgentActivity.class));
				break;
			case R.id.IV_publish_other://发布其他信息
				startActivity(new Intent(getActivity(),OtherActivity.class));
				break;
			default:
				break;
			}
		}
		
	}
}
