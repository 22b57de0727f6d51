/*
 * Lets a signed-in user write and publish a post. The user picks a product category, a language
 * and a city through TagLayoutActivity, types up to 150 characters of text, and attaches up to
 * nine photos. onActivityResult stores each pick's code and label, and it starts uploading photos
 * as soon as they are chosen. Each upload either adds its returned URL to imageList or, if it
 * fails, removes the photo from photoList. Publishing first runs checkPublishContent, then builds
 * the request only when both lists are the same size, and onAPPRequestCompleted then either closes
 * the page, logs out, or shows the error.
 */
package com.dorlaza.wecats.publish.activity;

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
import com.dorlaza.wecats.login.bean.LanguageItem;
import com.dorlaza.wecats.login.bean.MainProductItem;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.publish.adapter.PhotoGridViewAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 发布找经纪人信息的相关页面
 */

public class FindAgentActivity extends BaseActivity implements View.OnClickListener,APPRequestObserver{

    private ImageView IV_addImage;
    private EditText ET_postContent;
    private RelativeLayout RL_chooseProduct,RL_agentLanguage,RL_purchaseCity;
    private TextView TV_chooseProduct,TV_agentLanguage,TV_purchaseCity,TV_title_help,TV_title_name;
    /**
     * Each code stays empty until the matching TagLayoutActivity result sets it;
     * checkPublishContent treats an empty code as not chosen.
     */
    private String languageCode = "";
    private String cityCode = "";
    private String mainProductCode = "";
    private TextView TV_input_hint;
    private Button btn_title_return;
    private GridView pickerImageGridView;
    private PhotoGridViewAdapter photoAdapter;
    /**
     * From initView onward this is the same list the grid adapter shows, so additions and removals
     * appear after notifyDataSetChanged; assigning a new list here after initView would leave the
     * adapter showing the old one.
     */
    private List<PhotoInfo> photoList = new ArrayList<>();
    /**
     * Gets one entry for each finished upload that returned a URL; publishPostRequest compares its
     * size with photoList's to tell whether every photo is uploaded.
     */
    private List<ImageBean> imageList = Collections.synchronizedList(new ArrayList<ImageBean>());
    /**
     * Request codes 5, 17, 18 and 20 are distinct, so onActivityResult can route each result by
     * requestCode alone.
     */
    private static final int PICK_IMAGE_REQUEST = 5;
    /**
     * The file last scaled by toUploadImage. Each upload's parseResponse deletes the file that
     * its own request sent, not this one.
     */
    private File imageFile;
    /**
     * Path of a photo from the non-local picker branch; it stays set and is deleted by each later
     * upload that returns a URL.
     */
    private String tempImagePath = "";
    /**
     * Passed to TagLayoutActivity for all three choices; onActivityResult only ever reads the
     * first returned item.
     */
    private String chooseCount = "only";
    public static final int BACK_WORKSPACE = 17;
    public static final int BACK_LANGUAGE = 18;
    public static final int BACK_MAINPRODUCT = 20;
    private static final int MAX_INPUT_TEXT_LEN = 150;//最大输入长度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findagent);
        initView();
    }

    /**
     * Finds the views, sets the title texts, wires the click listeners and attaches the text
     * watcher before any text is typed.
     */
    private void initView() {

        IV_addImage = (ImageView) findViewById(R.id.IV_addImage);
        IV_addImage.setOnClickListener(this);

        RL_chooseProduct = (RelativeLayout) findViewById(R.id.RL_chooseProduct);
        RL_agentLanguage = (RelativeLayout) findViewById(R.id.RL_agentLanguage);
        RL_purchaseCity = (RelativeLayout) findViewById(R.id.RL_purchaseCity);
        TV_chooseProduct = (TextView) findViewById(R.id.TV_chooseProduct);
        TV_agentLanguage = (TextView) findViewById(R.id.TV_agentLanguage);
        TV_purchaseCity = (TextView) findViewById(R.id.TV_purchaseCity);
        ET_postContent = (EditText) findViewById(R.id.ET_postContent);
        TV_input_hint = (TextView) findViewById(R.id.input_hint);
        btn_title_return = (Button) findViewById(R.id.title_return);
        TV_title_name = (TextView) findViewById(R.id.title_name);
        TV_title_help = (TextView) findViewById(R.id.title_help);
        TV_title_help.setText(R.string.publish);
        TV_title_name.setText(R.string.findagent);
        TV_title_help.setVisibility(View.VISIBLE);
        TV_title_help.setTextColor(getResources().getColor(R.color.red_orange));
        btn_title_return.setVisibility(View.VISIBLE);
        btn_title_return.setOnClickListener(this);
        TV_title_help.setOnClickListener(this);
        RL_chooseProduct.setOnClickListener(this);
        RL_agentLanguage.setOnClickListener(this);
        RL_purchaseCity.setOnClickListener(this);

        ET_postContent.addTextChangedListener(commentTextWatcher);
        // The list is replaced before the adapter is built, so photoAdapter and this field refer
        // to the same instance.
        photoList = new ArrayList<>();
        pickerImageGridView = (GridView) findViewById(R.id.picker_images_gridview);
        photoAdapter = new PhotoGridViewAdapter(this, photoList);
        pickerImageGridView.setAdapter(photoAdapter);
    }

    private int currentInputLen;

    /**
     * 判断字符是否为允许的普通字符（返回false表示表情字符）
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for allowed characters and false for the rest: control characters other
        // than tab, LF and CR, the surrogate halves 0xD800 to 0xDFFF that encode characters above
        // the Basic Multilingual Plane (most emoji), and 0xFFFE and 0xFFFF.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 内容变更监听
     */
    private TextWatcher commentTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This is captured before any deletion below; the length and hint read the text after it.
            String inputText = s.toString();
            // The character just before the cursor is the one most recently typed; with the cursor
            // at position 0 the index is -1 and nothing is checked.
            int index = ET_postContent.getSelectionStart() - 1;
            if (index >= 0 && !isEmojiCharacter(s.charAt(index))) {
                Editable edit = ET_postContent.getText();
                // Deleting from the Editable runs this watcher again, so the hint is also
                // recomputed for the shortened text.
                edit.delete(index, index + 1);
                Toast.makeText(FindAgentActivity.this, "发布内容不能包含表情", Toast.LENGTH_SHORT).show();
            }
            currentInputLen = s.length();
            // Example: pasting text that brings the length to 152 first shows -2 here; the
            // truncation below then calls setText, which re-enters this watcher and shows 0.
            TV_input_hint.setText("(还可输入" + (MAX_INPUT_TEXT_LEN - currentInputLen) + "字)");
            if (inputText.length() > MAX_INPUT_TEXT_LEN) {
                ET_postContent.setText(inputText.substring(0,MAX_INPUT_TEXT_LEN));
                AlertMessage.show(FindAgentActivity.this, R.string.input_post_comment_too_long);
                // Moves the cursor to the end of the 150 characters that were kept.
                ET_postContent.setSelection(MAX_INPUT_TEXT_LEN);
                currentInputLen = MAX_INPUT_TEXT_LEN;
            }
        }
    };

    /**
     * 拦截返回键，弹出取消发布的对话框
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back button opens the dialog, so one press shows one dialog;
        // returning true keeps that event from the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            createDialog();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    private void createDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(FindAgentActivity.this);
        builder.setMessage(R.string.cancle_publish_hint);
        builder.setTitle(R.string.back_hint);
        // The positive button only closes the dialog and keeps the draft; the negative button
        // finishes the activity.
        builder.setPositiveButton("取    消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确    定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * 发布内容判断输入不为空
     */
    private boolean checkPublishContent() {
        // The checks run in a fixed order (product, language, city, text) and only the first
        // missing item is reported; text made only of spaces counts as empty.
        if (TextUtils.isEmpty(mainProductCode)) {
            Toast.makeText(this, "请选择采购商品类别", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(languageCode)) {
            Toast.makeText(this, "请选择经纪人沟通语言", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(cityCode)) {
            Toast.makeText(this, "请选择采购商品地区", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(ET_postContent.getText().toString().trim())) {
            Toast.makeText(this, "请输入要发布的帖子内容", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RL_chooseProduct:
                // The request code and the key passed here ("mainproduce", "language" or
                // "workPlace") match the case and the extra name that onActivityResult reads back.
                TagLayoutActivity.start(FindAgentActivity.this,BACK_MAINPRODUCT,"agent","mainproduce",chooseCount);
                break;
            case R.id.RL_agentLanguage:
                TagLayoutActivity.start(FindAgentActivity.this,BACK_LANGUAGE,"agent", "language",chooseCount);
                break;
            case R.id.RL_purchaseCity:
                TagLayoutActivity.start(FindAgentActivity.this,BACK_WORKSPACE,"agent", "workPlace",chooseCount);
                break;
            case R.id.IV_addImage:
                // The cap of nine counts every photo in photoList, including those still
                // uploading.
                if(photoList.size()>=9){
                    AlertMessage.show(this, "最多选9张");
                }else {
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    option.titleResId = R.string.select_image;
                    // Allows several photos at once without cropping; the picked photos come back
                    // under PICK_IMAGE_REQUEST.
                    option.crop = false;
                    option.multiSelect = true;
                    PickImageHelper.pickImage(this, PICK_IMAGE_REQUEST, option);
                }
                break;
            case R.id.title_return:
                createDialog();
                break;
            case R.id.title_help:
                // The page stays open until onAPPRequestCompleted acts on the result.
                if(checkPublishContent()){
                    publishPostRequest();
                }
                break;
        }
    }

    /**
     * 上传选择的图片到服务器
     */
    private void toUploadImage(final List<PhotoInfo> list) {
        // Each photo is scaled and uploaded independently. If one cannot be scaled, the loop stops
        // there and that photo and the remaining ones are dropped from the list, not uploaded.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // The picked file is replaced by a scaled copy, and that copy's path is what gets
                // uploaded and then deleted after a successful upload.
                imageFile = new File(list.get(i).getAbsolutePath());
                String mimeType = FileUtil.getExtensionName(list.get(i).getAbsolutePath());
                imageFile = ImageUtil.getScaledImageFileWithMD5(imageFile, mimeType);
                if (imageFile == null) {
                    Toast.makeText(FindAgentActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                    // Clearing the subList removes the items from the caller's list itself.
                    list.subList(i, list.size()).clear();
                    return;
                }
                upLoadImage(imageFile.getAbsolutePath(), list.get(i));
            }
        }
    }

    /**
     * 发布帖子请求的执行
     */
    private void publishPostRequest(){
        // The request is built only when every selected photo has an uploaded URL. Otherwise the
        // user is told that uploads are still running and nothing is sent.
        if (photoList.size() == imageList.size()) {
            // imageList is serialized into the JSON string passed as the request's last argument.
            String jsonImage = JsonSerializer.getInstance().serialize(imageList);
            Log.d("tag","jsonImage:"+  JsonSerializer.getInstance().serialize(imageList));
            PostRequirementRequest mRequest = new PostRequirementRequest();
            if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
                // Example: content "a#b" becomes "a\tb", and the body then ends with
                // "\n\n标签:\t#找经纪人\t" followed by the product, language and city labels separated
                // by tabs and a closing '#'.
                if(ET_postContent.getText().toString().trim().contains("#")){
                    String content = ET_postContent.getText().toString().trim().replace("#","\t");
                    // Both branches pass the same 1 and the same three codes; only the text
                    // differs.
                    mRequest.toPostRequirementRequest(AppContext.getInstance().getSession().getToken(), content +
                                    "\n\n标签:"+"\t#找经纪人\t"+TV_chooseProduct.getText().toString()+
                                    "\t"+TV_agentLanguage.getText().toString()+"\t"+TV_purchaseCity.getText().toString()+"#",
                            1, mainProductCode, languageCode, cityCode, jsonImage);
                }else {
                    mRequest.toPostRequirementRequest(AppContext.getInstance().getSession().getToken(),
                            ET_postContent.getText().toString().trim() + "\n\n标签:" +
                                    "\t#找经纪人\t" + TV_chooseProduct.getText().toString() +
                                    "\t" + TV_agentLanguage.getText().toString() + "\t" +
                                    TV_purchaseCity.getText().toString() + "#",
                            1, mainProductCode, languageCode, cityCode, jsonImage);

                }
                // This activity becomes the observer, so the server's answer is handled in
                // onAPPRequestCompleted.
                mRequest.setObserver(this);
            } else {
                // With no session token, the user is logged out of the app and of the NIM SDK and
                // the page closes.
                MainActivity.logout(this, true);
                finish();
                NIMClient.getService(AuthService.class).logout();
            }
        } else {
            // Example: with three photos picked and two uploads finished, the sizes are 3 and 2
            // and only this toast appears. A failed upload removes its photo, so the sizes can
            // still become equal.
            Toast.makeText(this, "图片正在上传，请稍候", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理选择的图片，获取选择的商品类型，地区和语言的code值，存入对应TV中
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_REQUEST:
                    try {
                        // A result without a "from_local" extra is treated as a local multi-pick.
                        Boolean isFromLocal = data.getBooleanExtra("from_local", true);
                        if (isFromLocal) {
                            List<PhotoInfo> list = PickerContract.getPhotos(data);
                            // A batch is accepted or refused as a whole: with 7 photos present,
                            // picking 3 gives 10, and none of them are added or uploaded.
                            if ((photoList.size() + list.size()) <= 9) {
                                // Uploads start before the photos are added; toUploadImage leaves
                                // in the list only the photos it uploads.
                                toUploadImage(list);
                                photoList.addAll(list);
                            } else {
                                AlertMessage.show(this, "最多9张");
                            }
                            photoAdapter.notifyDataSetChanged();
                        } else {
                            // Any other source returns a single file path, kept in tempImagePath
                            // so that the file is removed after an upload succeeds.
                            String path = data.getStringExtra("file_path");
                            tempImagePath = path;
                            PhotoInfo mTempPhoto = new PhotoInfo(path);
                            List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                            list.add(mTempPhoto);
                            if ((photoList.size() + list.size()) <= 9) {
                                toUploadImage(list);
                                photoList.addAll(list);
                            } else {
                                AlertMessage.show(this, "最多9张");
                            }
                            photoAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the picker result shows an error and closes
                        // the whole page, losing the draft.
                        Toast.makeText(FindAgentActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
                case BACK_WORKSPACE:
                    // Only the first selected city is used; an empty list leaves the earlier
                    // choice and its label unchanged.
                    List<CityItem> paramsPurchaseCity = (ArrayList<CityItem>) data.getSerializableExtra("workPlace");
                    if (!paramsPurchaseCity.isEmpty()) {
                        cityCode = "";
                        String purchaseCity = paramsPurchaseCity.get(0).getCityName();
                        cityCode = paramsPurchaseCity.get(0).getCityCode();
                        TV_purchaseCity.setText(purchaseCity);
                    }
                    break;
                case BACK_LANGUAGE:
                    List<LanguageItem> paramsLanguage = (ArrayList<LanguageItem>) data.getSerializableExtra("language");
                    if (!paramsLanguage.isEmpty()) {
                        languageCode = "";
                        String language = paramsLanguage.get(0).getName();
                        languageCode = paramsLanguage.get(0).getCode();
                        TV_agentLanguage.setText(language);
                    }
                    break;
                case BACK_MAINPRODUCT:
                    List<MainProductItem> paramsProduct = (ArrayList<MainProductItem>) data.getSerializableExtra("mainproduce");
                    if (!paramsProduct.isEmpty()) {
                        mainProductCode = "";
                        String mainProduct = paramsProduct.get(0).getProductTypeName();
                        mainProductCode = paramsProduct.get(0).getProductTypeCode();
                        TV_chooseProduct.setText(mainProduct);
                    }
                    break;
            }
        }
    }

    /**
     * 执行发布帖子请求的回调
     */
    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        // Responses of any other type only show their description.
        if (response.getResponseType() == APPResponse.EPostRequirementResponse) {
            PostRequirementResponse mResponse = (PostRequirementResponse) response;
            if (mResponse.isSuccessful()) {
                Toast.makeText(FindAgentActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                MainActivity.toCirclePage(this, true);
                finish();
            } else if (mResponse.isTokenClear()) {
                AlertMessage.show(this, mResponse.getResultDesc());
                MainActivity.logout(this, true);
                finish();
                NIMClient.getService(AuthService.class).logout();
            } else {
                // Other failures keep the page open with the draft, so the user can publish again.
                AlertMessage.show(this, mResponse.getResultDesc());
            }
        } else {
            AlertMessage.show(this, response.getResultDesc());
        }
    }

    /**
     * 执行上传图片的请求
     */
    private void upLoadImage(String path, final PhotoInfo photo) {
        // Each photo gets its own request and handler; the photo is captured so that a failure
        // removes exactly that entry.
        UpLoadImageHttpRequest upLoadImageRequest = new UpLoadImageHttpRequest("/fmall/api/img/upload");
        RequestParams params = new RequestParams();
        try {
            // If the file is missing, the stack trace is printed and the request is still made
            // without the file.
            params.put("imageFile", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        upLoadImageRequest.requestByPost(params, new BaseJsonHttpResponseHandler<UpLoadImageJson>() {
            //上传失败
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UpLoadImageJson errorResponse) {
                // Removing the photo lets the sizes of photoList and imageList match again, so a
                // failed upload does not block publishing.
                AlertMessage.show(FindAgentActivity.this, "图片上传失败，请重发");
                photoList.remove(photo);
                photoAdapter.notifyDataSetChanged();
            }

            //上传成功
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UpLoadImageJson mUpLoadImageJson) {
                if (mUpLoadImageJson.getResult() == 100
                        || TextUtils.isEmpty(mUpLoadImageJson.getResultDesc())) {

                }
                // A reply with no URL is a refused upload, handled as a failed one.
                if (TextUtils.isEmpty(mUpLoadImageJson.getImgUrl())) {
                    onFailure(statusCode, headers, null, rawJsonResponse, mUpLoadImageJson);
                }
            }

            @Override
            protected UpLoadImageJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // In this handler, parseResponse runs on the library's background thread, so
                // imageList, a synchronized list, is appended off the UI thread. A URL is recorded
                // only when the response carries one, and local files are deleted only in that case.
                UpLoadImageJson imageBean = JsonSerializer.getInstance().deserialize(rawJsonData, UpLoadImageJson.class);
                // `path` here is upLoadImage's parameter, the scaled file this request sent.
                if (!TextUtils.isEmpty(imageBean.getImgUrl())) {
                    Log.d("tag","getImgUrl:"+  imageBean.getImgUrl());
                    imageList.add(new ImageBean(imageBean.getImgUrl()));
                    if (!TextUtils.isEmpty(tempImagePath)) {
                        AttachmentStore.delete(tempImagePath);
                    }
                    if (!TextUtils.isEmpty(path)) {
                        AttachmentStore.delete(path);
                    }
                }
                // The parsed object is returned whether or not it holds a URL; onSuccess then
                // checks the URL again and passes a missing one to onFailure.
                return imageBean;
            }
        });
    }

}
