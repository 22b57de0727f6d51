/*
 * Base for parsed server replies. A responseType fixed by the subclass constructor tells which
 * call a reply belongs to, and result holds a status code that the isX helpers test. The
 * one-argument constructor starts result at STATUS_SUCCESS, so a reply counts as successful until
 * setResult changes it. resultDesc and errorDesc hold descriptive text, and setException can
 * attach a caught exception without touching result.
 */
package com.dorlaza.wecats.common.response;

import android.text.TextUtils;

public abstract class APPResponse {
    //-------------------请求类型----------------------------
    public final static int EVersionResponse = 0;
    //登录
    public final static int ELoginResponse = 1;
    /**
     * Type codes run as consecutive ints from 0 to 55 with no gaps or repeats, so each code names
     * one reply type. VersionResponse passes 0, while SimpleResponse passes -1, which matches none
     * of them.
     */
    public final static int EVerificationCodeResponse = 2;
    public final static int EGetWorkCityResponse = 3;
    public final static int EUpLoadPictureResponse = 4;
    public final static int EGetLanguageListResponse = 5;
    public final static int EGetMainProductResponse = 6;
    public final static int EAgentRegisterResponse = 7;
    public final static int EResetPasswordResponse = 8;
    public final static int EYunXinCertificationInfoResponse = 9;
    public final static int EFactoryRegisterResponse = 10;
    public final static int EPurchaserRegisterResponse = 11;
    public final static int EPostRequirementResponse = 12;
    public final static int EDeletePostResponse = 13;
    public final static int ECollectPostResponse = 14;
    public final static int ECancelCollectPostResponse = 15;
    public final static int EAddCommentResponse = 16;
    public final static int ESharePostResponse = 17;
    public final static int EPostDetailResponse = 18;
    public final static int ECirclePostListResponse = 19;
    public final static int EGoodListResponse = 20;
    public final static int EGoodsDetailResponse = 21;
    public final static int ETopCategoryResponse = 22;
    public final static int ESubCategoryResponse = 23;
    public final static int ERecommendCateResponse = 24;
    public final static int ECompanyInfoResponse = 25;
    public final static int EAgentInfoResponse = 26;
    public final static int EFactoryInfoResponse = 27;
    public final static int EPurchaserInfoResponse = 28;
    public final static int EEditAgentInfoResponse = 29;
    public final static int EEditPurchaserInfoResponse = 30;
    public final static int EMyFocusForwardResponse = 31;
    public final static int EMyFocusFactoryResponse = 32;
    public final static int EMyFocusPurchaserResponse = 33;
    public final static int EMyFocusAgentResponse = 34;
    //申请认证
    public final static int EUserIdentificationResponse = 35;
    //取消关注
    public final static int ECancleFocusResponse = 36;
    //关注
    public final static int EFocusResponse = 37;
    //我的收藏
    public final static int EMyCollectResponse = 38;
    //我的帖子
    public final static int EMyPostResponse = 39;
    //国家列表
    public final static int EGetCountryListResponse = 40;
    //用户认证状态
    public final static int EGetIdentificationStatusResponse = 41;
    //货代列表
    public final static int EGetForwarderListResponse = 42;
    //货代详情
    public final static int EForwarderDetailResponse = 43;
    //申请货代
    public final static int EApplyForwarderResponse = 44;
    //关注货代
    public final static int EFocusForwarderResponse = 45;
    //取消关注货代
    public final static int ECancleFocusForwarderResponse = 46;
    //获取货代状态
    public final static int EGetForwarderStatusResponse = 47;
    //找做翻译
    public final static int EFindTranslateResponse = 48;
    //翻译列表
    public final static int ETranslateListResponse = 49;
    //商机
    public final static int EBussinessOpportunityResponse = 50;
    //评论列表
    public final static int EGetCommentResponse = 51;
    //帖子举报
    public final static int EAccuseResponse = 52;
    //论坛团队
    public final static int ETeamListResponse = 53;
    public final static int ETradeArticleResponse = 54;
    //论坛三级栏目分类信息
    public final static int EThirdCategoryImageResponse = 55;

    //status
    public static final int STATUS_SUCCESS = 100;
    /**
     * This is the same number as HTTP 401 Unauthorized, and isTokenClear tests for it.
     */
    public static final int STATUS_TOKEN_CLEAR = 401;
    /**
     * The negative codes from -1000 to -1005 cannot collide with 100, 401 or any HTTP status, so
     * each helper below matches exactly one case. Of them, only STATUS_SERVER_ERROR and
     * STATUS_NETWORK_ERROR have helpers in this class.
     */
    public static final int STATUS_NETWORK_ERROR = -1000;
    public static final int STATUS_FAIL = -1001;
    public static final int STATUS_SERVER_ERROR = -1002;
    public static final int STATUS_REPEATE_ERROR = -1003;
    public static final int STATUS_JSON_ERROR = -1004;
    public static final int STATUS_DATA_NULL = -1005;
    /**
     * Assigned in the constructors and never by a method here, so the type is fixed once the
     * object is built.
     */
    protected int responseType;
    protected int result;
    protected String resultDesc;
    protected String errorDesc;
    /**
     * requestId has a getter but no setter in this class. As a protected field, it can be written
     * only by subclasses or by code in this package.
     */
    protected int requestId;
    private Exception exception;


    public int getRequestId() {
        return requestId;
    }

    /**
     * 构造函数
     *
     * @param responseType http类型
     */
    public APPResponse(int responseType) {
        this.responseType = responseType;
        this.result = STATUS_SUCCESS;
    }

    /**
     * 构造函数
     */
    public APPResponse(int responseType, int result) {
        // Sets the starting status directly; for example, passing STATUS_NETWORK_ERROR makes
        // isNetworkError() true from the start.
        this.responseType = responseType;
        this.result = result;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Stores the exception only. result is left alone, so isSuccessful() can still return true
     * afterwards.
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * 获取是否成功接口调用结果
     */
    public boolean isSuccessful() {
        // Only the exact value 100 counts as success; any other code, named here or not, is a
        // failure.
        return result == STATUS_SUCCESS;
    }

    public boolean isTokenClear() {
        return result == STATUS_TOKEN_CLEAR;
    }

    public boolean isServerError() {
        return result == STATUS_SERVER_ERROR;
    }

    public boolean isNetworkError() {
        return result == STATUS_NETWORK_ERROR;
    }

    public int getResponseType() {
        return responseType;
    }

    public boolean isSessionExpired() {
        // TextUtils.isEmpty rejects null or zero-length text first, so contains is never called on
        // null. This check reads only resultDesc and ignores result, so a reply can be both
        // successful and session-expired.
        return !TextUtils.isEmpty(getResultDesc()) && getResultDesc().contains("登录已失效");
    }


    /**
     * 获取接口调用结果
     */
    public int getResult() {
        return result;
    }

    /**
     * 设置接口调用结果
     */
    public void setResult(int result) {
        // Accepts any int. A value other than 100, 401, -1002 or -1000 makes all four isX status
        // checks return false.
        this.result = result;
    }

    /**
     * 获取接口调用结果描述
     */
    public String getResultDesc() {
        return resultDesc;
    }

    /**
     * 设置接口调用结果描述
     */
    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    /**
     * 获取接口调用异常结果
     */
    public String getErrorDesc() {
        return errorDesc;
    }

    /**
     * 设置接口调用异常结果
     */
    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

}
