/*
 * Screen for adding a family member, editing one, or completing the user's own profile; the "type"
 * extra and the optional "familyBean" record set the mode. initView fills the form in one of three
 * ways: from the profile stored under "mFamily" in MessageType.LGAD mode, from the passed record
 * when there is one, or, failing both, it hides the form behind a phone lookup that goes to the
 * presenter and comes back through showOwner. Dialog callbacks put the picked relation, clinic
 * group, birth date and photo into fields and views, and initData reads them back. initData then
 * validates them, builds an AddRequestBean and hands it to presenter.saveMember, and the
 * MessageEvent handler rewrites the stored nickname when the saved record was the user's own.
 */
package me.zcy.smartcamera.model.family.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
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
import java.util.List;

import me.domain.smartcamera.domain.response.AddRequestBean;
import me.domain.smartcamera.domain.response.Family;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.MessageType;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.common.activity.TBaseActivity;
import me.zcy.smartcamera.customview.EditTextWithScrollView;
import me.zcy.smartcamera.family.presentation.FamilyContract;
import me.zcy.smartcamera.family.presentation.FamilyPresenter;
import me.zcy.smartcamera.tools.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.e.q;

/**
 * Opened through the "/family/add" route or the newInstance helpers. As FamilyContract.View2 it
 * receives the presenter's results in showOwner, showMembers and showGroups. The fields relation,
 * selectedGroup and ownerUserId start at 0 or null and are set only by the pickers, initEdit or
 * showOwner, which lets initData tell a choice that was never made from one that was.
 */
@Route(path = "/family/add")
public class AddActivity extends TBaseActivity implements FamilyContract.View2 {

    @BindView(R.id.tv_tittle)
    TextView titleCenterName;

    @BindView(R.id.iv_back)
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

    @BindView(R.id.tv_inst)
    TextView tvInst;

    @BindView(R.id.tv_reletion)
    TextView tvReletion;

    @BindView(R.id.linear6)
    LinearLayout linear6;

    @BindView(R.id.linear5)
    LinearLayout linear5;


    @BindView(R.id.radio_Top)
    RadioGroup radio_Top;

    @BindView(R.id.linear4)
    LinearLayout linear4;


    @BindView(R.id.textViewPost)
    TextView textViewPost;

    @BindView(R.id.linear1)
    LinearLayout linear1;

    @BindView(R.id.linear7)
    LinearLayout linear7;

    @BindView(R.id.linear2)
    LinearLayout linear2;

    @BindView(R.id.linear3)
    LinearLayout linear3;

    @BindView(R.id.et_phone)
    EditTextWithScrollView etPhone;

    @BindView(R.id.ll_phone)
    LinearLayout llPhone;

    @BindView(R.id.ll_yzm)
    LinearLayout ll_yzm;

    @BindView(R.id.tv_yzm)
    TextView tvYzm;

    @BindView(R.id.et_yzm)
    EditTextWithScrollView etYzm;

    @BindView(R.id.tv_skip)
    TextView tvSkip;

    @BindView(R.id.ll_inst)
    LinearLayout llInst;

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
    /**
     * Set by initData just before saving, and true only when the edited record carries the same id
     * as the profile stored under "mFamily". Event reads it to decide whether the stored nickname
     * must follow the save.
     */
    private boolean isUser = false;

    private Family mFamliyBean;//个人保存的信息

    /**
     * 可选的诊所分组
     */
    private List<FamilyGroup> familyGroups;
    /**
     * 选中的诊所分组
     */
    private FamilyGroup selectedGroup;
    /**
     * 选中的关系 1-6，0为未选
     */
    private int relation = 0;
    /**
     * 按手机号查到的已注册用户
     */
    private String ownerUserId;

    //调度者
    private FamilyPresenter presenter = new FamilyPresenter(this);


    /**
     * 适用于新增
     */
    public static void newInstance(Context activity, String string) {
        // Launch for adding. Only "type" is set, so famliyBean reads back as null in initView
        // and initEdit fills nothing.
        Intent intent = new Intent(activity, AddActivity.class);
        Bundle bundle = new Bundle();

        // Stored as a Serializable, but getString in initView still returns it because the stored
        // object is a String.
        bundle.putSerializable("type", string);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 适用于编辑
     */
    public static void newInstance(Context activity, String string, FamliyBean.DataBean famliyBean) {
        Intent intent = new Intent(activity, AddActivity.class);
        Bundle bundle = new Bundle();
        // Launch for editing. The record goes under "familyBean" and the tag straight onto the
        // intent; putExtras merges both into the extras that initView reads.
        bundle.putSerializable("familyBean", famliyBean);
        intent.putExtra("type", string);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Order matters: the layout must be set before ButterKnife.bind can find views, and initView
     * needs the bound fields. EventBus registration lets Event receive the save result, and
     * onDestroy undoes it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * Returns the activity itself for DialogUIUtils calls made inside anonymous listeners, where
     * this would mean the listener.
     */
    public Activity getActivity() {
        return this;
    }


    /**
     * 设置沉浸式
     */
    private void setTintColor() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

    }

    public void initView() {
        // Assumes a launch through the route (or newInstance): the extras and "type" must be
        // present, since stringType is dereferenced just below.
        Bundle bundle = getIntent().getExtras();
        stringType = bundle.getString("type");
        famliyBean = (FamliyBean.DataBean) bundle.getSerializable("familyBean");
        // Neither newInstance overload puts "familyGroups", so after those launches the list is
        // null and the institution row stays hidden.
        familyGroups = bundle.getParcelableArrayList("familyGroups");

        setTintColor();

        titleCenterName.setText("家庭成员");

        // The institution row shows only when clinic groups were handed over.
        if (familyGroups == null || familyGroups.isEmpty()) {
            llInst.setVisibility(View.GONE);
        }

        // The LGAD mode fills from the locally stored profile; every other mode fills from the
        // passed record, if there is one. A new member is first looked up by phone.
        if (stringType.equals(MessageType.LGAD)) {
            llPhone.setVisibility(View.GONE);
            initLogin();
        } else if (famliyBean == null) {
            // Only the phone row stays in view. The member details appear once tv_yzm finds a
            // registered user through showOwner, or once tv_skip calls showFormFields.
            setFormVisibility(View.GONE);
        } else {
            llPhone.setVisibility(View.GONE);
            initEdit();
        }

        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time. The chosen date goes into textView5 as the
                // picker formats it, and initData later sends that text unchanged as the birth
                // value.
                DialogUIUtils.showDatePick(AddActivity.this, Gravity.CENTER, "出生日期", System.currentTimeMillis(), 1, 0, new DialogUIDateTimeSaveListener() {
                    @Override
                    public void onSaveSelectedDate(int tag, String selectedDate) {
                        textView5.setText(selectedDate);
                    }
                }).show();
            }
        });

        // The order of this list decides the source below: position 0 opens the album, and any
        // other position opens the camera.
        final ArrayList<TieBean> arrayList = new ArrayList<>();
        arrayList.add(new TieBean("相册"));
        arrayList.add(new TieBean("拍照"));


        linearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.showSheet(getActivity(), arrayList, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        if (position == 0) {
                            // multipleChoice with selectCount(1) and camera(false) allows at most
                            // one existing image, so result.get(0) reads the one picked.
                            Album.album(AddActivity.this)
                                    .multipleChoice()
                                    .camera(false)
                                    .selectCount(1)
                                    .onResult(new Action<ArrayList<AlbumFile>>() {
                                        @Override
                                        public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                            // The thumbnail path, not the full image, is kept in
                                            // mUrl and drawn as a circle into imageView.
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
                                            // The camera returns the path of the captured file,
                                            // which replaces any earlier pick in mUrl.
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
    }

    /**
     * One handler serves the six clickable ids. tv_yzm starts the phone lookup, tv_skip opens the
     * form with no linked user, and linear6 and ll_inst open the relation and clinic pickers.
     */
    @OnClick({R.id.iv_back, R.id.linear6, R.id.textViewPost, R.id.tv_yzm, R.id.tv_skip, R.id.ll_inst})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.textViewPost:
                initData();
                break;
            case R.id.tv_yzm:
                // 按手机号查找已注册的用户
                String phone = etPhone.getText().toString().trim();
                // The number is checked locally first, so an invalid number never reaches
                // presenter.loadOwner.
                if (!CommonUtil.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                presenter.loadOwner(phone);
                break;
            case R.id.tv_skip:
                showFormFields();
                break;
            case R.id.linear6:
                // 关系 1-6
                final String[] relations = getResources().getStringArray(R.array.family_relations);
                final ArrayList<TieBean> relationList = new ArrayList<>();
                // Entry 0 of the array is left out, so the sheet position plus one equals the
                // array index. For example, picking the third item gives position 2, relation 3
                // and the label of entry 3, which is the same lookup initEdit uses for a stored
                // code.
                for (int i = 1; i < relations.length; i++) {
                    relationList.add(new TieBean(relations[i]));
                }
                DialogUIUtils.showSheet(getActivity(), relationList, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        relation = position + 1;
                        tvReletion.setText(text);
                    }
                }).show();
                break;
            case R.id.ll_inst:
                final ArrayList<TieBean> groupList = new ArrayList<>();
                // This row can be tapped only while it is visible, and it is made visible only
                // when familyGroups is non-empty, so the list read here exists.
                for (FamilyGroup group : familyGroups) {
                    groupList.add(new TieBean(group.getGroupName()));
                }
                DialogUIUtils.showSheet(getActivity(), groupList, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int position) {
                        // The sheet lists the groups in familyGroups order, so the position
                        // indexes straight back into that list.
                        selectedGroup = familyGroups.get(position);
                        tvInst.setText(text);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * 成员信息的填写项
     */
    private void setFormVisibility(int visibility) {
        // Shows or hides every row of the member form together with the save button. The
        // institution row follows only when groups were handed over; with no groups it stays
        // hidden whatever the visibility.
        linearImageView.setVisibility(visibility);
        linear1.setVisibility(visibility);
        linear2.setVisibility(visibility);
        linear3.setVisibility(visibility);
        linear4.setVisibility(visibility);
        linear5.setVisibility(visibility);
        linear6.setVisibility(visibility);
        linear7.setVisibility(visibility);
        textViewPost.setVisibility(visibility);
        if (familyGroups != null && !familyGroups.isEmpty()) {
            llInst.setVisibility(visibility);
        }
    }

    /**
     * 手机号未注册：可跳过查找，直接填写
     */
    public void enableSkipMode() {
        // Leaves the form hidden and reveals tv_skip. Tapping it reaches showFormFields through
        // onViewClicked, and unless showOwner ran earlier, ownerUserId stays null, so the new
        // member is saved with no linked user.
        showToast("该手机号未注册");
        tvSkip.setVisibility(View.VISIBLE);
    }

    /**
     * 显示填写项，带出查找时输入的手机号
     */
    public void showFormFields() {
        llPhone.setVisibility(View.GONE);
        tvSkip.setVisibility(View.GONE);
        setFormVisibility(View.VISIBLE);
        // Copies the looked-up number into the phone field, so the phone check in initData passes
        // without retyping. showOwner may then replace it with the registered number.
        textView4.setText(etPhone.getText().toString().trim());
    }

    /**
     * Keeps the found user's id for an XZCG save, then opens the form and fills it. Gender "1"
     * checks checkBox_1 and "0" checks checkBox_2; any other value leaves the group as it was. The
     * birth text must hold a number, since Long.valueOf parses it before CommonUtil.formatDate
     * turns it into display text.
     */
    @Override
    public void showOwner(FamliyBean.DataBean owner) {
        // 已注册的用户：带出资料，保存时关联该用户
        ownerUserId = owner.getUserId();
        showFormFields();
        textView1.setText(owner.getNickName());
        if (owner.getPhone() != null) {
            textView4.setText(owner.getPhone());
        }
        if (owner.getBirth() != null && !owner.getBirth().isEmpty()) {
            textView5.setText(CommonUtil.formatDate(Long.valueOf(owner.getBirth())));
        }
        if (TextUtils.equals(owner.getGender(), "1")) {
            radio_Top.check(checkBox_1.getId());
        }
        if (TextUtils.equals(owner.getGender(), "0")) {
            radio_Top.check(checkBox_2.getId());
        }
    }

    /**
     * Member and group lists from the presenter leave this screen unchanged.
     */
    @Override
    public void showMembers(List<FamliyBean.DataBean> list) {
    }

    @Override
    public void showGroups(List<FamilyGroup> list) {
    }

    /**
     * 登录
     */
    private void initLogin() {
        // Reads the profile stored under "mFamily" and hides the phone and relation rows, because
        // in this mode initData takes the phone and relation 0 from that profile. Any exception,
        // such as a missing profile or a null gender, is caught; filling stops at that field and
        // the fields already set keep their values.
        if (stringType.equals(MessageType.LGAD)) {
            titleCenterName.setText("完善个人信息");
            mFamliyBean = (Family) q.j().r("mFamily");
            linear4.setVisibility(View.GONE);
            linear6.setVisibility(View.GONE);
            try {
                textView1.setText(mFamliyBean.getNickName());

                if (mFamliyBean.getHeight() != null) {
                    textView2.setText(mFamliyBean.getHeight());
                }

                if (mFamliyBean.getWeight() != null) {
                    textView3.setText(mFamliyBean.getWeight());
                }

                if (mFamliyBean.getBirth() != null && !mFamliyBean.getBirth().isEmpty()) {
                    textView5.setText(CommonUtil.formatDate(Long.valueOf(mFamliyBean.getBirth())));
                }
                if (mFamliyBean.getPhone() != null && !mFamliyBean.getPhone().isEmpty()) {
                    textView4.setText(mFamliyBean.getPhone());
                }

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
        // Fills the form from the passed record. All steps sit in one try block, so the first
        // failure, such as a birth that is not a number or a missing relation code, ends filling
        // there and leaves later fields, the relation among them, at their defaults.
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
                    textView5.setText(CommonUtil.formatDate(Long.valueOf(famliyBean.getBirth())));
                }

                if ("1".equals(famliyBean.getGender())) {
                    radio_Top.check(checkBox_1.getId());
                }
                if ("0".equals(famliyBean.getGender())) {
                    radio_Top.check(checkBox_2.getId());
                }

                // The institution of the record, when it is one of the groups handed over.
                if (familyGroups != null) {
                    for (FamilyGroup group : familyGroups) {
                        // The record keeps its group id as a string, so the numeric id is turned
                        // into text before comparing. The loop has no break, so when several
                        // groups match, the last one is selected.
                        if (TextUtils.equals(String.valueOf(group.getGroupId()), famliyBean.getGroupId())) {
                            selectedGroup = group;
                            tvInst.setText(group.getGroupName());
                        }
                    }
                }

                // Relation codes "1" to "6" name the relation shown in tvReletion.
                String[] relations = getResources().getStringArray(R.array.family_relations);
                // parseInt throws on a null or non-numeric code, which lands in the catch below
                // with relation still 0. A code of "3" shows entry 3, while "0" or a code past the
                // end of the array shows nothing.
                relation = Integer.parseInt(famliyBean.getRealtion());
                if (relation > 0 && relation < relations.length) {
                    tvReletion.setText(relations[relation]);
                }
                // Code "0" hides the same phone and relation rows that initLogin hides, and
                // initData later keeps such a record at relation 0.
                if (famliyBean.getRealtion().equals("0")) {
                    linear4.setVisibility(View.GONE);
                    linear6.setVisibility(View.GONE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The checks run in a fixed order: nickname, then height and weight, then phone, then birth
     * date. The first failure shows a toast and returns before the presenter is called, so no
     * partial request is sent.
     */
    @Override
    public void initData() {
        AddRequestBean addRequestBean = new AddRequestBean();
        if (textView1.getText() == null || textView1.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        addRequestBean.setNickName(textView1.getText().toString().trim());
        try {
            if (textView2.getText() != null && !textView2.getText().toString().trim().isEmpty()) {
                // Height and weight are optional, but when present they must parse as decimals;
                // otherwise the save stops with a toast.
                addRequestBean.setHeight(Double.valueOf(textView2.getText().toString().trim()));
            }
            if (textView3.getText() != null && !textView3.getText().toString().trim().isEmpty()) {
                addRequestBean.setWeight(Double.valueOf(textView3.getText().toString().trim()));
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "身高或体重格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone is required only while its row is visible. LGAD mode and records with relation
        // "0" hide the row and take the phone elsewhere.
        if (linear4.getVisibility() == View.VISIBLE) {
            if (textView4.getText() == null || textView4.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "电话号码未填写", Toast.LENGTH_SHORT).show();
                return;
            } else {
                addRequestBean.setPhone(textView4.getText().toString().trim());
            }
        }


        if (textView5.getText() != null && !textView5.getText().toString().trim().isEmpty()) {
            addRequestBean.setBirth(textView5.getText().toString().trim());
        } else {
            Toast.makeText(this, "出生日期未填写", Toast.LENGTH_SHORT).show();
            return;
        }
        // When neither button is checked, the request carries no gender.
        if (checkBox_1.isChecked()) {
            addRequestBean.setGender("1");
        }
        if (checkBox_2.isChecked()) {
            addRequestBean.setGender("0");

        }
        // The relation goes out only when its row is shown and a choice was made. With relation 0
        // nothing is set here, while the branches below set 0 explicitly for relation-"0" records
        // and for LGAD.
        if (linear6.getVisibility() == View.VISIBLE) {
            if (relation > 0) {
                addRequestBean.setRealtion(relation);
            }
        }
        if (selectedGroup != null) {
            addRequestBean.setGroupId(String.valueOf(selectedGroup.getGroupId()));
        }
        System.out.println("addRequestBean = " + addRequestBean.getRealtion());
        if (famliyBean != null) {
            // For a record with code "0", the phone is optional and sent only when filled, and the
            // relation is pinned to 0 even though its row was hidden.
            if (famliyBean.getRealtion().equals("0")) {
                if (textView4.getText() != null && !textView4.getText().toString().trim().isEmpty()) {
                    addRequestBean.setPhone(textView4.getText().toString().trim());
                }
                addRequestBean.setRealtion(0);
                linear4.setVisibility(View.GONE);
                linear6.setVisibility(View.GONE);
            }
        }

        // XZCG creates a new record, tied to the registered user found by phone if there is one;
        // the edit modes send the record id to update it. The owner is the logged-in user.
        if (stringType.equals(MessageType.XZCG)) {
            addRequestBean.setUserId(ownerUserId);

        } else if (famliyBean != null) {
            addRequestBean.setId(famliyBean.getId());
            addRequestBean.setUserId(famliyBean.getUserId());
        } else if (stringType.equals(MessageType.LGAD)) {
            //登录前的个人信息的完善
            addRequestBean.setRealtion(0);
            if (mFamliyBean != null) {
                addRequestBean.setUserId(mFamliyBean.getUserId());
                addRequestBean.setId(mFamliyBean.getId());
                if (mFamliyBean.getPhone() != null) {
                    addRequestBean.setPhone(mFamliyBean.getPhone().trim());
                }
            }
        }

        if (famliyBean != null) {
            // isUser is decided here, before saving, so Event can read it when the result arrives.
            // A missing stored profile counts as not the user's own record.
            Family mFamily = (Family) q.j().r("mFamily");
            if (mFamily != null && famliyBean.getId().equals(mFamily.getId())) {
                isUser = true;
            } else {
                isUser = false;
            }
        }


        System.out.println("addRequestBean = " + addRequestBean.getRealtion());

        // The third argument is true only in XZCG mode, the same mode in which userId comes from
        // the phone lookup.
        presenter.saveMember(stringType, addRequestBean, stringType.equals(MessageType.XZCG));

    }

    /**
     * isUser is true only when initData found a stored profile with the same id, so in that case
     * the profile re-read here was present at save time. Its nickname is replaced with the form's
     * text and written back under "mFamily".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // The presenter posts "新增成功" once the server has accepted the save. The stored nickname
        // is overwritten only then.
        if (event.getMessage().equals(MessageType.XZCG) && isUser) {
            Family mFamily = (Family) q.j().r("mFamily");
            mFamily.setNickName(textView1.getText().toString().trim());
            q.j().J("mFamily", mFamily);
        }
    }

    public void initEvent() {
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue dp值
     * @return px值
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating. For
        // example, 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0, which gives 5 px rather than 4.
        return (int) (dipValue * scale + 0.5f);
    }


}
