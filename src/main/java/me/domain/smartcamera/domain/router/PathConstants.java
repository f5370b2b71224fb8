/*
 * Defines the route path strings that Navigation passes to ARouter. Each public path joins a
 * private group prefix and a page segment, so "/main" plus "/home" gives "/main/home". ARouter
 * treats the first segment as the group name, so every path needs at least two segments, and pages
 * sharing a prefix are registered and loaded as one group. Because the page segment is only unique
 * within its group, equal segments never collide: "/welcome/guide" and "/web/guide" are different
 * routes. The public list supportPath starts empty, and nothing in this class adds to it.
 */
package me.domain.smartcamera.domain.router;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:  路由常量
 *
 * 规则  两个 / 后面是分组
 */

public class PathConstants {


    /**group 欢迎相关页面*/
    private static final String PATH_GROUP_WELCOME         = "/welcome";
    /**页面启动广告页*/
    public static final String  PATH_WEL_SPLASH  = PATH_GROUP_WELCOME + "/splash";
    /**欢迎页引导页*/
    public static final String  PATH_WEL_GUI             = PATH_GROUP_WELCOME + "/guide";


    /**group 登录相关页面*/
    private static final String PATH_GROUP_LOGIN           = "/login";
    /**页面登录页*/
    public static final String  PATH_LOGIN_LOGIN          = PATH_GROUP_LOGIN + "/log";
    /**手机登录页*/
    public static final String  PATH_LOGIN_PHONE          = PATH_GROUP_LOGIN + "/phone";
    /**密码登录页*/
    public static final String  PATH_LOGIN_PW             = PATH_GROUP_LOGIN + "/pw";
    /**微信登录页*/
    public static final String  PATH_LOGIN_WX             = PATH_GROUP_LOGIN + "/wx";
    /**绑定手机号*/
    public static final String  PATH_LOGIN_BINDPHONE             = PATH_GROUP_LOGIN + "/bindphone";


    /**group 首页相关页面*/
    private static final String PATH_GROUP_MAIN            = "/main";
    /**页面主页*/
    public static final String  PATH_MAIN_HOME             = PATH_GROUP_MAIN + "/home";
    /**页面首页*/
    public static final String  PATH_MAIN_INDEX             = PATH_GROUP_MAIN + "/index";
    /**页用户信息界面*/
    public static final String  PATH_MAIN_USER             = PATH_GROUP_MAIN + "/user";
    /**页健康教育*/
    public static final String  PATH_MAIN_HEALTH           = PATH_GROUP_MAIN + "/health";
    /**页我的内容*/
    public static final String  PATH_MAIN_MY               = PATH_GROUP_MAIN + "/my";

    /**页设置界面*/
    public static final String  PATH_MAIN_SET               = PATH_GROUP_MAIN + "/set";


    /**group 扫码*/
    private static final String PATH_GROUP_MEDICAL       = "/medical";

    /**扫码结果对话框*/
    public static final String PATH_MEDICAL_PHOTO_RESULT = PATH_GROUP_MEDICAL + "/photoresult";


    /**群组 家庭相关*/
    private static final String PATH_GROUP_FAMILY        = "/family";

    /**群组记录相关*/
    private static final String PATH_GROUP_RECORD        = "/record";
    /**群组 web相关*/
    private static final String PATH_GROUP_WEB = "/web";


    /**支持目录地址*/
    public static final List<String> supportPath = new ArrayList<>();


    /**页面url地址*/
    public static final String  PATH_WEB_CUSTOMH5      = PATH_GROUP_WEB  +"/customh5";
    /**页面url地址*/
    public static final String  PATH_WEB_H5      = PATH_GROUP_WEB  +"/h5";

    /**页面url地址*/
    public static final String  PATH_WEB_FRAGMENT      = PATH_GROUP_WEB  +"/fragment";

    /**页面指导界面*/
    public static final String  PATH_WEB_GUIDE      = PATH_GROUP_WEB  +"/guide";


    /**扫码*/
    public static final String PATH_MEDICAL_SCAN       = PATH_GROUP_MEDICAL + "/scan";
    /**扫码*/
    public static final String PATH_MEDICAL_SCANDETECTOPM       = PATH_GROUP_MEDICAL + "/scandet";
    /**新的扫码*/
    public static final String PATH_MEDICAL_SCANDETECWIZ       = PATH_GROUP_MEDICAL + "/scanwiz";

    /**检测菜单*/
    public static final String PATH_MEDICAL_MENU       = PATH_GROUP_MEDICAL + "/menu";




    /**作息时间表*/
    public static final String PATH_MEDICAL_TIME       = PATH_GROUP_MEDICAL + "/time";

    /**扫码结果*/
    public static final String PATH_MEDICAL_SCANRESULT       = PATH_GROUP_MEDICAL + "/scanresult";



    /**记录查询*/
    public static final String PATH_RECORD_CHECK       = PATH_GROUP_RECORD + "/check";


    /**家庭添加*/
    public static final String PATH_FAMILY_ADD       = PATH_GROUP_FAMILY + "/add";

    /**家庭列表*/
    public static final String PATH_FAMILY_LIST      = PATH_GROUP_FAMILY + "/list";
    /**
     * Patient pages form their own "/patient" group. So "/patient/add" and "/patient/list" are
     * routes distinct from "/family/add" and "/family/list", even though the page segments match.
     */
    private static final String PATH_GROUP_PATIENT = "/patient";

    /**病人添加*/
    public static final String PATH_PATIENT_ADD       = PATH_GROUP_PATIENT + "/add";
    /**病人列表*/
    public static final String PATH_PATIENT_LIST      = PATH_GROUP_PATIENT + "/list";

}
