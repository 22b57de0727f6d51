/*
 * Collects a "find goods" post and sends it: the post text, one supplier business scope, one
 * company address and up to nine photos. The scope and address come back from TagLayoutActivity,
 * and the photos come back from the picker, all through onActivityResult. Each picked photo is
 * scaled and uploaded at once. Every returned URL is appended to imageList. A photo whose upload
 * fails is dropped from photoList. publishPostRequest sends the post only when both lists are the
 * same size. onAPPRequestCompleted then either opens the circle page, logs the user out, or shows
 * the server's message.
 */
package com.dorlaza.wecats.publish.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.circle.request.PostRequirementRequest;
import com.dorlaza.wecats.circle.response.PostRequirementResponse;
import com.dorlaza.wecats.common.activity.BaseActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.image.ImageBean;
import com.dorlaza.wecats.common.image.UpLoadImageJson;
import com.dorlaza.wecats.common.media.picker.PickImageHelper;
import com.dorlaza.wecats.common.media.picker.model.PhotoInfo;
import com.dorlaza.wecats.common.media.picker.model.PickerContract;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.request.UpLoadImageHttpRequest;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.utils.JsonSerializer;
import com.dorlaza.wecats.common.utils.file.AttachmentStore;
import com.dorlaza.wecats.common.utils.file.FileUtil;
import com.dorlaza.wecats.common.utils.media.ImageUtil;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.common.widget.CustomAlertDialog;
import com.dorlaza.wecats.login.activity.TagLayoutActivity;
import com.dorlaza.wecats.login.bean.CityItem;
import com.dorlaza.wecats.login.bean.MainProductItem;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.publish.adapter.PhotoGridViewAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/*
 * 找商品
 */
public class FindGoodsActivity extends BaseActivity implements View.OnClickListener,APPRequestObserver {
	/**
	 * The watcher enforces this limit of 150 characters, and the hint shows how many are left.
	 */
	private static final int MAX_INPUT_TEXT_LEN = 150;
	private Button btn_title_return;
	private TextView TV_title_name;
	private TextView TV_title_help;
	private TextView TV_input_hint;
	private RelativeLayout RL_companyAddress;
	private RelativeLayout RL_runField;
	private TextView TV_companyAddress;
	private TextView TV_runField;
	private EditText ET_postContent;
	private ImageView IV_addImage;
	/**
	 * Both codes stay empty until a TagLayoutActivity result fills them, and checkPublishContent
	 * refuses to publish while either is empty.
	 */
	private String cityCode = "";
	private String mainProductCode = "";
	private GridView pickerImageGridView;
	private PhotoGridViewAdapter photoAdapter;
	/**
	 * These are the photos shown by the grid, and its size is compared with imageList before
	 * publishing.
	 */
	private List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
	/**
	 * Server URLs are appended here as each upload's response is parsed, so they follow reply
	 * order rather than pick order; the list is serialized as the post's image JSON.
	 */
	private List<ImageBean> imageList=Collections.synchronizedList(new ArrayList<ImageBean>());
	private int currentInputLen;
	/**
	 * The codes 5, 17 and 20 tell apart the three kinds of result that onActivityResult handles.
	 */
	private static final int PICK_IMAGE_REQUEST = 5;
	private File imageFile;
	/**
	 * This is set only for a non-local pick result, so that a successful upload's parser can
	 * delete that file.
	 */
	private String tempImagePath = "";
	/**
	 * This value is passed unchanged to both TagLayoutActivity launches.
	 */
	private String chooseCount = "only";
	public static final int BACK_WORKSPACE = 17;
	public static final int BACK_MAINPRODUCT = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findgoods);
		initView();
		
	}
	private void initView(){
		RL_companyAddress=(RelativeLayout) findViewById(R.id.RL_companyAddress);
		RL_runField=(RelativeLayout) findViewById(R.id.RL_runField);
		TV_companyAddress=(TextView) findViewById(R.id.TV_companyAddress);
		TV_runField=(TextView) findViewById(R.id.TV_runField);
		IV_addImage = (ImageView) findViewById(R.id.IV_addImage);
		ET_postContent = (EditText) findViewById(R.id.ET_postContent);
		IV_addImage.setOnClickListener(this);
		TV_input_hint = (TextView) findViewById(R.id.input_hint);
		btn_title_return = (Button)findViewById(R.id.title_return);
		TV_title_name = (TextView)findViewById(R.id.title_name);
		TV_title_help = (TextView)findViewById(R.id.title_help);
		TV_title_help.setText(R.string.publish);
		TV_title_name.setText(R.string.findgoods);
		TV_title_help.setVisibility(View.VISIBLE);
		TV_title_help.setTextColor(getResources().getColor(R.color.red_orange));
		btn_title_return.setVisibility(View.VISIBLE);
		btn_title_return.setOnClickListener(this);
		TV_title_help.setOnClickListener(this);
		RL_companyAddress.setOnClickListener(this);
		RL_runField.setOnClickListener(this);
		ET_postContent.addTextChangedListener(commentTextWatcher);
		// The adapter receives this same list instance, so notifyDataSetChanged after any change
		// to photoList shows it in the grid.
		photoList = new ArrayList<PhotoInfo>();
		pickerImageGridView = (GridView) findViewById(R.id.picker_images_gridview);
		photoAdapter = new PhotoGridViewAdapter(this, photoList);
		pickerImageGridView.setAdapter(photoAdapter);
	}
	private TextWatcher commentTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String editable = s.toString();
			// This is the index of the character just before the cursor, usually the one just
			// typed; it is -1 with the cursor at the start, and then no check runs.
			int endPosition = ET_postContent.getSelectionStart() - 1;
			if (endPosition >= 0) {
				char last = s.charAt(endPosition);
				if (!isEmojiCharacter(last)) {
					Editable edit = ET_postContent.getText();
					// Deleting here re-enters afterTextChanged through the same watcher; the
					// nested pass sees the shortened text and updates the hint before this pass
					// continues.
					edit.delete(endPosition, endPosition + 1);
					Toast.makeText(FindGoodsActivity.this, "发布内容不能包含表情", Toast.LENGTH_SHORT).show();
				}
			}
			// The length is read after any deletion, so the hint counts the text as it now stands.
			currentInputLen = s.length();
			TV_input_hint.setText("(还可输入"+(MAX_INPUT_TEXT_LEN - currentInputLen)+"字)");
			// This branch uses the text as captured before any deletion. For example, pasting up
			// to 152 characters first sets the hint to -2. setText then keeps the first 150 and
			// re-enters this watcher, which sets the hint to 0. The cursor is then moved to the
			// end.
			if (editable.length() > MAX_INPUT_TEXT_LEN) {
				ET_postContent.setText(editable.substring(0, MAX_INPUT_TEXT_LEN));
				AlertMessage.show(FindGoodsActivity.this, R.string.input_post_comment_too_long);
				ET_postContent.setSelection(MAX_INPUT_TEXT_LEN);
				currentInputLen = MAX_INPUT_TEXT_LEN;
			}
		}
	};

	/**
	 * Returns true for NUL, tab, LF, CR, any char from 0x20 to 0xD7FF and any char from 0xE000 to
	 * 0xFFFD. The caller deletes a char when this is false, so surrogate code units and other
	 * control characters are removed.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of the back key is consumed and turned into the confirm dialog;
		// every other key event keeps its default handling.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			createDialog();
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}
	}
	private void createDialog(){
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setMessage(R.string.cancle_publish_hint);
		builder.setTitle(R.string.back_hint);
		// The positive button, labelled 取消, only dismisses the dialog; the negative button,
		// labelled 确定, closes the screen and discards the draft.
		builder.setPositiveButton("取    消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("确    定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.create().show();
	}
	
	/**
	 * The checks run in this order: scope, then address, then trimmed text. Only the first missing
	 * item gets a toast, and text made only of whitespace counts as empty.
	 */
	private boolean checkPublishContent() {
		boolean ok = false;
		if (TextUtils.isEmpty(mainProductCode)) {
			Toast.makeText(FindGoodsActivity.this, "请选择供应商经营范围", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(cityCode)){
			Toast.makeText(FindGoodsActivity.this, "请选择供应商公司地址", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(ET_postContent.getText().toString().trim())){
			Toast.makeText(FindGoodsActivity.this, "请输入要发布的帖子内容", Toast.LENGTH_SHORT).show();
		} else {
			ok = true;
		}
		return ok;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RL_companyAddress:  //这里需要复用TagLayout
			// The "workPlace" and "mainproduce" arguments match the extra keys that
			// onActivityResult reads back.
			TagLayoutActivity.start(this, BACK_WORKSPACE, "factory","workPlace",chooseCount);
			break;
		case R.id.RL_runField:  //这里需要复用TagLayout
			TagLayoutActivity.start(this, BACK_MAINPRODUCT, "factory","mainproduce",chooseCount);
			break;
		case R.id.title_return:
			createDialog();
			break;
		case R.id.IV_addImage:
			// The limit is checked here before the picker opens, and again in onActivityResult,
			// because a multi-select can go past it.
			if (photoList.size() >= 9) {
				AlertMessage.show(this, "最多选9张");
			}else {
				PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
				option.titleResId = R.string.select_image;
				option.crop = false;
				option.multiSelect = true;
				PickImageHelper.pickImage(FindGoodsActivity.this, PICK_IMAGE_REQUEST, option);
			}

			break;
		case R.id.title_help://提交发帖内容
			if (checkPublishContent()) {
				// The screen stays open until onAPPRequestCompleted acts on the result.
				publishPostRequest();
			}
			
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case (PICK_IMAGE_REQUEST):
					try {
						// If the extra is missing, the result is treated as a local gallery pick.
						Boolean isFromLocal = data.getBooleanExtra("from_local",true); //是否来自本地
						if (isFromLocal) {
							List<PhotoInfo> tempPhotoList = PickerContract.getPhotos(data);

							// Uploads start before the photos are added to photoList, so the
							// counts in publishPostRequest can only match once every upload has
							// answered; toUploadImage leaves in the batch only what it uploads.
							if((photoList.size()+tempPhotoList.size())<=9) {
								toUploadImage(tempPhotoList);
								photoList.addAll(tempPhotoList);
							} else
								AlertMessage.show(this, "最多9张");

							photoAdapter.notifyDataSetChanged();

						} else {
							final String path = data.getStringExtra("file_path");
							// The path is remembered so the upload parser can delete this file
							// once its URL arrives.
							tempImagePath = path;
							PhotoInfo mTempPhoto = new PhotoInfo(path);
							List<PhotoInfo> mTempphotoList = new ArrayList<>();
							mTempphotoList.add(mTempPhoto);
							// A single photo goes through the same nine-photo limit and upload
							// path as a batch.
							if((photoList.size()+mTempphotoList.size())<=9) {
								toUploadImage(mTempphotoList);
								photoList.addAll(mTempphotoList);
							} else
								AlertMessage.show(this, "最多9张");

							photoAdapter.notifyDataSetChanged();

						}
					} catch (Exception e) {
						// Any exception here, including a null data intent, shows an error and
						// closes the whole screen.
						Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
						finish();
					}
					break;

				case BACK_WORKSPACE:
					List<CityItem> workspaceList = (ArrayList<CityItem>) data
					.getSerializableExtra("workPlace");
					// An empty list leaves the earlier address in place; only the first item is
					// used, even if more are returned.
					if (workspaceList.isEmpty()) {
						
					} else {
						cityCode="";
						String citys = workspaceList.get(0).getCityName();
						cityCode = workspaceList.get(0).getCityCode();
						TV_companyAddress.setText(citys);
					}
					break;
				case BACK_MAINPRODUCT: 
					List<MainProductItem> mainproduceList = (ArrayList<MainProductItem>) data
					.getSerializableExtra("mainproduce");
					// As with the address, only the first product type is used, and an empty list
					// changes nothing.
					if (!mainproduceList.isEmpty()) {
						 mainProductCode="";
						 String mainproducts=mainproduceList.get(0).getProductTypeName();
						 mainProductCode=mainproduceList.get(0).getProductTypeCode();
						 TV_runField.setText(mainproducts);
					}
					break;
			}
		}
	}
	//上传缩略图
	private void toUploadImage(List<PhotoInfo> photoList) {
		//上传缩略图
		if(!photoList.isEmpty()){
			// The parameter shadows the field and holds only the new batch. Each file is scaled
			// through ImageUtil, using the extension that FileUtil returns as the type.
			for(int i=0;i<photoList.size();i++){
				// imageFile is a field shared by every upload; each upload's parser deletes the file
				// that its own request sent.
				imageFile = new File(photoList.get(i).getAbsolutePath());
				String mimeType = FileUtil.getExtensionName(photoList.get(i).getAbsolutePath());
				imageFile = ImageUtil.getScaledImageFileWithMD5(imageFile, mimeType);
				   if (imageFile == null) {
					   Toast.makeText(FindGoodsActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
					   // A failed scale stops the loop: the images before it are uploaded, and it
					   // and the rest are dropped from the batch that is added to photoList.
					   photoList.subList(i, photoList.size()).clear();
					   return;
				   }
				   // One request is made per photo, and it carries its PhotoInfo so that a failure
				   // can remove that exact entry.
				   upLoadImage(imageFile.getAbsolutePath(), photoList.get(i));
			}
		}else{
			return;
		}
	}
	private void publishPostRequest() {
		// The post is sent only when every picked photo has a returned URL; otherwise the user is
		// told that uploads are still running and nothing is posted.
		if (photoList.size() == imageList.size()) {
			// For example, three photos with three returned URLs serialize to an array of three
			// ImageBean entries.
			String jsonImage = JsonSerializer.getInstance().serialize(imageList);
			Log.d("tag","jsonImage:"+JsonSerializer.getInstance().serialize(imageList));
			PostRequirementRequest mRequest = new PostRequirementRequest();
			if(!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())){
				// Every # in the user's text becomes a tab. For example, "红茶#批发" with scope 茶叶 and
				// address 杭州 becomes "红茶\t批发\n\n标签:\t#找商品\t茶叶\t杭州#".
				if(ET_postContent.getText().toString().contains("#")){
					String content=ET_postContent.getText().toString().replace("#","\t");//替换掉#
					// The fixed 2 and the empty string are passed as they stand; the scope and
					// city codes go as their own fields as well as appearing in the text.
					mRequest.toPostRequirementRequest(AppContext.getInstance().getSession().getToken(),content+"\n\n标签:\t#找商品\t"+ TV_runField.getText().toString()+"\t"+TV_companyAddress.getText().toString()+"#", 2, mainProductCode, "", cityCode, jsonImage);
				}else{
					mRequest.toPostRequirementRequest(AppContext.getInstance().getSession().getToken(),ET_postContent.getText().toString().trim()+"\n\n标签:\t#找商品\t"+ TV_runField.getText().toString()+"\t"+TV_companyAddress.getText().toString()+"#", 2, mainProductCode, "", cityCode, jsonImage);
				}
				// Registering the observer routes the reply to onAPPRequestCompleted.
				mRequest.setObserver(this);
			}else{
				// With no token, the user is logged out of both the app and the NIM session, and
				// the screen closes.
				MainActivity.logout(this, true);
				finish();
				NIMClient.getService(AuthService.class).logout();
			}
		} else {
			Toast.makeText(this, "图片正在上传，请稍候", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAPPRequestCompleted(APPResponse response) {
		// Only a post-requirement response is treated as the result of publishing; any other
		// response type just shows its description.
		if (response.getResponseType() == APPResponse.EPostRequirementResponse) {
			PostRequirementResponse mResponse = (PostRequirementResponse) response;
			if(mResponse.isSuccessful()){			
				Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
				MainActivity.toCirclePage(this,true);
				finish();
			}else if(mResponse.isTokenClear()){
				AlertMessage.show(this,mResponse.getResultDesc());
				MainActivity.logout(this, true);
				finish();
				NIMClient.getService(AuthService.class).logout();
			}else {
				AlertMessage.show(this,mResponse.getResultDesc());
			}			
		} else {
			AlertMessage.show(this, response.getResultDesc());
		}
	}

	private void upLoadImage(String path, final PhotoInfo photo){
		// Each call builds its own request; the file goes as the multipart field "imageFile".
		UpLoadImageHttpRequest upLoadImageRequest=new UpLoadImageHttpRequest("/fmall/api/img/upload");
		RequestParams params = new RequestParams();
		try {
			params.put("imageFile", new File(path));
		} catch (FileNotFoundException e) {
			// When the file is missing, the params lack the file part, but the request below is
			// still sent.
			e.printStackTrace();
		}
		upLoadImageRequest.requestByPost(params,new BaseJsonHttpResponseHandler<UpLoadImageJson>() {
			@Override
			public void onFailure(int backCode, Header[] headers, Throwable throwable, String responseString,
								  UpLoadImageJson errorResponse) {
				AlertMessage.show(FindGoodsActivity.this,"图片上传失败，请重发");
				// Removing the photo lowers photoList back towards imageList's size, so one failed
				// image does not stop publishing forever.
				photoList.remove(photo);
				photoAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccess(int backCode, Header[] headers, String rawJsonResponse, UpLoadImageJson mUpLoadImageJson) {
				// Image URLs are collected in parseResponse; a reply with no URL is a refused upload,
				// handled as a failed one.
				if(mUpLoadImageJson.getResult()==100||TextUtils.isEmpty(mUpLoadImageJson.getResultDesc())){
				}
				// A reply with no URL is sent to onFailure, which removes the photo just as a
				// network failure does.
				if (TextUtils.isEmpty(mUpLoadImageJson.getImgUrl())) {
					onFailure(backCode, headers, null, rawJsonResponse, mUpLoadImageJson);
				}
			}

			@Override
			protected UpLoadImageJson parseResponse(String mJson, boolean isFailure) throws Throwable {
				// The handler passes this method's result on to onSuccess or onFailure, and only a
				// reply with a URL adds an entry to imageList.
				UpLoadImageJson imageBean = JsonSerializer.getInstance().deserialize(mJson, UpLoadImageJson.class);
				if (!TextUtils.isEmpty(imageBean.getImgUrl())) {
					Log.d("tag","getImgUrl:"+imageBean.getImgUrl());
					imageList.add(new ImageBean(imageBean.getImgUrl()));
					// Once a URL is obtained, the remembered non-local file is deleted here.
					if (!TextUtils.isEmpty(tempImagePath)) {
						AttachmentStore.delete(tempImagePath);
					}
					// The path is the scaled copy made in toUploadImage, so the scaled copy is
					// deleted and not the picked original.
					if (!TextUtils.isEmpty(path)) {
						AttachmentStore.delete(path);
					}
				}
				return imageBean;
			}
		});
	}

}
