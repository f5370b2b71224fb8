/*
 * Loads the current user's profile, and when the profile name lacks a ###-separated id, registers
 * the user with an external customer service and writes the returned id back into the name.
 * loadUserInfo fetches the user whose id comes from key USERINFO_USERID and hands the result to
 * MainActivity. createCustomer posts a signed form, and on a code of 1 calls updateUser with
 * name###id. updateUser then passes the segment after ### with key USER_SAAS_ID. Each step is
 * started from the previous step's callback, and results reach the screen only when the view is a
 * MainActivity.
 */
package me.zcy.smartcamera.account.presentation;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.util.HashMap;
import java.util.Map;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.g.b.BaseApiObserver;
import me.zcy.smartcamera.jpush.repository.JpushRepository;
import me.zcy.smartcamera.jpush.repository.JpushRepositoryImpl;
import me.zcy.smartcamera.module.user.data.repository.UserRepository;
import me.zcy.smartcamera.module.user.data.repository.UserRepositoryImpl;
import me.zcy.smartcamera.share.SignUtil;
import me.zcy.smartcamera.model.main.presentation.MainActivity;

import zuo.biao.library.e.k_2;
import zuo.biao.library.e.q;

public class AccountPresenter extends AccountContract.AccountPresenterBase {
    private JpushRepository jpushRepository;
    private UserRepository userRepository;
    /**
     * A second UserRepositoryImpl built like userRepository; updateUser goes through this one
     * while loadUserInfo uses userRepository.
     */
    private UserRepository customerRepository;

    public AccountPresenter(AccountContract.AccountView accountView) {
        super(accountView);
        jpushRepository = new JpushRepositoryImpl();
        userRepository = new UserRepositoryImpl();
        customerRepository = new UserRepositoryImpl();
    }

    public void release(){}

    public void loadUserInfo(){
        // The request is built through composeRequest with the view and then subscribed; every
        // outcome arrives in the observer callbacks below.
        RxRetroHttp.composeRequest(userRepository.getUserInfo(q.j().s("USERINFO_USERID")),view)
            .subscribe(new BaseApiObserver<UserInfo>(){
                @Override
                protected void success(UserInfo userInfo) {
                   if(view instanceof MainActivity){
                       ((MainActivity) view).updateUserInfo(userInfo);
                       //解析regname
                       //saas系统端id没有获取到，更新一下
                       String[] split = userInfo.getUser().getName().split("###");
                       // String.split drops trailing empty parts, so Tom and Tom### both give
                       // [Tom], length 1, and call createCustomer with Tom; Tom###42 gives length
                       // 2 and is skipped, while A###B###C gives length 3 and sends A. Until
                       // updateUser succeeds, every load starts another createCustomer.
                       if (split.length != 2) createCustomer(split[0],userInfo.getPhone(),userInfo.getUserId());
                   }
                }


                @Override
                protected void dataNull() {
                    super.dataNull();
                    // A response with no data still reaches MainActivity, passed as null.
                    if(view instanceof MainActivity){
                        ((MainActivity) view).updateUserInfo(null);
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
    }

    /**
     * 同步user 信息到saas系统,获取saas系统user id
     *
     * @param name
     * @param phone
     * @param token
     */
    private void createCustomer(final String name, String phone,final String token) {
        //请求参数
        Map<String, Object> params = new HashMap<>();
        // This map feeds only the signature, so keep its entries in step with the form fields
        // posted below; the posted uuid and sign fields are not part of it.
        params.put("name", name);
        params.put("mobile", phone);
        params.put("owner_staff_id", "1");
        params.put("source", "Android-系统推送");
        params.put("follow", "跟进");

        OkHttpUtils.post()
            .url(stubs.server.ServerAddress.of("https://crm.example/index/api/addCustomer"))
            .addParams("name", name)
            .addParams("mobile", phone)
            .addParams("owner_staff_id", "1")
            .addParams("uuid", "YOUR_CRM_UUID")
            .addParams("sign", SignUtil.buildSignature(params))
            .addParams("source", "Android-系统推送")
            .addParams("follow", "跟进")
            .build()
            .execute(new StringCallback() {
                // A failed request is ignored; the name still lacks ###, so the next loadUserInfo
                // repeats the registration.
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    JsonObject asJsonObject = gson.fromJson(response, JsonObject.class);

                    //code 为1 代表成功
                    int code = asJsonObject.get("code").getAsInt();
                    // Only a code of 1 continues the chain; any other code ends it with nothing
                    // updated.
                    if (code == 1) {
                        JsonObject dataObject = asJsonObject.getAsJsonObject("data");
                        int saasId = dataObject.get("id").getAsInt();

                        UserRequest userRequest = new UserRequest();
                        // With name Tom and id 42 the new name is Tom###42, the form loadUserInfo
                        // treats as synced and updateUser splits again.
                        userRequest.setName(name + "###" + saasId);
                        // setId takes the token parameter, which loadUserInfo fills with
                        // userInfo.getUserId().
                        userRequest.setId(token);
                        updateUser(userRequest);
                    }
                }
            });
    }

    public void updateUser(final UserRequest request) {
        //请求服务端接口
        RxRetroHttp.composeRequest(customerRepository.updateUser(request), view)
            .subscribe(new BaseApiObserver<TApiResult>(view) {
                @Override
                protected void success(TApiResult tApiResult) {
                    k_2.d("data", tApiResult.getMessage());
                    // For Tom###42 index 1 is 42; a request name without ### has no index 1 and
                    // throws ArrayIndexOutOfBoundsException inside this callback.
                    String userName = request.getName().split("###")[1];
                    q.j().D("USER_SAAS_ID", userName);
                }

                @Override
                protected void error(Throwable e) {
                    super.error(e);
                }
            });
    }


}
