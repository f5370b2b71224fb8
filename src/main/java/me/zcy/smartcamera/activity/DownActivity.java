/*
 * Fetches a QR code image address from the server and shows the image on this screen. onCreate
 * sets the layout and finds the image view, then initView tints the status bar and sends the
 * request. The success callback parses the JSON reply into UrlBean and has Glide load the nested
 * URL into the image view. Dragging from the bottom closes the screen.
 */
package me.zcy.smartcamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.baen.UrlBean;
import me.zcy.smartcamera.http.HttpRequest;
import me.zcy.smartcamera.manager.NetManager;
import me.zcy.smartcamera.manager.onNetCallbackListener;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.SystemBarTintManager;

/**
 * Shows the download QR code loaded from the server.
 */
public class DownActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {
    private static final String TAG = "VideoActivity";
    public static final int REQUEST_TO_CAMERA_SCAN = 22;

    /**
     * Only builds the Intent; the caller has to start it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, DownActivity.class);
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down, this);
        ButterKnife.bind(this);
        // This must be assigned before initView runs, because the request callback loads the
        // picture into this field.
        imageView=(ImageView)findView(R.id.imageView);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setTintColor();

        // The reply is read as a JSON string. The image address sits inside the reply's data
        // object, which is read through getData().getUrl().
        NetManager.http_get(HttpRequest.URL_BASE + "/mobile/detection/queryQRCode", "", "", new onNetCallbackListener() {
            @Override
            public void onSuccess(String requestStr, String result) {
                super.onSuccess(requestStr, result);
                // The answer may come after the screen was closed, when Glide can't load for it.
                if (isDestroyed()) {
                    return;
                }
                UrlBean urlBean = JSON.parseObject(result, UrlBean.class);
                Glide.with(DownActivity.this).load(urlBean.getData().getUrl()).into(imageView);

            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request goes only to the base listener, so the image view keeps its
                // layout default.
                super.onError(throwable);
            }
        });

    }

    private void setTintColor() {
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.top);//通知栏所需颜色
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
