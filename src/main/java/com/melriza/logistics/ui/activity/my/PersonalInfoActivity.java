/*
 * Shows the signed-in user's profile and lets the user replace the avatar. On create it posts the
 * stored user id to getUserInfoDetail and fills the avatar, name, phone and a third text field
 * from the reply. Tapping the avatar row opens a one-picture selector. The chosen file is uploaded
 * to an OSS bucket under a key built from the user id, and only after that upload succeeds is the
 * same key sent to saveUserHeadImg. Both Retrofit calls report to onCallApiSuccess, which tells
 * them apart by request. Leaving by the toolbar arrow or the back key posts a
 * RefreshPhotoMainEvent carrying whether the save succeeded.
 */
package com.melriza.logistics.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ranger.photo.RangerPictureSelectorActivity;
import com.ranger.utils.BitMapUtils;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.AsyncImageView;
import com.ranger.widget.LoadingDialog;
import com.ranger.widget.RangerSelectDialog;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.CommonResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.model.my.UserInfoResult;
import com.melriza.logistics.ui.activity.BaseApiActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @className: PersonalInfoActivity
 * @classDescription: 个人资料界面
 */
public class PersonalInfoActivity extends BaseApiActivity implements View.OnClickListener {


    /**
     * Log tag, also compared with the runtime simple class name so EventBus registration happens
     * only for this exact class and not for a subclass.
     */
    private static final String TAG = "PersonalInfoActivity";

    /**
     * The name, phone and getCername text views, in that order, are filled by setViewToDate.
     */
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    /**
     * Shows the server image first, then the locally picked file once one is chosen.
     */
    AsyncImageView mAsyncImageView;

    RangerSelectDialog mSelectDialog;

    /**
     * Kept so onCallApiSuccess can recognise the user-info reply by comparing requests; replaced
     * on each getRefreshData call.
     */
    private Call<ResponseBody> mDefaultCall;

    /**
     * The avatar-save call, recognised the same way; it is created only after an OSS upload
     * succeeds.
     */
    Call<ResponseBody> mSaveDefaultCall;

    /**
     * Shown when an upload starts, and dismissed on the save reply, on any API failure, on upload
     * failure, or when the network is gone before saving.
     */
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_personal_info);
        setSlidrAttach();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        title.setText("个人资料");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClick();
            }
        });
        RelativeLayout mRelativeLayout1 = (RelativeLayout) findViewById(R.id.relay1);
        mTextView1 = (TextView) findViewById(R.id.text1);
        mTextView2 = (TextView) findViewById(R.id.text2);
        mTextView3 = (TextView) findViewById(R.id.text3);
        mAsyncImageView = (AsyncImageView) findViewById(R.id.image);

        mDialog = new LoadingDialog(this);

        mRelativeLayout1.setOnClickListener(this);
        mSelectDialog = new RangerSelectDialog(this);
        mSelectDialog.getTextView1().setText("拍照");
        mSelectDialog.getTextView2().setText("从相册选择");
        // Runs once per creation; the views stay empty until the reply arrives.
        getRefreshData(this);

        // 添加eventbus的注册
        if (getClass().getSimpleName().equals(TAG)) {
            // The isRegistered check avoids a second registration, which greenrobot EventBus
            // rejects with an exception.
            if (!RangerContext.getInstance().getEventBus().isRegistered(this)) {
                RangerContext.getInstance().getEventBus().register(this);
            }
        }
    }

    /**
     * Shared exit path for the toolbar arrow and the back key: subscribers learn whether the
     * avatar was saved during this visit, then the activity closes.
     */
    private void setClick() {
        RangerContext.getInstance().getEventBus().post(RangerEvent.RefreshPhotoMainEvent.obtain(hasFix));
        finishAnimActivity();
    }

    /**
     * Becomes true only when saveUserHeadImg answers code 200; a failed upload or save leaves it
     * false.
     */
    private boolean hasFix=false;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Uses the same condition as onCreate, so only an instance that registered unregisters.
        if (getClass().getSimpleName().equals(TAG)) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.RefreshPhotoMainEvent event) {



    }

    /**
     * Sends the serialised UserInfo with the stored user id as a JSON body. Without a network
     * connection it only shows a toast; otherwise the reply arrives in onCallApiSuccess or
     * onCallApiFailure through enqueue(this).
     */
    public void getRefreshData(Context context) {
        boolean isNetWork = RangerUtils.isNetworkAvailable(context);
        if (isNetWork) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService orderService = new RetrofitAddCookieFactory().
                    getRetrofit().
                    createRetrofitService();
            Gson gson = new Gson();
            SharedPreferences preferences = RangerContext.getInstance().getSharedPreferences();
            // Falls back to 0 when no id has been stored, and that 0 is sent as is.
            int userId = preferences.getInt("elion_user_id", 0);

            RequestBodyEntity.UserInfo userInfo = new RequestBodyEntity.UserInfo();
            userInfo.userId = userId;
            String listJsonResult2 = gson.toJson(userInfo);
            mDefaultCall = orderService.getUserInfoDetail(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), listJsonResult2));
            mDefaultCall.enqueue(this);
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        ResponseBody responseBody = (ResponseBody) response.body();
        Gson mGson = new Gson();
        // Both calls share this callback, so the reply is routed by matching each stored call's
        // request against the incoming one.
        if (mDefaultCall != null && mDefaultCall.request().equals(call.request())) {
            try {
                String listJsonResult;
                // string() consumes the body, so it is read once and the text is reused for
                // logging and parsing.
                listJsonResult = responseBody.string();
                ELog.e(TAG, "--onCallApiSuccess:" + listJsonResult);
                UserInfoResult userInfoResult = mGson.fromJson(listJsonResult, UserInfoResult.class);
                if (userInfoResult != null) {
                    String code = userInfoResult.getCode();
                    // A null code throws NullPointerException here, which the catch below logs;
                    // -99 sends the user to login, and any other non-200 code shows the server
                    // message.
                    switch (code) {
                        case "200":
                            UserInfoResult.DataBean data = userInfoResult.getData();
                            setViewToDate(data);
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            String msg = userInfoResult.getMsg();
                            toast(msg);
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e2) {
                e2.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e2);
            }
        } else if (mSaveDefaultCall != null && mSaveDefaultCall.request().equals(call.request())) {
            // The dialog opened in setFileToServer closes on any save reply, whatever its code.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            try {
                String listJsonResult;
                listJsonResult = responseBody.string();
                ELog.e(TAG, "-mSaveDefaultCall-onCallApiSuccess:" + listJsonResult);
                CommonResult commonResult = mGson.fromJson(listJsonResult, CommonResult.class);

                if (commonResult != null) {
                    String code = commonResult.getCode();
                    switch (code) {
                        case "200":
                            // Kept until exit, when setClick posts it inside
                            // RefreshPhotoMainEvent.
                            hasFix=true;
                            break;
                        case "-99":
                            RangerContext.getInstance().startToLoginActivity(this, false);
                            ELog.e(TAG, "别的地方登录！");
                            break;
                        default:
                            String msg = commonResult.getMsg();
                            toast(msg);
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e2) {
                e2.printStackTrace();
                ELog.e(TAG, "----onCallApiFailure---" + e2);
            }
        }


    }

    /**
     * An empty name, phone or getCername value clears the old text, but an empty image URL leaves
     * the current avatar in place.
     */
    private void setViewToDate(UserInfoResult.DataBean data) {
        if (!TextUtils.isEmpty(data.getHeadImg())) {
            mAsyncImageView.setResource(Uri.parse(data.getHeadImg()));
        }

        if (!TextUtils.isEmpty(data.getUserName())) {
            mTextView1.setText(data.getUserName());
        } else {
            mTextView1.setText("");
        }
        if (!TextUtils.isEmpty(data.getPhone())) {
            mTextView2.setText(data.getPhone());
        } else {
            mTextView2.setText("");
        }
        if (!TextUtils.isEmpty(data.getCername())) {
            mTextView3.setText(data.getCername());
        } else {
            mTextView3.setText("");
        }
    }

    @Override
    public void onCallApiFailure(Call call, Throwable e) {

        if (mDialog != null) {
            mDialog.dismiss();
        }
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(this, "" + e);
    }

    private Uri mTakePictureUri;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relay1) {
            Intent intent = new Intent();
            // Limits the selector to one picture. Request code 23 is not checked later, because
            // onActivityResult switches on resultCode.
            intent.putExtra("road_image_select_num", 1);
            intent.putExtra("sendOrigin", false);
            intent.setClass(this, RangerPictureSelectorActivity.class);
            startActivityForResult(intent, 23);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK and 11 run the same steps: show the first picked file, pass its URI to
        // BitMapUtils, then upload its raw path.
        switch (resultCode) {
            case RESULT_OK:
                if (data.hasExtra("picList")) {
                    ArrayList<RangerPictureSelectorActivity.PicItem> resultList = (ArrayList<RangerPictureSelectorActivity.PicItem>) data.getSerializableExtra("picList");
                    if (resultList != null && resultList.size() > 0) {
                        mTakePictureUri = Uri.parse("file://" + resultList.get(0).uri);
                        mAsyncImageView.setResource(mTakePictureUri);

                        BitMapUtils.getBitmapFormUriToFile(this, mTakePictureUri);
                        String uploadFilePath = resultList.get(0).uri;
                        setFileToServer(uploadFilePath);
                    }
                }
                break;
            // 拍照返回
            case 11:
                if (data.hasExtra("picList")) {
                    ArrayList<RangerPictureSelectorActivity.PicItem> resultList = (ArrayList<RangerPictureSelectorActivity.PicItem>) data.getSerializableExtra("picList");
                    if (resultList != null && resultList.size() > 0) {
                        mTakePictureUri = Uri.parse("file://" + resultList.get(0).uri);
                        mAsyncImageView.setResource(mTakePictureUri);
                        BitMapUtils.getBitmapFormUriToFile(this, mTakePictureUri);

                        String uploadFilePath = resultList.get(0).uri;
                        setFileToServer(uploadFilePath);
                    }
                }
                break;
        }
    }

    /**
     * 上传文件到阿里云服务器中
     */
    private void setFileToServer(String uploadFilePath) {
        SharedPreferences preferences = RangerContext.getInstance().getSharedPreferences();
        int userId = preferences.getInt("elion_user_id", 0);
        // Fixed per user, so each new avatar overwrites the previous object: user id 42 gives
        // images/42YZTCarrierHeaderImage.png. setSaveToServer rebuilds the identical string.
        String objectKey = "images/" + userId + "YZTCarrierHeaderImage.png";
        // 构造上传请求。
        ELog.e(TAG, "--uploadFilePath--" + uploadFilePath);
        PutObjectRequest put = new PutObjectRequest(RetrofitService.BUCKETNAME, objectKey, uploadFilePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                ELog.i("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

            }
        });

        // Without an OSS client the method returns before the dialog is shown, so no dialog is
        // left open and the user sees no message.
        if (RangerContext.getInstance().getOss() == null) {
            return;
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        RangerContext.getInstance().getOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                ELog.e(TAG, "UploadSuccess");
                // Runs on the OSS callback thread, which is why setSaveToServer posts its UI work
                // with runOnUiThread.
                setSaveToServer();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                ELog.e(TAG, "onFailure");
                // OSS calls back on its own thread: the message and the dialog belong to the UI thread.
                runOnUiThread(() -> { mDialog.dismiss(); toast("上传头像失败，请重新上传！"); });
                if (clientExcepion != null) clientExcepion.printStackTrace();

                if (serviceException != null) {
                    ELog.e("ErrorCode", serviceException.getErrorCode());
                    ELog.e("RequestId", serviceException.getRequestId());
                    ELog.e("HostId", serviceException.getHostId());
                    ELog.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Records the uploaded object key as the user's head image. It must run only after the OSS
     * upload succeeded, or the stored key would point at a missing or older object.
     */
    private void setSaveToServer() {
        boolean isNetWork = RangerUtils.isNetworkAvailable(this);
        if (isNetWork) {
            if (RangerContext.getInstance() == null) {
                return;
            }
            RetrofitService orderService = new RetrofitAddCookieFactory().
                    getRetrofit().
                    createRetrofitService();
            Gson gson = new Gson();
            SharedPreferences preferences = RangerContext.getInstance().getSharedPreferences();
            int userId = preferences.getInt("elion_user_id", 0);

            RequestBodyEntity.SaveImage saveImage = new RequestBodyEntity.SaveImage();
            saveImage.userId = userId;
            saveImage.headImg = "images/" + userId + "YZTCarrierHeaderImage.png";
            String json = gson.toJson(saveImage);
            mSaveDefaultCall = orderService.saveUserHeadImg(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
            mSaveDefaultCall.enqueue(this);
        } else {
            // This branch is reached from the OSS callback thread, so the dialog and the toast are
            // posted to the UI thread.
            runOnUiThread(() -> {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                Toast.makeText(PersonalInfoActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning without calling super keeps the default back handling from also running, since
        // setClick already finishes the activity with its animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           setClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
