/*
 * Hosts the app's main screen: five bottom tabs drive a non-swiping pager of fragments, and a
 * version check against the server can lead to an in-app APK update. On create, the activity
 * queries the server version. A newer name leads to a storage-permission check, then an update
 * dialog, then a background DownLoadTask whose progress, completion and failure reach
 * handleMessage on the main thread through mHandler. Completion leads to the install-permission
 * check and a package-name and signature match before the APK goes to InstallUtils. Fields such as
 * apkUrl, filepath and isUpdate carry state between these steps, so each must be set before a
 * later step reads it.
 */
package com.melriza.logistics.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.jaeger.library.StatusBarUtil;
import com.ranger.utils.DebugToast;
import com.ranger.utils.ELog;
import com.ranger.utils.InstallUtils;
import com.ranger.utils.RangerUtils;
import com.ranger.widget.NoScrollViewPager;
import com.melriza.logistics.R;
import com.melriza.logistics.RangerContext;
import com.melriza.logistics.RangerEvent;
import com.melriza.logistics.RetrofitService;
import com.melriza.logistics.common.FileDownloadThread;
import com.melriza.logistics.common.RetrofitAddCookieFactory;
import com.melriza.logistics.model.AppInfoResult;
import com.melriza.logistics.model.RequestBodyEntity;
import com.melriza.logistics.ui.fragment.HomeFragment;
import com.melriza.logistics.ui.fragment.MyAccountFragment;
import com.melriza.logistics.ui.fragment.OrderFragment;
import com.melriza.logistics.ui.fragment.home.GoodsOwnerListFragment;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseApiActivity implements View.OnClickListener, Handler.Callback {

    private static final String TAG = "MainActivity";
    /**
     * 主页面viewpager
     */
    private NoScrollViewPager mViewPager;

    private ImageView mHomeImageView;

    private TextView mHomeTextView;

    private ImageView mTransportNumImageView;

    private TextView mTransportNumTextView;

    private ImageView mFindGoodsImageView;

    private TextView mFindGoodsTextView;

    private ImageView mFillUpImageView;

    private TextView mFillUpTextView;

    private ImageView mMyImageView;

    private TextView mMyTextView;

    /**
     * Pager pages in order; ViewPager positions index this list through FragmentPagerAdapter.
     */
    List<Fragment> fragmentList = null;
    /**
     * Created in onCreate on the main thread, so messages posted from DownLoadTask's thread are
     * handled by handleMessage on the main thread.
     */
    private Handler mHandler;
    /**
     * Message codes for handleMessage: 1 carries a downloaded byte count under "size", 2 signals
     * completion, 3 signals failure.
     */
    private final int DOWNLOAD_MESS1 = 1;
    private final int DOWNLOAD_MESS2 = 2;
    private final int DOWNLOAD_MESS3 = 3;
    ProgressBar mProgress;
    /**
     * APK address from the version response, read by the confirm button and by checkShowDialog.
     */
    String apkUrl;
    /**
     * Local path chosen by download() and read later by installDownloadedApk, so installing relies
     * on a download having set it first.
     */
    String filepath;
    TextView mCurrentProgress;
    /**
     * Time of the last Back press that showed the exit toast; 0 means none yet.
     */
    private long exitTime = 0;

    /**
     * {versionCode, versionName} of the installed app from getVersionInfo; both entries are null
     * if the lookup failed.
     */
    String[] versionInfo;
    /**
     * True when the server marks the update as forced; it changes the dialog layout and hides the
     * cancel button after a failed download.
     */
    private boolean isUpdate = false;
    TextView mCancelTextView;
    TextView mQueryTextView;
    TextView mVersionTextView;
    LinearLayout mUpdateLL;
    AlertDialog updateAlertDialog;
    String mVersionName;
    String mUpdateVersionName;

    /**
     * Kept so that onCallApiSuccess can recognise this query's response by comparing requests.
     */
    private Call<ResponseBody> mQueryAppVersionCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        ImmersionBar.with(this).init();
        mViewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);

        mHomeImageView = (ImageView) findViewById(R.id.img1);
        mTransportNumImageView = (ImageView) findViewById(R.id.img2);
        mFindGoodsImageView = (ImageView) findViewById(R.id.img3);
        mFillUpImageView = (ImageView) findViewById(R.id.img4);
        mMyImageView = (ImageView) findViewById(R.id.img5);

        mHomeTextView = (TextView) findViewById(R.id.text1);
        mTransportNumTextView = (TextView) findViewById(R.id.text2);
        mFindGoodsTextView = (TextView) findViewById(R.id.text3);
        mFillUpTextView = (TextView) findViewById(R.id.text4);
        mMyTextView = (TextView) findViewById(R.id.text5);

        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.relay1);
        RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.relay2);
        RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.relay3);
        RelativeLayout layout4 = (RelativeLayout) findViewById(R.id.relay4);
        RelativeLayout layout5 = (RelativeLayout) findViewById(R.id.relay5);

        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);

        // Highlights the first tab to match the pager's starting page 0, which is set below.
        changeBottomTabState(0);

        fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new GoodsOwnerListFragment());
        fragmentList.add(new OrderFragment());
        fragmentList.add(new MyAccountFragment());
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0, false);
        // With four pages, an off-screen limit of 3 keeps every page created whichever one is
        // selected.
        mViewPager.setOffscreenPageLimit(3);

        //查新版本
        versionInfo = getVersionInfo();
        // versionInfo must be filled before the query is sent, because onCallApiSuccess reads
        // versionInfo[1]. mHandler is also set here, before any download can start.
        mHandler = new Handler(this);
        queryAppVersion(this);

        // Registers with the event bus only when the runtime class is exactly MainActivity, not a
        // subclass, and isRegistered guards against registering twice. onDestroy unregisters under
        // the same check.
        if ("MainActivity".equals(this.getClass().getSimpleName())) {
            if (!RangerContext.getInstance().getEventBus().isRegistered(this))
                RangerContext.getInstance().getEventBus().register(this);
        }

    }

    /**
     * Lets other screens switch tabs through the event bus: flag 1 selects page 1 and flag 2
     * selects page 2, with the bottom bar updated to match. Other flags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangerEvent.HomeMainEvent event) {
        if (event.flag == 1) {
            changeBottomTabState(1);
            mViewPager.setCurrentItem(1, false);

        } else if (event.flag == 2) {

            changeBottomTabState(2);
            mViewPager.setCurrentItem(2, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ("MainActivity".equals(this.getClass().getSimpleName())) {
            RangerContext.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Serves pages straight from fragmentList, so the page count is that list's size.
     */
    private class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private FragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Get the Version code and name from app
     *
     * @return String[] {"versionCode","versionName"}
     */
    private String[] getVersionInfo() {
        String[] ss = new String[2];
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            ss[0] = String.valueOf(info.versionCode);
            ss[1] = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the exception is only printed and both entries stay null.
        return ss;
    }

    /**
     * Compares dot-separated version names part by part and returns a negative, zero or positive
     * result, like compareTo. Missing parts count as "0", so "1.2" equals "1.2.0". Parts made only
     * of digits compare as BigInteger, so "1.10" is later than "1.9" (10 > 9) and long numbers
     * cannot overflow. Any other pair compares as plain strings. A null argument throws
     * NullPointerException, which onCallApiSuccess catches.
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c = (x.matches("\\d+") && y.matches("\\d+"))
                    ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Update the bottom tab state
     *
     * @param position position
     */
    private void changeBottomTabState(int position) {
        // position is the pager page index, not the tab's place on screen. 1 lights the third tab
        // (text3/img3) and 2 lights the second (text2/img2), matching the relay3 and relay2 clicks
        // that select pages 1 and 2. Every tab that does not match is reset to the normal colour
        // and icon.
        mHomeTextView.setTextColor(ContextCompat.getColor(this, (position == 0 ? R.color.ranger_bottom_select : R.color.ranger_bottom_normal)));
        mTransportNumTextView.setTextColor(ContextCompat.getColor(this, (position == 2 ? R.color.ranger_bottom_select : R.color.ranger_bottom_normal)));
        mFindGoodsTextView.setTextColor(ContextCompat.getColor(this, (position == 1 ? R.color.ranger_bottom_select : R.color.ranger_bottom_normal)));
        mFillUpTextView.setTextColor(ContextCompat.getColor(this, (position == 3 ? R.color.ranger_bottom_select : R.color.ranger_bottom_normal)));
        mMyTextView.setTextColor(ContextCompat.getColor(this, (position == 4 ? R.color.ranger_bottom_select : R.color.ranger_bottom_normal)));

        mHomeImageView.setImageDrawable(ContextCompat.getDrawable(this, (position == 0 ? R.mipmap.first_pressed : R.mipmap.first_normal)));
        mTransportNumImageView.setImageDrawable(ContextCompat.getDrawable(this, (position == 2 ? R.mipmap.second_pressed : R.mipmap.second_normal)));
        mFindGoodsImageView.setImageDrawable(ContextCompat.getDrawable(this, (position == 1 ? R.mipmap.three_pressed : R.mipmap.three_normal)));
        mFillUpImageView.setImageDrawable(ContextCompat.getDrawable(this, (position == 3 ? R.mipmap.four_pressed : R.mipmap.four_normal)));
        mMyImageView.setImageDrawable(ContextCompat.getDrawable(this, (position == 4 ? R.mipmap.five_pressed : R.mipmap.five_normal)));

    }


    // Retrofit:查询app版本更新
    public void queryAppVersion(Context context) {
        // Without a network, only a toast is shown and the check is not retried here.
        if (RangerUtils.isNetworkAvailable(context)) {
            if (RangerContext.getInstance() != null) {
                RetrofitAddCookieFactory factory = new RetrofitAddCookieFactory();
                RetrofitService service = factory.getRetrofit().createRetrofitService();
                RequestBodyEntity.UpdateVersion updateVersion = new RequestBodyEntity.UpdateVersion();
                // The request body is the Gson JSON of an UpdateVersion with phoneType 0.
                updateVersion.phoneType = 0;
                Gson gson = new Gson();
                String json = gson.toJson(updateVersion);

                mQueryAppVersionCall = service.getAppVersion(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
                // The call runs asynchronously with this activity passed as the callback;
                // onCallApiSuccess picks out its response by request.
                mQueryAppVersionCall.enqueue(this);
            }
        } else {
            Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Acts only on the version query's response, and only when the server code is "200"; any other
     * code leaves the screen unchanged. The body is read once with string(). A missing body,
     * missing data or a null code raises an exception that the catch below logs, so no dialog
     * appears.
     */
    @Override
    public void onCallApiSuccess(Call call, Response response) {
        AppInfoResult mAppInfoResult = null;
        Gson gson = new Gson();
        ResponseBody mBody = (ResponseBody) response.body();

        if (mQueryAppVersionCall != null && mQueryAppVersionCall.request().equals(call.request())) {
            try {

                String str = mBody.string();
                ELog.e(TAG, "-mQueryAppVersionCall-onCallApiSuccess:" + str);
                mAppInfoResult = gson.fromJson(str, AppInfoResult.class);
                if (mAppInfoResult != null) {
                    String code = mAppInfoResult.getCode();
                    switch (code) {
                        case "200":
                            mVersionName = versionInfo[1];
                            mUpdateVersionName = mAppInfoResult.getData().getAppVersion();
                            // An update is offered only when the installed versionName is lower
                            // than the server's appVersion, compared part by part as numbers.
                            // Equal or later names show nothing.
                            if (compareVersionNames(mVersionName, mUpdateVersionName) < 0) {
                                apkUrl = mAppInfoResult.getData().getAppUrl();
                                // A value of 1 means a forced update. Either way checkPermission
                                // runs next, and the flag stored in the field decides how the
                                // dialog behaves.
                                int isUpdate = mAppInfoResult.getData().getIsUpdate();
                                // 当前需要强制升级
                                if (isUpdate == 1) {
                                    this.isUpdate = true;
                                    checkPermission();

                                } else {//当前不需要强制升级
                                    this.isUpdate = false;
                                    checkPermission();
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }

            } catch (IOException | NullPointerException | JsonSyntaxException | IllegalStateException e) {
                e.printStackTrace();
                ELog.e(TAG, "--mQueryAppVersionCall--onCallApiFailure---" + e);
            }
        }
    }

    /**
     * Only logs and shows a debug toast; no retry or dialog follows.
     */
    @Override
    public void onCallApiFailure(Call call, Throwable e) {
        ELog.e(TAG, "----onCallApiFailure---" + e);
        DebugToast.show(this, "" + e);

    }


    /**
     * The bottom tabs relay1 to relay5 select pager pages 0, 2, 1, 3 and 4 in that order. The two
     * update-dialog buttons are handled here as well.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relay1:
                changeBottomTabState(0);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.relay2:

                changeBottomTabState(2);
                mViewPager.setCurrentItem(2, false);
                // Asks for the options menu to be rebuilt for the newly shown page.
                this.supportInvalidateOptionsMenu();

                break;
            case R.id.relay3:
                changeBottomTabState(1);
                mViewPager.setCurrentItem(1, false);
                this.supportInvalidateOptionsMenu();

                break;
            case R.id.relay4:
                changeBottomTabState(3);
                mViewPager.setCurrentItem(3, false);
                this.supportInvalidateOptionsMenu();

                break;
            case R.id.relay5:
                // Posts a photo refresh event before switching to the fifth tab.
                RangerContext.getInstance().getEventBus().post(RangerEvent.RefreshPhotoMainEvent.obtain(true));

                changeBottomTabState(4);
                mViewPager.setCurrentItem(4, false);

                break;
            case R.id.cancel_tv:
                if (updateAlertDialog != null) {
                    // Dismissing ends the update flow for this check, and nothing is downloaded.
                    updateAlertDialog.dismiss();
                }
                break;

            case R.id.query_tv:

                // cancel_tv and query_tv live in the update dialog. showUpdateDialog registers
                // this activity as their click listener.
                if (!TextUtils.isEmpty(apkUrl)) {
                    mUpdateLL.setVisibility(View.GONE);
                    mCurrentProgress.setVisibility(View.VISIBLE);
                    mCurrentProgress.setText("0%");
                    download(apkUrl, Environment.getExternalStorageDirectory());
                }
                break;

            default:
                break;

        }
    }

    /**
     * Back never reaches the superclass handler; it goes to exit(), which needs two presses within
     * two seconds.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Example: exitTime starts at 0, so the first press is more than 2000 ms later and shows
        // the toast. A second press 1500 ms after it finishes the activity and ends the process.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Makes the status bar fully transparent (alpha 0) for screens whose fragments draw an image
     * under it.
     */
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    // 检查权限
    private void checkPermission() {
        // On API 16 and later, read and write storage access must both be held before the update
        // dialog appears; below that, the dialog opens straight away. A denial shows a toast and
        // no dialog.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            boolean result = PermissionsUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result) {

                checkShowDialog();
            } else {
                PermissionsUtil.requestPermission(MainActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        checkShowDialog();
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        toast("请打开用户权限！");
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            checkShowDialog();
        }
    }

    /**
     * Request code 100 pairs with the install-permission request in checkInstallPermission. If it
     * is granted, the APK is installed. Otherwise the unknown-sources settings screen opens with
     * request code 101, and onActivityResult checks again on return.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installDownloadedApk();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, 101);
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so Back cannot close it. The layout is set on the
     * window after show(), and the dialog's views are looked up from that window. A forced update
     * shows only the progress text; an optional one shows the cancel and confirm buttons first.
     */
    private void showUpdateDialog() {
        updateAlertDialog = new AlertDialog.Builder(this).create();
        updateAlertDialog.setCancelable(false);
        updateAlertDialog.show();
        Window window = updateAlertDialog.getWindow();
        window.setContentView(R.layout.ranger_update_progress);
        mProgress = (ProgressBar) window.findViewById(R.id.progressbar);
        mCurrentProgress = (TextView) window.findViewById(R.id.text1);
        mVersionTextView = (TextView) window.findViewById(R.id.version_tv);
        mUpdateLL = (LinearLayout) window.findViewById(R.id.update_ll);
        mCancelTextView = (TextView) window.findViewById(R.id.cancel_tv);
        mQueryTextView = (TextView) window.findViewById(R.id.query_tv);

        mProgress.setProgress(0);
        mVersionTextView.setText("亿兆通 V" + mUpdateVersionName);
        mCancelTextView.setOnClickListener(this);
        mQueryTextView.setOnClickListener(this);
        if (this.isUpdate) {
            mUpdateLL.setVisibility(View.GONE);
            mCurrentProgress.setVisibility(View.VISIBLE);
        } else {
            mCurrentProgress.setVisibility(View.GONE);
            mUpdateLL.setVisibility(View.VISIBLE);
        }
    }

    // 强制升级时直接开始下载，否则先让用户确认
    private void checkShowDialog() {
        // A forced update with an empty apkUrl shows nothing at all.
        if (this.isUpdate) {
            if (!TextUtils.isEmpty(apkUrl)) {
                showUpdateDialog();
                download(apkUrl, Environment.getExternalStorageDirectory());
            }
        } else {
            showUpdateDialog();
        }
    }


    /**
     * Background thread that learns the file size, starts threadNum FileDownloadThread workers on
     * one target file and polls their totals. It reports to mHandler with the DOWNLOAD_MESS codes.
     */
    private class DownLoadTask extends Thread {

        private String downloadUrl;
        private String filePath;
        private int blockSize, threadNum;

        private DownLoadTask(String downloadUrl, int threadNum, String filePath) {
            this.downloadUrl = downloadUrl;
            this.threadNum = threadNum;
            this.filePath = filePath;
        }

        public void run() {

            FileDownloadThread[] threads = new FileDownloadThread[threadNum];
            try {
                URL url = new URL(downloadUrl);
                ELog.e(TAG, "download file http path:" + downloadUrl);
                //建立一个远程连接句柄，此时尚未真正连接
                URLConnection conn = url.openConnection();
                //开始实际的连接
                int fileSize = conn.getContentLength();//根据响应获取文件大小
                // getContentLength makes the request to read the size. The connection is then
                // released, as it is used for nothing else.
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
                // A length of -1 (unknown) or 0 ends the task before any thread starts or any
                // progress message is sent, and the dialog offers a retry.
                if (fileSize <= 0) {
                    System.out.println("读取文件失败");
                    mHandler.sendEmptyMessage(DOWNLOAD_MESS3);
                    return;
                }
                //设置ProgressBar the maximum value
                mProgress.setMax(fileSize);

                //计算每条线程下载的数据长度
                blockSize = (fileSize % threadNum) == 0 ? fileSize / threadNum : fileSize / threadNum + 1;
                ELog.d(TAG, "fileSize:" + fileSize + "  blockSize:");
                File file = new File(filePath);
                // blockSize is fileSize divided by threadNum, rounded up: 1001 bytes over 3
                // threads gives 334, and over 1 thread (as download() uses) gives 1001. Each
                // worker gets that size and its 1-based index.
                for (int i = 0; i < threads.length; i++) {
                    //启动线程，分别下载每个线程需要下载的部分
                    threads[i] = new FileDownloadThread(url, file, blockSize, (i + 1));
                    threads[i].setName("Thread:" + i);
                    threads[i].start();
                }
                // Polls every 50 ms until every worker reports completed, summing their downloaded
                // lengths in each round.
                boolean isFinished = false;
                int downloadedAllSize = 0;
                while (!isFinished) {
                    isFinished = true;
                    //Current downloaded total
                    downloadedAllSize = 0;
                    for (FileDownloadThread downLoadThread : threads) {
                        downloadedAllSize += downLoadThread.getDownloadLength();
                        if (!downLoadThread.isCompleted()) {
                            isFinished = false;
                        }
                    }
                    //通知handler去更新视图组件
                    Message message = Message.obtain();
                    // Each round sends the current total to the main thread as a progress message.
                    message.what = DOWNLOAD_MESS1;
                    message.getData().putInt("size", downloadedAllSize);
                    mHandler.sendMessage(message);
                    Thread.sleep(50);
                    // When the total matches fileSize, completion is posted with a 2000 ms delay;
                    // handleMessage then shows a toast and starts the install checks.
                    if (downloadedAllSize == fileSize) {
                        Message msg2 = Message.obtain();
                        msg2.what = DOWNLOAD_MESS2;
                        mHandler.sendMessageDelayed(msg2, 2000);
                    }
                }
                Log.d(TAG, " all of downloadSize:" + downloadedAllSize);
                // A thread that failed reports completed with its block short, so the dialog
                // offers a retry.
                if (downloadedAllSize != fileSize) {
                    mHandler.sendEmptyMessage(DOWNLOAD_MESS3);
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                // A bad URL, a network error or an interruption is reported as a failure, so the
                // dialog can offer a retry.
                mHandler.sendEmptyMessage(DOWNLOAD_MESS3);
            }

        }
    }

    /**
     * Returns quietly on an empty path. Otherwise it makes the logistics folder under external
     * storage (one level, via mkdir) and derives the file name from the URL. It stores the full
     * path in filepath for the later install and starts a single-thread DownLoadTask.
     */
    private void download(String path, File file) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        String filepathdir = android.os.Environment.getExternalStorageDirectory() + "/logistics/";
        File filedir = new File(filepathdir);
        if (!filedir.exists()) {
            filedir.mkdir();
        }
        //获得下载文件名称
        String[] fileStr = path.split("[/ :  - _ # %]");
        // The regex splits on slash, space, colon, underscore, hash and percent, and the last
        // piece becomes the file name: a path ending in /app_v2.apk gives v2.apk.
        String str = fileStr[fileStr.length - 1];
        //下载后文件名字
        filepath = filepathdir + str;
        ELog.e(TAG, "download file  path:" + filepath);
        new DownLoadTask(path, 1, filepath).start();
    }

    /**
     * Request code 101 is the return from the unknown-sources settings screen opened in
     * onRequestPermissionsResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            checkInstallPermission();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DOWNLOAD_MESS1:
                mProgress.setProgress(msg.getData().getInt("size"));
                // The percentage is progress over max, truncated: 512 of 2048 bytes gives 0.25 and
                // shows 25%.
                float num = (float) mProgress.getProgress() / (float) mProgress.getMax();

                int result = (int) (num * 100);
                mCurrentProgress.setText(result + "%");
                break;

            case DOWNLOAD_MESS2:
                Toast.makeText(this, "下载完成！", Toast.LENGTH_LONG).show();

                checkInstallPermission();
                break;
            // On failure the confirm button returns so the user can retry. In a forced update the
            // cancel button is hidden, so retrying is the only choice, since the dialog cannot be
            // cancelled.
            case DOWNLOAD_MESS3:
                Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
                mCurrentProgress.setVisibility(View.GONE);
                mUpdateLL.setVisibility(View.VISIBLE);
                if (this.isUpdate) {
                    mCancelTextView.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    // 适配8.0安装权限
    private void checkInstallPermission() {
        // From API 26 the app must be allowed to install packages. If it is not,
        // REQUEST_INSTALL_PACKAGES is requested with code 100 and the answer arrives in
        // onRequestPermissionsResult. Older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                installDownloadedApk();
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 100);
            }
        } else {
            installDownloadedApk();
        }
    }

    // 安装前确认安装包与当前应用包名和签名一致
    private void installDownloadedApk() {
        // filepath comes from the last download() call. A mismatched or unreadable file shows a
        // toast, and nothing is installed.
        File apk = new File(filepath);
        if (isSignedLikeThisApp(apk)) {
            InstallUtils.install(this, apk);
        } else {
            Toast.makeText(this, "安装包校验失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Accepts the APK only if it parses, carries signatures and has this app's package name, and
     * only if its signature set equals the installed app's. Comparing them as sets ignores order,
     * so the same certificates listed in a different order still match. A failed lookup of the
     * installed package returns false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
