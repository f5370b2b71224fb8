/*
 * Holds the backend's base address and its endpoint addresses as string constants, grouped by
 * feature into static nested classes: login, detection, family, user, startup and push
 * registration. Most entries are relative paths that begin with a {postfix} placeholder segment,
 * so they only form a full address once that segment is filled in and the path is joined to a base
 * such as BASE_URL. Two LoginApi entries are already absolute addresses. Two FamilyApi entries
 * have neither the placeholder nor a leading slash. Every field is a compile-time constant, so
 * Java copies its value into each class that reads it, and those classes must be recompiled after
 * a value changes.
 */
package me.domain.smartcamera.api.url;

/**
 * 后台的常量访问地址
 */
public class ApiConstants {

    /**
     * 后台服务器地址
     */
    public  final static String BASE_URL = "https://backend.example/";
    /**
     * 登录相关
     */
    public static class LoginApi {
        /**
         * 检测是否发送过短信验证码
         */
        public final static String CHECK_SEND_SMS_CODE_URL = "{postfix}/mobile/user/checkSendSmsCode";
        /**
         * 微信登录
         */
        public final static String WECHAT_LOGIN_URL="{postfix}/mobile/user/weChatLogin";
        /**
         * 绑定手机号
         */
        public final static String BIND_PHONE_URL="{postfix}/mobile/user/bindPhone";
        /**
         * 短信登录
         */
        public final static String SMS_LOGIN_URL="{postfix}/mobile/user/smslogin";
        /**
         * 登录
         */
        public final static String LOGIN_URL = "{postfix}/mobile/user/login";
        /**
         * 新增客户
         */
        public final static String ADD_CUSTOMER_URL = "https://backend.example/index/api/addCustomer";
        /**
         * 生成用户足迹
         */
        public final static String CREATE_CUSTOMER_RECORD_URL="https://backend.example/index/api/createCustomerRecord";

    }

    /**
     * 扫描测试相关的接口
     */
    public static class DetectionApi {
        /**
         * 查询检测菜单
         */
        public final static String FIND_DETECTION_MENU_URL = "{postfix}/mobile/detection/findDetectionMenu";
        /**
         * 保存检测
         */
        public final static String SAVE_DETECTION_URL = "{postfix}/mobile/detection/saveDetection";
        /**
         * 查看测试信息
         */
        public final static String FIND_RGB_IMAGE_LIST_MENU_URL = "{postfix}/mobile/detection/findRgbImageListMenu";

        /**
         * 查看测试图像
         */
        public final static String FIND_RGB_IMAGE_URL = "{postfix}/mobile/detection/findRgbImage";

        /**
         * 图片扫描
         */
        public final static String DETECTION_WITH_PHOTO_URL = "{postfix}/mobile/detection/detectionWithPhoto";
        /**
         * 自动化学分析
         */
        public final static String APP_FORM_FOR_A_URL = "{postfix}/mobile/detection/appFormForA";
        /**
         * 扫描测试卡分析
         */
        public final static String DETECTION_BY_CARD_URL = "{postfix}/mobile/detection/detectionByCard";

        /**
         * HSV阈值配置
         */
        public final static String HSV_THRESHOLD_URL = "{postfix}/mobile/config/hsvThreshold";
        /**
         * 幽门螺杆菌扫描测试卡分析
         */
        public final static String DETECTION_BY_HP_URL="{postfix}/mobile/detection/detectionByHp";
    }

    /**
     * 家人管理相关的接口
     */
    public static class FamilyApi {
        /**
         * 家人管理的url地址
         */
        public final static String FAMILY_MANAGER_URL = "{postfix}/mobile/family/familyManager";

        /**
         * 获取诊所分组
         */
        public final static String CLINIC_GROUP_URL="{postfix}/mobile/clinic/getClinicGroup";
        /**
         * 判断手机号码是否存在
         */
        public final static String FIND_OWNER_BY_PHONE_URL="{postfix}/mobile/family/findOwerByPhone";
        /**
         * 获取当前登录的用户信息
         */
        public final static String GET_USER_URL="{postfix}/mobile/user/getUser";
        /**
         * 保存家人信息
         */
        public final static String SAVE_FAMILY_URL="{postfix}/mobile/family/save";
        /**
         * 删除家人的接口
         */
        public final static String DELETE_FAMILY_URL="{postfix}/mobile/family/delete";
        /**
         * 保存用户的检测类型
         */
        public final static String SAVE_USER_DETECTION_TYPE_URL="mobile/userDetectionType/save";

        /**
         * 注销账户
         */
        public final static String LOG_OFF_URL = "mobile/user/logOff";
    }

    /**
     * Groups the two endpoints that update the logged-in user's profile and create their avatar.
     * Like the other nested classes, it is only a namespace: callers read
     * ApiConstants.UserApi.UPDATE_USER_URL directly and never create an instance. Both paths keep
     * the {postfix} placeholder, so they get the same treatment as the other relative entries
     * before a request is sent.
     */
    public static class UserApi {

        /**
         * 更新用户信息
         */
        public final static String UPDATE_USER_URL = "{postfix}/mobile/user/updateUser";

        /**
         *  创建用户的头像信息
         */
        public final static String CREATE_AVATAR_URL = "{postfix}/mobile/user/createAvatar";
    }
    /**
     * 启动页相关的接口
     */
    public static class StartupApi {
        /**
         * 加载启动页的背景图片地址
         */
        public final static String START_UP_IMAGE_URL = "{postfix}/mobile/user/getStartUpImage";
    }
    /**
     * 极光推送模块
     */
    public static class JpushApi {

        /**
         * 更新极光推送的注册id
         */
        public final static String UPDATE_PUSH_REGISTRATION_ID_URL = "{postfix}/mobile/user/updataJPushRegistrationId";
    }
}
