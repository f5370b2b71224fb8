package me.zcy.smartcamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIDateTimeSaveListener;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.baen.AddRequestBean;
import me.zcy.smartcamera.baen.Family;
import me.zcy.smartcamera.baen.FamliyBean;
import me.zcy.smartcamera.http.HttpRequest;
import me.zcy.smartcamera.manager.NetManager;
import me.zcy.smartcamera.manager.onNetCallbackListener;
import me.zcy.smartcamera.tools.EditTextWithScrollView;
import me.zcy.smartcamera.tools.MessageEvent;
import me.zcy.smartcamera.tools.MessageType;
import me.zcy.smartcamera.tools.SpUtil;
import me.zcy.smartcamera.tools.Utils;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.manager.SystemBarTintManager;

public class AddActivity extends BaseActivity {

    @BindView(R.id.titleCenterName)
    TextView titleCenterName;

    @BindView(R.id.titleLeft)
    ImageView titleLeft;

    @BindView(R.id.textView1)
    EditTextWithScrollView textView1;

    @BindView(R.id.textView2)
    EditTextWithScrollView textView2;

    @BindView(R.id.textView3)
    EditTextWithScrollView textView3;

    @BindView(R.id.textView4)
    EditTextWithScrollView textView4;

    @BindView(R.id.textView5)
    TextView textView5;


    @BindView(R.id.linearImageView)
    LinearLayout linearImageView;

    @BindView(R.id.imageView)
    ImageView imageView;

    @BindView(R.id.checkBox_1)
    RadioButton checkBox_1;

    @BindView(R.id.checkBox_2)
    RadioButton checkBox_2;

    @BindView(R.id.checkBox_3)
    RadioButton checkBox_3;

    @BindView(R.id.checkBox_4)
    RadioButton checkBox_4;

    @BindView(R.id.checkBox_5)
    RadioButton checkBox_5;

    @BindView(R.id.checkBox_6)
    RadioButton checkBox_6;

    @BindView(R.id.checkBox_7)
    RadioButton checkBox_7;

    @BindView(R.id.checkBox_8)
    RadioButton checkBox_8;

    @BindView(R.id.checkBox_9)
    RadioButton checkBox_9;

    @BindView(R.id.linear6)
    LinearLayout linear6;

    @BindView(R.id.viewLine)
    View viewLine;


    @BindView(R.id.radio_Top)
    RadioGroup radio_Top;

    @BindView(R.id.radio_Down)
    RadioGroup radio_Down;

    @BindView(R.id.linear4)
    LinearLayout linear4;

    @BindView(R.id.viewLine1)
    View viewLine1;


    @BindView(R.id.textViewPost)
    TextView textViewPost;

    private ArrayList<String> imagePath = new ArrayList<>();
    /**
     * 缓存图片的URL
     */
    private String mUrl;
    /**
     * 类型
     */
    private String stringType;
    /**
     * 家庭成员bean
     */
    private FamliyBean.DataBean famliyBean;
    private boolean isUser = false;

    private Family mFamliyBean;//个人保存的信息


    /**
     * 适用于新增
     */
    public static void newInstance(Context activity, String string) {
        // Launch for adding. Only "type_tag" is set, so famliyBean reads back as null in initView
        // and initEdit fills nothing.
        Intent intent = new Intent(activity, AddActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("type_tag", string);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 适用于编辑
     */
    public static void newInstance(Context activity, String string, FamliyBean.DataBean famliyBean) {
        Intent intent = new Intent(activity, AddActivity.class);
        Bundle bundle = new Bundle();
        // Launch for editing. The record goes under "type_id" and the tag straight onto the
        // intent; putExtras merges both into the extras that initView reads.
        bundle.putSerializable("type_id", famliyBean);
        intent.putExtra("type_tag", string);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ButterKnife has to bind before initView, because initView touches the bound views right
        // away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity);
        ButterKnife.bind(this);
        initView();
    }


    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * 设置沉浸式
     */
    private void setTintColor() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.white);

    }

    @Override
    public void initView() {
        // Assumes a launch through newInstance: the extras and "type_tag" must be present, since
        // stringType is dereferenced just below.
        Bundle bundle = getIntent().getExtras();
        stringType = bundle.getString("type_tag");
        famliyBean = (FamliyBean.DataBean) bundle.getSerializable("type_id");

        setTintColor();

        titleCenterName.setText("家庭成员");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The LGAD mode fills from the locally stored profile; every other mode fills from the
        // passed record, if there is one.
        if (stringType.equals(MessageType.LGAD)) {
            initLogin();
        } else {
            initEdit();
        }

        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time. The chosen text is shown as it is and sent
                // as is by initData.
                DialogUIUtils.showDatePick(AddActivity.this, Gravity.CENTER, "出生日期", System.currentTimeMillis(), 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        textView5.setText(selectedDate);
                    }
                }).show();
            }
        });

        final ArrayList<TieBean> arrayList = new ArrayList<>();
        arrayList.add(new TieBean("相册"));
        arrayList.add(new TieBean("拍照"));


        linearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the album ("相册"), any other position is the camera, following the
                // order of arrayList.
                DialogUIUtils.showSheet(getActivity(), arrayList, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        if (position == 0) {
                            // With selectCount(1), the result holds one file, so only index 0 is
                            // read. Its thumbnail path becomes the preview.
                            Album.album(AddActivity.this)
                                    .multipleChoice()
                                    .camera(false)
                                    .selectCount(1)
                                    .onResult(new Action<ArrayList<AlbumFile>>() {
                                        @Override
                                        public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                            // mUrl only holds the last picked path; initData never
                                            // adds it to the request.
                                            mUrl = result.get(0).getThumbPath();

                                            Glide.with(AddActivity.this)
                                                    .load(mUrl)
                                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                    .into(imageView);
                                        }
                                    })
                                    .onCancel(new Action<String>() {
                                        @Override
                                        public void onAction(@NonNull String result) {
                                        }
                                    })
                                    .start();

                        } else {
                            Album.camera(AddActivity.this)
                                    .image()
                                    .onResult(new Action<String>() {
                                        @Override
                                        public void onAction(String result) {
                                            // For the camera, the result string is the captured
                                            // file path itself.
                                            mUrl = result;
                                            Glide.with(AddActivity.this)
                                                    .load(result)
                                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                    .into(imageView);
                                        }
                                    })
                                    .onCancel(new Action<String>() {
                                        @Override
                                        public void onAction(String result) {
                                        }
                                    })
                                    .start();
                        }

                    }

                    @Override
                    public void onBottomBtnClick() {

                    }
                }).show();
            }
        });
        textViewPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * 登录
     */
    private void initLogin() {
        // Hiding the phone row (linear4) and the relation row (linear6) also changes initData.
        // With them gone, the phone is not required and no relation is read from the buttons.
        if (stringType.equals(MessageType.LGAD)) {
            titleCenterName.setText("完善个人信息");
            mFamliyBean = (Family) SpUtil.getObject(this, "mFamily");
            linear4.setVisibility(View.GONE);
            viewLine1.setVisibility(View.GONE);
            linear6.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            // Any exception, such as a null gender or a non-numeric birth, skips the remaining
            // fields and leaves them blank.
            try {
                textView1.setText(mFamliyBean.getNickName());

                if (mFamliyBean.getHeight() != null) {
                    textView2.setText(mFamliyBean.getHeight());
                }

                if (mFamliyBean.getWeight() != null) {
                    textView3.setText(mFamliyBean.getWeight());
                }

                if (mFamliyBean.getBirth() != null && !mFamliyBean.getBirth().isEmpty()) {
                    // Birth is stored as a numeric timestamp string. Long.valueOf throws on
                    // anything else.
                    textView5.setText(Utils.stampToDate(Long.valueOf(mFamliyBean.getBirth())));
                }
                if (mFamliyBean.getPhone() != null && !textView4.getText().toString().isEmpty()) {
                    textView4.setText(mFamliyBean.getPhone());
                }

                // Gender "1" selects checkBox_1 and "0" selects checkBox_2. Any other value leaves
                // both unchecked.
                if (mFamliyBean.getGender().equals("1")) {
                    radio_Top.check(checkBox_1.getId());
                }
                if (mFamliyBean.getGender().equals("0")) {
                    radio_Top.check(checkBox_2.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 编辑
     */
    private void initEdit() {
        // Null in add mode, so the form stays empty.
        if (famliyBean != null) {
            try {
                textView1.setText(famliyBean.getNickName());

                if (famliyBean.getHeight() != null) {
                    textView2.setText(famliyBean.getHeight());
                }

                if (famliyBean.getWeight() != null) {
                    textView3.setText(famliyBean.getWeight());
                }

                if (famliyBean.getPhone() != null) {
                    textView4.setText(famliyBean.getPhone());
                }

                if (famliyBean.getBirth() != null && !famliyBean.getBirth().isEmpty()) {
                    textView5.setText(Utils.stampToDate(Long.valueOf(famliyBean.getBirth())));
                }

                if (famliyBean.getGender().equals("1")) {
                    radio_Top.check(checkBox_1.getId());
                }
                if (famliyBean.getGender().equals("0")) {
                    radio_Top.check(checkBox_2.getId());
                }

                // Relation codes "1" to "6" map to checkBox_3 to checkBox_8 in order.
                if (famliyBean.getRealtion().equals("1")) {
                    radio_Down.check(checkBox_3.getId());
                }
                if (famliyBean.getRealtion().equals("2")) {
                    radio_Down.check(checkBox_4.getId());
                }
                if (famliyBean.getRealtion().equals("3")) {
                    radio_Down.check(checkBox_5.getId());
                }
                if (famliyBean.getRealtion().equals("4")) {
                    radio_Down.check(checkBox_6.getId());
                }
                if (famliyBean.getRealtion().equals("5")) {
                    radio_Down.check(checkBox_7.getId());
                }
                if (famliyBean.getRealtion().equals("6")) {
                    radio_Down.check(checkBox_8.getId());
                }
                // Relation "0" marks the account holder's own record. The phone and relation rows
                // are hidden just as in the LGAD mode.
                if (famliyBean.getRealtion().equals("0")) {
                    linear4.setVisibility(View.GONE);
                    viewLine1.setVisibility(View.GONE);
                    linear6.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData() {
        AddRequestBean addRequestBean = new AddRequestBean();
        // The nickname is the only field checked before anything else; a blank one stops here with
        // no request.
        if (textView1.getText() == null || textView1.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        addRequestBean.setNickName(textView1.getText().toString().trim());
        if (textView2.getText() != null && !textView2.getText().toString().trim().isEmpty()) {
            // Height and weight are optional, but when present they must parse as decimals, or
            // Double.valueOf throws.
            addRequestBean.setHeight(Double.valueOf(textView2.getText().toString().trim()));
        }
        if (textView3.getText() != null && !textView3.getText().toString().trim().isEmpty()) {
            addRequestBean.setWeight(Double.valueOf(textView3.getText().toString().trim()));
        }
        // The phone is required only while its row is visible, so not in LGAD mode and not for a
        // relation "0" record.
        if (linear4.getVisibility() == View.VISIBLE) {
            if (textView4.getText() == null || textView4.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "电话号码未填写", Toast.LENGTH_SHORT).show();
                return;
            } else {
                addRequestBean.setPhone(textView4.getText().toString().trim());
            }
        }


        // Birth is required, and it is sent as the displayed date text, not as a timestamp.
        if (textView5.getText() != null && !textView5.getText().toString().trim().isEmpty()) {
            addRequestBean.setBirth(textView5.getText().toString().trim());
        } else {
            Toast.makeText(this, "出生日期未填写", Toast.LENGTH_SHORT).show();
            return;
        }
        // If neither gender button is checked, no gender is set.
        if (checkBox_1.isChecked()) {
            addRequestBean.setGender("1");
        }
        if (checkBox_2.isChecked()) {
            addRequestBean.setGender("0");

        }
        // The relation comes from the buttons only while its row is visible; otherwise later steps
        // may set it.
        if (linear6.getVisibility() == View.VISIBLE) {
            if (checkBox_3.isChecked()) {
                addRequestBean.setRealtion(1);
            }
            if (checkBox_4.isChecked()) {
                addRequestBean.setRealtion(2);
            }
            if (checkBox_5.isChecked()) {
                addRequestBean.setRealtion(3);
            }
            if (checkBox_6.isChecked()) {
                addRequestBean.setRealtion(4);
            }
            if (checkBox_7.isChecked()) {
                addRequestBean.setRealtion(5);
            }
            if (checkBox_8.isChecked()) {
                addRequestBean.setRealtion(6);
            }
        }
        System.out.println("addRequestBean = " + addRequestBean.getRealtion());
        if (famliyBean != null) {
            // For the own record, any typed phone is sent and the relation is forced to 0,
            // whatever the buttons say.
            if (famliyBean.getRealtion().equals("0")) {
                if (textView4.getText() != null && !textView4.getText().toString().trim().isEmpty()) {
                    addRequestBean.setPhone(textView4.getText().toString().trim());
                }
                addRequestBean.setRealtion(0);
                linear4.setVisibility(View.GONE);
                viewLine1.setVisibility(View.GONE);
                linear6.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
        }

        // XZCG sends the logged-in user's id to create a new record; XGCG sends the record id to
        // update it.
        if (stringType.equals(MessageType.XZCG)) {
            addRequestBean.setUserId(MyApplication.getInstance().getmLoginData().getUserId());

        } else if (stringType.equals(MessageType.XGCG)) {
            addRequestBean.setId(famliyBean.getId());
        } else if (stringType.equals(MessageType.LGAD)) {
            //登录前的个人信息的完善
            addRequestBean.setRealtion(0);
            if (mFamliyBean != null) {
                addRequestBean.setUserId(mFamliyBean.getUserId());
                addRequestBean.setId(mFamliyBean.getId());
                addRequestBean.setPhone(mFamliyBean.getPhone().trim());
            }
        }

        // Editing the record whose id matches the stored "mFamily" means the cached nickname must
        // be refreshed after saving.
        if (famliyBean != null) {
            Family mFamily = (Family) SpUtil.getObject(this, "mFamily");
            if (famliyBean.getId().equals(mFamily.getId())) {
                isUser = true;
            } else {
                isUser = false;
            }
        }


        System.out.println("addRequestBean = " + addRequestBean.getRealtion());

        NetManager.http_post(HttpRequest.FamilySave, "", addRequestBean, new onNetCallbackListener() {
            @Override
            public void onSuccess(String requestStr, String result) {
                super.onSuccess(requestStr, result);
                // XZCG is posted on every success, in all three modes, so listeners reload the
                // list.
                EventBus.getDefault().post(new MessageEvent(MessageType.XZCG));
                if (stringType.equals(MessageType.XZCG)) {
                    Toast.makeText(AddActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                } else if (stringType.equals(MessageType.XGCG)) {
                    Toast.makeText(AddActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                } else if (stringType.equals(MessageType.LGAD)) {
                    // The login screen is closed and its static reference cleared before opening
                    // the main screen.
                    if (ActivityLoginAct.instance != null) {
                        ActivityLoginAct.instance.finish();
                        ActivityLoginAct.instance = null;
                    }
                    AddActivity.this.startActivity(IndexActivity.createIntent(AddActivity.this));
                }

                // The stored nickname is overwritten only after the server accepts the change.
                if (isUser) {
                    Family mFamily = (Family) SpUtil.getObject(AddActivity.this, "mFamily");
                    mFamily.setNickName(textView1.getText().toString().trim());
                    SpUtil.putObject(AddActivity.this, "mFamily", mFamily);
                }


                finish();
            }

            // Failures only defer to the base listener: no message, and the form stays open for
            // another try.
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

    @Override
    public void initEvent() {
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue dp值
     * @return px值
     */
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative values. For
        // example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px rather than 4.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


}
