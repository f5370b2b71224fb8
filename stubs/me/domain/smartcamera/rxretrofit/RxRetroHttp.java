// Stand-in for the vendored Retrofit/RxJava helper library (rxretrofit), written from its callers:
// one Retrofit client (OkHttp, RxJava 2 call adapter, fastjson bodies) configured at start, the
// answer envelope checked by a converter, and composeRequest putting a request on the io thread,
// its answer on the main thread and every failure into an ApiException.
package me.domain.smartcamera.rxretrofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.domain.smartcamera.rxretrofit.exception.ApiException;
import me.domain.smartcamera.rxretrofit.exception.ServerException;
import me.domain.smartcamera.rxretrofit.exception.SuccessWithNullDataException;
import me.domain.smartcamera.rxretrofit.interfaces.IApiResult;
import me.domain.smartcamera.rxretrofit.interfaces.IBaseApiAction;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RxRetroHttp {

    private static final RxRetroHttp INSTANCE = new RxRetroHttp();

    private String baseUrl;
    private Class<? extends IApiResult> apiResultClass;
    private int timeOut = 15000;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private String defaultErrMsg = "";
    private Retrofit retrofit;

    public static RxRetroHttp getInstance() {
        return INSTANCE;
    }

    public RxRetroHttp resetInterceptor() {
        interceptors.clear();
        return this;
    }

    public RxRetroHttp setBaseUrl(String baseUrl) {
        // Retrofit resolves the relative paths against a base ending in '/'
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return this;
    }

    public RxRetroHttp setApiResultClass(Class<? extends IApiResult> apiResultClass) {
        this.apiResultClass = apiResultClass;
        return this;
    }

    public RxRetroHttp setTimeOut(int millis) {
        this.timeOut = millis;
        return this;
    }

    public RxRetroHttp addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public RxRetroHttp setDefaultErrMsg(String defaultErrMsg) {
        this.defaultErrMsg = defaultErrMsg;
        return this;
    }

    public RxRetroHttp generateRetroClient() {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(new JsonConverterFactory(apiResultClass))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return this;
    }

    public static <T> T create(Class<T> service) {
        if (INSTANCE.retrofit == null) {
            throw new IllegalStateException("RxRetroHttp: generateRetroClient() has not been called");
        }
        return INSTANCE.retrofit.create(service);
    }

    public static <T> Observable<T> composeRequest(Observable<T> request, IBaseApiAction action) {
        Observable<T> observable = request
                .onErrorResumeNext((Throwable e) -> Observable.error(INSTANCE.toApiException(e)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (action != null) {
            LifecycleTransformer<T> transformer = action.getLifecycleTransformer();
            if (transformer != null) {
                observable = observable.compose(transformer);
            }
        }
        return observable;
    }

    private ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof ServerException) {
            return new ApiException(((ServerException) e).getCode(), e.getMessage(), e);
        } else if (e instanceof SuccessWithNullDataException) {
            return new ApiException(SuccessWithNullDataException.CODE, e.getMessage(), e);
        } else if (e instanceof HttpException) {
            return new ApiException(String.valueOf(((HttpException) e).code()), defaultErrMsg, e);
        } else if (e instanceof IOException) {
            return new ApiException("NETWORK_ERROR", defaultErrMsg, e);
        }
        return new ApiException("UNKNOWN", defaultErrMsg, e);
    }

    /** Bodies as JSON (fastjson); answers unwrapped from the envelope class. */
    private static class JsonConverterFactory extends Converter.Factory {

        private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=UTF-8");

        private final Class<? extends IApiResult> resultClass;

        JsonConverterFactory(Class<? extends IApiResult> resultClass) {
            this.resultClass = resultClass;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return (Converter<ResponseBody, Object>) body -> {
                JSONObject json = JSON.parseObject(body.string());
                IApiResult<?> result = json.toJavaObject(resultClass);
                if (!result.isSuccess()) {
                    throw new ServerException(result.getResultMsg(), result.getResultCode());
                }
                if (type == resultClass) {
                    return result;
                }
                if (json.get(result.getDataField()) == null) {
                    throw new SuccessWithNullDataException(result.getResultMsg());
                }
                return json.getObject(result.getDataField(), type);
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON_TYPE, JSON.toJSONBytes(value));
        }
    }
}
