/*
 * A post-composing screen where the user writes up to 150 characters and attaches at most nine
 * photos. Photos picked in onActivityResult go through toUploadImage, which scales each file and
 * hands it to upLoadImage for an asynchronous upload. Each returned URL is collected in imageList,
 * while photoList backs the preview grid. Publishing sends the text and serialized imageList only
 * when both lists have the same size, and onAPPRequestCompleted then closes the page, goes to the
 * circle page or logs out. The back key and the return button both go through a confirmation
 * dialog before the page closes.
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
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.publish.adapter.PhotoGridViewAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * ClassName: OtherActivity
 * package: com.dorlaza.wecats.publish.activity
 * Description: 发布模块--发现其它
 */
public class OtherActivity extends BaseActivity implements View.OnClickListener, APPRequestObserver {

    /**
     * Request code passed to PickImageHelper.pickImage and matched again in onActivityResult.
     */
    private final static int PICK_IMAGE_REQUEST = 5;
    /** 返回键 */
    private Button btn_title_return;
    /** 标题 */
    private TextView TV_title_name;
    /** 取消--发表 --提示*/
    private TextView TV_input_hint, TV_title_help;
    /** 添加图片*/
    private ImageView IV_addImage;
    /** 发布的文字内容*/
    private EditText ET_postContent;
    /** 发布图片预览列表*/
    private GridView pickerImageGridView;
    /**
     * initView replaces this instance and gives the new one to PhotoGridViewAdapter, so later code
     * must change it in place (addAll, remove) and call notifyDataSetChanged rather than
     * reassigning it, or the grid would show a stale list.
     */
    private List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
    /**
     * Holds one ImageBean per uploaded photo, added from parseResponse;
     * Collections.synchronizedList makes each add and size call synchronized.
     */
    private List<ImageBean> imageList = Collections.synchronizedList(new ArrayList<ImageBean>());
    /** 添加图片 数据更新 + 展示*/
    private PhotoGridViewAdapter photoAdapter;
    /**
     * Reused for each photo in the toUploadImage loop; it holds the scaled file of the most recent
     * photo, or null after a failed scale.
     */
    private File imageFile;
    /**
     * Set only for camera photos; once non-empty it stays set, so each later successful upload
     * deletes this path again.
     */
    private String tempImagePath = "";
    private static final int MAX_INPUT_TEXT_LEN = 150;
    /** 输入框当前输入字数记录*/
    private int currentInputLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeother);
        initView();
    }

    /**
     * @name initView
     * @Description变量的赋值 监听器设置 界面数据显示
     */
    private void initView() {
        // 添加图片 控件初始化 + 监听器
        IV_addImage = (ImageView) findViewById(R.id.IV_addImage);
        IV_addImage.setOnClickListener(this);
        // 发布内容
        ET_postContent = (EditText) findViewById(R.id.ET_postContent);
        TV_input_hint = (TextView) findViewById(R.id.input_hint);

        // 标题栏控件的引用 + 数据显示 + 控件事件触发
        // 返回
        btn_title_return = (Button) findViewById(R.id.title_return);
        // 标题
        TV_title_name = (TextView) findViewById(R.id.title_name);
        // 发表发布
        TV_title_help = (TextView) findViewById(R.id.title_help);
        TV_title_help.setText(R.string.publish);
        TV_title_name.setText(R.string.findother);
        TV_title_help.setVisibility(View.VISIBLE);
        TV_title_help.setTextColor(getResources().getColor(R.color.red_orange));

        // 显示返回键
        btn_title_return.setVisibility(View.VISIBLE);
        btn_title_return.setOnClickListener(this);
        TV_title_help.setOnClickListener(this);

        // 输入框输入字符
        ET_postContent.addTextChangedListener(commentTextWatcher);

        photoList = new ArrayList<PhotoInfo>();
        pickerImageGridView = (GridView) findViewById(R.id.picker_images_gridview);
        photoAdapter = new PhotoGridViewAdapter(this, photoList);
        pickerImageGridView.setAdapter(photoAdapter);

    }

    /**
     * 处理 表情
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for tab, LF, CR, 0x0 and the ranges shown; control characters below 0x20,
        // the surrogate halves 0xD800–0xDFFF, 0xFFFE and 0xFFFF return false. An emoji stored as a
        // surrogate pair therefore fails on each half, and the watcher removes it.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    private TextWatcher commentTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            String inputText = s.toString();
            // The character just before the cursor is the one most recently typed; with the cursor
            // at 0 (empty text or caret at the start) there is nothing to check.
            int index = ET_postContent.getSelectionStart() - 1;
            if (index >= 0) {
                // For a surrogate pair, the delete removes the low half first, and the nested call
                // then sees the high half before the cursor and removes it too, so the toast can
                // appear twice.
                if (!isEmojiCharacter(s.charAt(index))) {
                    Editable edit = ET_postContent.getText();
                    // Deleting from the Editable fires afterTextChanged again on the shorter text
                    // before this call continues; the count below reads the text after the delete.
                    edit.delete(index, index + 1);
                    Toast.makeText(OtherActivity.this, "发布内容不能包含表情", Toast.LENGTH_SHORT).show();
                }
            }

            // For example, 20 characters give the hint "(还可输入130字)".
            currentInputLen = s.length();
            TV_input_hint.setText("(还可输入" + (MAX_INPUT_TEXT_LEN - currentInputLen) + "字)");
            // Pasting to 152 characters first shows -2 in the hint; setText then re-enters this
            // watcher with 150 characters, which rewrites the hint to 0, and the cursor is moved
            // to the end.
            if (inputText.length() > MAX_INPUT_TEXT_LEN) {
                ET_postContent.setText(inputText.substring(0, MAX_INPUT_TEXT_LEN));
                AlertMessage.show(OtherActivity.this, R.string.input_post_comment_too_long);
                ET_postContent.setSelection(MAX_INPUT_TEXT_LEN);
                currentInputLen = MAX_INPUT_TEXT_LEN;
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听back键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            createDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * @name createDialog
     * @Description取消 提醒
     */
    private void createDialog() {
        // 初始化出一个对话框的构建者
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        // 通过builder设置相应的属性
        builder.setMessage(R.string.cancle_publish_hint);
        builder.setTitle(R.string.back_hint);
        // The button labelled cancel only dismisses the dialog; the one labelled confirm closes
        // the page and discards the draft.
        builder.setPositiveButton("取    消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确    定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * @name checkPublishContent
     * @Description检测发布的内容 文字
     */
    private boolean checkPublishContent() {
        boolean resulte = false;
        // Text made only of whitespace counts as empty, because trim runs before the check.
        if (TextUtils.isEmpty(ET_postContent.getText().toString().trim())) {
            Toast.makeText(this, "请输入要发布的帖子内容", Toast.LENGTH_SHORT).show();

        } else {
            resulte = true;
        }

        return resulte;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 添加图片
            case R.id.IV_addImage:
                // The limit counts photos already in the grid, so with nine shown the picker is
                // not opened at all.
                if (photoList.size() >= 9) {
                    AlertMessage.show(this, "最多选9张");
                } else {
                    PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                    option.titleResId = R.string.select_image;
                    option.crop = false;
                    // Multi-select can return more photos than remain free; onActivityResult
                    // enforces the limit of nine again.
                    option.multiSelect = true;
                    PickImageHelper.pickImage(this, PICK_IMAGE_REQUEST, option);
                }
                break;
            // 退出
            case R.id.title_return:
                createDialog();
                break;

            // 发布
            case R.id.title_help:
                // The page stays open until onAPPRequestCompleted acts on the result.
                if (checkPublishContent()) {
                    publishPostRequest();
                }
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case PICK_IMAGE_REQUEST:
                        //本地相册的图片路径
                        Boolean isFromLocal = data.getBooleanExtra("from_local", true);
                        if (isFromLocal) {
                            List<PhotoInfo> photos = PickerContract.getPhotos(data);
                            // With 7 photos shown and 3 picked, the size is 10, so the whole batch
                            // is rejected and none are uploaded or added.
                            int size = photoList.size() + photos.size();
                            if (size <= 9) {
                                //图片上传
                                toUploadImage(photos);
                                // Photos are added after their uploads start; onFailure removes by
                                // object, which depends on the photo being in photoList by the
                                // time the callback runs.
                                photoList.addAll(photos);
                            } else {
                                AlertMessage.show(this, "最多9张");
                            }
                            // 添加图片的界面更新
                            photoAdapter.notifyDataSetChanged();
                        }
                        //摄像头图片的路径
                        else {
                            // A camera result carries a single file path, which is wrapped as a
                            // one-photo batch and checked against the same limit.
                            String path = data.getStringExtra("file_path");
                            tempImagePath = path;
                            PhotoInfo mTempPhoto = new PhotoInfo(path);
                            List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                            photos.add(mTempPhoto);
                            int size = photoList.size() + photos.size();
                            if (size <= 9) {
                                //图片上传
                                toUploadImage(photos);
                                photoList.addAll(photos);
                            } else {
                                AlertMessage.show(this, "最多9张");
                            }
                            // 添加图片的界面更新
                            photoAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * 上传图片
     */
    private void toUploadImage(List<PhotoInfo> photoList) {
        // Each photo is scaled before upload; the upload is started per photo, and none of them
        // are awaited.
        if (!photoList.isEmpty()) {
            for (int i = 0; i < photoList.size(); i++) {
                imageFile = new File(photoList.get(i).getAbsolutePath());
                String mimeType = FileUtil.getExtensionName(photoList.get(i).getAbsolutePath());
                // May return null. Then the loop stops, and this photo and the remaining ones are
                // dropped from the batch, so the caller adds only the uploaded ones to photoList.
                imageFile = ImageUtil.getScaledImageFileWithMD5(imageFile, mimeType);
                if (imageFile == null) {
                    Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                    photoList.subList(i, photoList.size()).clear();
                    return;
                }
                // The original PhotoInfo is passed along so that a failed upload can remove that
                // exact entry from photoList.
                upLoadImage(imageFile.getAbsolutePath(), photoList.get(i));
            }
        }
    }

    /**
     * @name publishPostRequest
     * @Description发布帖子
     */
    private void publishPostRequest() {
        // Publishes only when every picked photo has a returned URL in imageList; otherwise
        // nothing is sent. Uploads finish asynchronously, so tapping publish while an upload is
        // pending sends nothing and tells the user so.
        if (photoList.size() == imageList.size()) {
            // Serialized in the order uploads completed.
            String jsonImage = JsonSerializer.getInstance().serialize(imageList);
            Log.d("tag", "jsonImage:" + JsonSerializer.getInstance().serialize(imageList));
            PostRequirementRequest mRequest = new PostRequirementRequest();
            // 获取token + 登陆
            if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
                // Sends the token, the trimmed text and the image JSON; the other arguments are
                // fixed constants for this screen.
                mRequest.toPostRequirementRequest(AppContext.getInstance().getSession().getToken(),
                        ET_postContent.getText().toString().trim(), 3, "", "", "", jsonImage);
                // Registers this activity so onAPPRequestCompleted receives the result of the
                // request.
                mRequest.setObserver(this);

            } else {
                // With no session token, the post is dropped, the user is logged out of both the
                // app and NIMClient, and this page closes.
                MainActivity.logout(this, true);
                this.finish();
                NIMClient.getService(AuthService.class).logout();
            }
        } else {
            Toast.makeText(this, "图片正在上传，请稍候", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        // Responses of any other type only show their description.
        if (response.getResponseType() == APPResponse.EPostRequirementResponse) {
            PostRequirementResponse mResponse = (PostRequirementResponse) response;
            if (mResponse.isSuccessful()) {

                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                MainActivity.toCirclePage(this, true);

                finish();
            } else {
                // A token-clear result shows the server message, then logs out of the app and
                // NIMClient and closes the page, as publishPostRequest does when no token is
                // present.
                if (mResponse.isTokenClear()) {
                    AlertMessage.show(this, mResponse.getResultDesc());
                    MainActivity.logout(this, true);

                    this.finish();
                    NIMClient.getService(AuthService.class).logout();
                } else {
                    AlertMessage.show(this, mResponse.getResultDesc());
                }

            }
        } else {
            AlertMessage.show(this, response.getResultDesc());
        }
    }

    /**
     * @name upLoadImage
     * @Description上传图片
     */
    private void upLoadImage(String path, final PhotoInfo photo) {
        // Each call builds a separate request, so several uploads can be in flight at once.
        UpLoadImageHttpRequest upLoadImageRequest = new UpLoadImageHttpRequest("/fmall/api/img/upload");
        RequestParams params = new RequestParams();
        // RequestParams.put throws when the file does not exist; the exception is only logged, and
        // the request is still posted.
        try {
            params.put("imageFile", new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        upLoadImageRequest.requestByPost(params, new BaseJsonHttpResponseHandler<UpLoadImageJson>() {

            @Override
            public void onFailure(int backCode, Header[] headers, Throwable throwable, String responseString,
                                  UpLoadImageJson errorResponse) {
                AlertMessage.show(OtherActivity.this, "图片上传失败，请重发");
                // Removing the photo keeps photoList from waiting on a URL that never arrives;
                // otherwise its size would never match imageList and publishing would be blocked.
                photoList.remove(photo);
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int backCode, Header[] headers, String rawJsonResponse, UpLoadImageJson mUpLoadImageJson) {

                if (mUpLoadImageJson.getResult() == 100 || TextUtils.isEmpty(mUpLoadImageJson.getResultDesc())) {

                }
                // A reply with no URL is a refused upload, handled as a failed one.
                if (TextUtils.isEmpty(mUpLoadImageJson.getImgUrl())) {
                    onFailure(backCode, headers, null, rawJsonResponse, mUpLoadImageJson);
                }

            }

            @Override
            protected UpLoadImageJson parseResponse(String mJson, boolean isFailure) throws Throwable {
                // On a failed reply the error body may be parsed here too, and the result is
                // passed to onFailure as errorResponse.
                UpLoadImageJson imageBean = JsonSerializer.getInstance().deserialize(mJson, UpLoadImageJson.class);
                if (!TextUtils.isEmpty(imageBean.getImgUrl())) {
                    Log.d("tag", "getImgUrl:" + imageBean.getImgUrl());
                    // imageList is filled here, in response order, not pick order, so its order
                    // can differ from photoList. Only responses with a non-empty URL are added; a
                    // failed or refused upload takes its photo out of photoList in onFailure or onSuccess.
                    imageList.add(new ImageBean(imageBean.getImgUrl()));
                    // Deleting the camera file and the scaled file happens only after a URL is
                    // received, so a failed upload leaves both files on disk.
                    if(!TextUtils.isEmpty(tempImagePath)) {
                        AttachmentStore.delete(tempImagePath);
                    }
                    // The scaled file this response belongs to.
                    if (!TextUtils.isEmpty(path)) {
                        AttachmentStore.delete(path);
                    }

                }
                return imageBean;
            }
        });
    }

}
