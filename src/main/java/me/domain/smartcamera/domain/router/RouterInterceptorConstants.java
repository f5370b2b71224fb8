package me.domain.smartcamera.domain.router;

/**
 * Description:  路由拦截器 默认路由拦截器
 *
 */
public class RouterInterceptorConstants {


    /**路由拦截优先级*/
    public static final int PRIORITY_LOGIN = 1001;  //登录拦截器

    /**路由拦截器名称*/
    public static final String NAME_LOGIN  = "登录拦截器";


    /**路由中事件名称*/
    public static final String POSTCARD_EVENT = "POSTCARD_EVENT";
}
