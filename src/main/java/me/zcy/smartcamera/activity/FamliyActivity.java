/*
 * Shows the logged-in user's family members, fetched from the server, in a RecyclerView. The
 * "type_leixing" extra picks one of two modes. In the PAIZHAO mode, tapping a member opens
 * MainActivity with that member, and the add button is hidden. In every other mode, tapping a
 * member opens AddActivity to edit it, the add button opens AddActivity for a new member, and a
 * long press asks before deleting that member. The list is fetched again after a delete and
 * whenever an XZCG event arrives on the EventBus. The subscription starts in onCreate and ends in
 * onDestroy.
 */
package me.zcy.smartcamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;

import java.util.HashMap;
import java.util.List;

import me.zcy.smartcamera.MainActivity;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.baen.FamliyBean;
import me.zcy.smartcamera.http.HttpRequest;
import me.zcy.smartcamera.manager.NetManager;
import me.zcy.smartcamera.manager.onNetCallbackListener;
import me.zcy.smartcamera.tools.MessageEvent;
import me.zcy.smartcamera.tools.MessageType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.manager.SystemBarTintManager;

/**
 * Lists family members; depending on the type, picks a member for a photo or manages members.
 */
public class FamliyActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {
    private static final String TAG = "FamliyActivity";
    @BindView(R.id.textViewGongGao)
    TextView textViewGongGao;
    @BindView(R.id.textViewTitle)
    TextView textViewTitle;
    @BindView(R.id.imageView1)
    ImageButton imageView1;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.famliyAdd)
    ImageButton famliyAdd;

    private CircleListAdapter mAdapter;

    /**
     * Replaced in onCreate by the intent extra. The screen must be started with that extra, as
     * createIntent does, because initView calls equals on this value.
     */
    private String mType = "";

    /**
     * Unlike a plain factory, this starts the activity itself and returns nothing.
     */
    public static void createIntent(Context context, String leixin) {
        Intent intent = new Intent(context, FamliyActivity.class);
        intent.putExtra("type_leixing", leixin);
        context.startActivity(intent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famliy_layout, this);
        ButterKnife.bind(this);
        // Registered before the first load, so a refresh event sent while the screen is open
        // reaches Event below.
        EventBus.getDefault().register(this);

        // Read before initView, because initView chooses its click handling from this value.
        mType = getIntent().getStringExtra("type_leixing");

        initView();
        initData();
        initEvent();
    }

    /**
     * Runs on the main thread, so initNet and the adapter update happen there. Only the XZCG
     * message causes a refetch; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        //刷新页面
        if (event.getMessage().equals(MessageType.XZCG)) {
            initNet();
        }
    }


    @Override
    public void initView() {
        setTintColor();

        // The adapter is attached before initNet, so the reply always has an adapter to fill.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CircleListAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation(2);

        initNet();

        //返回
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Only an exact match with PAIZHAO selects the picking mode. Any other value, including
        // the empty default, falls through to the management branch.
        if (mType.equals(MessageType.PAIZHAO)) {
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<FamliyBean.DataBean> items = adapter.getData();
                    Intent intent = new Intent(context, MainActivity.class);
                    Bundle bundle = new Bundle();
                    // The member is sent under "type_id" through putSerializable, so DataBean has
                    // to be Serializable.
                    bundle.putSerializable("type_id", items.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });
            // INVISIBLE hides the add button but keeps its space in the layout.
            famliyAdd.setVisibility(View.INVISIBLE);
        } else {
            // GONE takes the notice text out of the layout entirely.
            textViewGongGao.setVisibility(View.GONE);
            textViewTitle.setText("家庭成员");
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<FamliyBean.DataBean> items = adapter.getData();
                    // Opens the editor in XGCG mode with the tapped member.
                    AddActivity.newInstance(FamliyActivity.this, MessageType.XGCG, items.get(position));
                }
            });


            famliyAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //新增
                    AddActivity.newInstance(FamliyActivity.this, MessageType.XZCG);
                }
            });
            mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    // Both the list and the position are final, so the dialog callback can read
                    // them later, when the user confirms.
                    final List<FamliyBean.DataBean> items = adapter.getData();
                    DialogUIUtils.showMdAlert(FamliyActivity.this, "成员", "确定删除此成员吗?", new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            // Deletes by the member's id. Nothing changes locally; the row
                            // disappears only when the reload after a successful delete comes
                            // back.
                            initDetele(items.get(position).getId());
                        }

                        @Override
                        public void onNegative() {
                        }
                    }).show();
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }
    }

    /**
     * Sends the member id to the delete endpoint as "familyId". On success it shows a toast and
     * fetches the whole list again. On error it only runs the base handling, so the list stays as
     * it was.
     */
    private void initDetele(String id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("familyId", id);

        NetManager.http_get_list(HttpRequest.FamilyDelete, hashMap, "", "", new onNetCallbackListener() {
            @Override
            public void onSuccess(String requestStr, String result) {
                super.onSuccess(requestStr, result);
                Toast.makeText(FamliyActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                initNet();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }


    /**
     * Sends the logged-in user's id as "userId", which means MyApplication must already hold login
     * data when this runs. It is called from initView, after a delete and on an XZCG event.
     */
    private void initNet() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId", MyApplication.getInstance().getmLoginData().getUserId());


        NetManager.http_get_list(HttpRequest.FamliyUrl, hashMap, "", "", new onNetCallbackListener() {
            @Override
            public void onSuccess(String requestStr, String result) {
                super.onSuccess(requestStr, result);

                FamliyBean mResponse = JSON.parseObject(result, FamliyBean.class);
                // setNewData swaps in the whole fetched list, so calling this again does not
                // duplicate rows.
                mAdapter.setNewData(mResponse.getData());

            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }



    /**
     * Binds each member to the famliy_item row layout, filling the nickname, the gender badge and
     * the avatar.
     */
    private class CircleListAdapter extends BaseQuickAdapter<FamliyBean.DataBean, BaseViewHolder> {
        private Context mContext;

        public CircleListAdapter(Context context) {
            super(R.layout.famliy_item);
            this.mContext = context;
        }


        @Override
        protected void convert(BaseViewHolder helper, FamliyBean.DataBean datas) {

            TextView textViewName = helper.getView(R.id.textViewName);
            ImageView touxiang = helper.getView(R.id.touxiang);
            // The nickname is shown after a fixed label.
            textViewName.setText("昵称:"+datas.getNickName());

            ImageView imageViewSex = helper.getView(R.id.imageViewSex);

            // Only the string "1" gets the blue badge and the img_user avatar. Any other gender
            // value gets the other badge and avatar pair.
            if (datas.getGender().equals("1")) {
                imageViewSex.setImageResource(R.mipmap.icon_sex_blue);
                touxiang.setImageResource(R.mipmap.img_user);
            } else {
                imageViewSex.setImageResource(R.mipmap.nv_xing);
                touxiang.setImageResource(R.mipmap.nv_sheng);
            }


        }

    }


    private void setTintColor() {
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.colorTrans);//通知栏所需颜色
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Either drag direction closes the screen.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check makes the unregister call conditional, so it runs only while the
        // subscription is active.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
