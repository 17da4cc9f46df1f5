/*
 * Builds one shared Retrofit ApiService over OkHttp and runs RxJava observables against it, doing
 * the network work on the io scheduler and delivering results on the Android main thread. The
 * static BaseUrl is fixed when the class loads, and create() caches the service on first call, so
 * base-URL choices must be made before that first call. Every request made through create() passes
 * an interceptor that adds the Api-Token header and a channel parameter. request() reads Result
 * codes into a simple error/data Callback, raising toasts and EventBus events, while sendHttp()
 * forwards each Observer event to a CallBack tagged with a caller-chosen what.
 */
package com.brametix.chaojisong.model;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.brametix.chaojisong.Config;
import com.brametix.chaojisong.app.SampleApplicationLike;
import com.brametix.chaojisong.model.bean.ErrorBean;
import com.brametix.chaojisong.model.bean.Result;
import com.brametix.chaojisong.ui.activity.other.EmptyActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import unnamed.AppConfig;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.disposables.Disposable;
import unnamed.EventBus;
import unnamed.JsonUtils;
import unnamed.PreferenceHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import androidx.annotation.NonNull;
import io.reactivex.Observable;
import retrofit2.Retrofit;
import io.reactivex.schedulers.Schedulers;
import unnamed.SignUtil;
import unnamed.ThrowingConsumer;
import unnamed.ToastUtils;

public class Rx {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    public static ApiService apiService;
    public static String BaseUrl ;
    /**
     * The chained assignment gives URL_PRODUCT and BaseUrl the same value once, during class
     * initialisation; BaseUrl can be reassigned later, URL_PRODUCT cannot.
     */
    public static final String URL_PRODUCT = BaseUrl = getBaseUrl();

    /**
     * Throwing here stops instances even through reflection; the class is used only through its
     * static members.
     */
    private Rx(){
        throw new AssertionError("无法实例化该类");
    }


    /**
     * The server chosen under "IP" (SplashActivity's region chooser), else the product server.
     */
    public static String getBaseUrl(){
        String url = "https://app.courier-service.example/";
        // Before the application object exists the preferences are not read, so the built-in
        // product server is used.
        if (SampleApplicationLike.application == null) return url;
        String ip = (String) PreferenceHelper.get("IP", url);
        // A stored but empty "IP" value falls back to the default URL as well.
        return TextUtils.isEmpty(ip) ? url : ip;
    }

    /**
     * 创建ApiService
     *
     * @return
     */
    public synchronized static ApiService create() {
          // The synchronized check makes the first caller build the service and every later caller
          // get that same instance, so assigning BaseUrl after this point has no effect on it.
          if (apiService != null) return apiService;

            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .connectTimeout(1, TimeUnit.MINUTES);
            // Added before the token interceptor, so the log shows each request as the caller
            // built it, before the header and channel are added.
            if (AppConfig.isDebug) {
                builder.addInterceptor(new LoggingInterceptor());

            }
            // 为请求添加 Api-Token 头和 channel 参数
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    Request.Builder builder = originalRequest.newBuilder();
                    String token = SignUtil.getToken();
                    // The header is only added when a token exists, so requests made before login
                    // go out without it.
                    if (!TextUtils.isEmpty(token)) {
                       builder.addHeader("Api-Token", token);
                   }
                    HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
                    String url=originalRequest.url().toString();
                    if (METHOD_GET.equalsIgnoreCase(originalRequest.method())) {
                        // Any URL containing "open" anywhere skips the channel; otherwise a value
                        // such as Android_User_ followed by SignUtil's channel is appended as an
                        // already-encoded query parameter.
                        if(!url.contains("open")){
                            urlBuilder.addEncodedQueryParameter("channel",String.format("Android_User_%s", SignUtil.getChannel(SampleApplicationLike.application)));
                        }

                        builder.url(urlBuilder.build());

                    } else if (METHOD_POST.equalsIgnoreCase(originalRequest.method())) {
                        // For POST the body is rebuilt: fields of an existing form body are copied
                        // in their encoded form and channel is appended, while a body of any other
                        // type is replaced by a form body holding only channel. Methods other than
                        // GET and POST only get the token header.
                        if(!url.contains("open")){
                            FormBody.Builder formBodyBuilder = new FormBody.Builder();
                            if (originalRequest.body() instanceof FormBody) {
                                FormBody body = (FormBody) originalRequest.body();
                                for (int i = 0; i < body.size(); i++) {
                                    formBodyBuilder.addEncoded(body.encodedName(i), body.encodedValue(i));
                                }
                            }
                            formBodyBuilder.addEncoded("channel",String.format("Android_User_%s", SignUtil.getChannel(SampleApplicationLike.application)));
                            builder.post(formBodyBuilder.build());
                        }

                    }

                    Request newRequest = builder.build();
                    return chain.proceed(newRequest);
                }
            });
            // The base URL is read once here and baked into the service.
            apiService = new Retrofit.Builder()
                    .baseUrl(BaseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build()
                    .create(ApiService.class);

        return apiService;
    }


    /**
     * 请求访问后台
     * @return
     */
    public static <T> Disposable request(Observable<T> observable,final Callback<T> callBack){

        // Each emitted item is sorted by type: Result values by code, JsonObject values as
        // success, and anything else is passed to the callback as an error.
        Disposable disposable = observable
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(
                      new ThrowingConsumer<T>() {
                          @Override
                          public void accept(T data) throws Exception {
                              if(data instanceof Result){
                                  Result result = (Result) data;
                                  switch (result.code){
                                      case 0:
                                      case Config.HTTP_SUCCESS:
                                          // Codes 0 and HTTP_SUCCESS are the only Result cases
                                          // that check callBack for null before use.
                                          if(callBack!=null) callBack.result(false,data);
                                          break;
                                      // An expired token shows the server's message when there is
                                      // one and posts an event with the data; the callback is not
                                      // called, so callers waiting on it get nothing.
                                      case Config.HTTP_TOKEN_EXPIRED:
                                          if(!TextUtils.isEmpty(result.msg)) ToastUtils.show(result.msg );
                                          EventBus.getInstance().post(Config.HTTP_TOKEN_EXPIRED,data);

                                          break;

                                      case Config.HTTP_USERKEY_EXPIRED:

                                          EventBus.getInstance().post(Config.HTTP_USERKEY_EXPIRED,data);
                                          break;

                                      // Code 201 reports an error and then opens EmptyActivity
                                      // with the message; NEW_TASK is required because the
                                      // activity is started from the application context.
                                      case 201:
                                          callBack.result(true,data);
                                          Intent intent = new Intent(SampleApplicationLike.application, EmptyActivity.class);
                                          intent.putExtra("message",result.msg);
                                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                          SampleApplicationLike.application.startActivity(intent);
                                          break;

                                      default:
                                          callBack.result(true,data);
                                          ToastUtils.show(SampleApplicationLike.application,result.msg);
                                          break;
                                  }
                              }else if(data instanceof JsonObject){

                                  callBack.result(false,data);
                              }else {
                                  callBack.result(true,data);
                              }
                          }
                      },
                      new ThrowingConsumer<Throwable>() {
                          @Override
                          public void accept(Throwable e) throws Exception {
                              try{
                                  String string = JsonUtils.getErrorBody(e);
                                  ErrorBean errorBean = JsonUtils.fromJson(string, ErrorBean.class);
                                  // The error body is parsed as an ErrorBean and both its code and
                                  // status are compared, so either field can signal an expired
                                  // token or user key.
                                  if(errorBean.getCode()==Config.HTTP_TOKEN_EXPIRED|| errorBean.getStatus()==Config.HTTP_TOKEN_EXPIRED){
                                      ToastUtils.show("登录失效,请重新登录！");
                                      EventBus.getInstance().post(Config.HTTP_TOKEN_EXPIRED);
                                  }else if(errorBean.getCode()==Config.HTTP_USERKEY_EXPIRED || errorBean.getStatus()==Config.HTTP_USERKEY_EXPIRED){
                                      EventBus.getInstance().post(Config.HTTP_USERKEY_EXPIRED);
                                  }
                              }catch (Exception eror){
                                  eror.printStackTrace();

                              }

                              // Every failure ends with error=true and null data, after any event
                              // has been posted.
                              callBack.result(true,null);

                          }
                      });

        // Callers keep this Disposable to cancel the request, for example when a screen closes.
        return disposable;    }

    /**
     * error is false only for successful Result codes and JsonObject data; data is null only on
     * failure.
     */
    public interface Callback<T> {
        void result(boolean error,T data);
    }


    /**
     * The same what value is passed to every CallBack method, letting one CallBack serve several
     * requests; nothing is returned, so the Disposable reaches the caller only through
     * setDisposable.
     */
    public static <T> void sendHttp(final int what, Observable<T> observable,final CallBack callBack){
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                callBack.setDisposable(d);
            }

            @Override
            public void onNext(@NonNull T value) {
                callBack.onSuccess(what, value);
            }

            @Override
            public void onError(@NonNull Throwable t) {
                callBack.onError(what, t);
            }

            @Override
            public void onComplete() {
                callBack.onCompleted(what);
            }
        };


        // loading(what) runs from doOnSubscribe just before setDisposable, on the subscribing
        // thread; onSuccess, onError and onCompleted arrive on the main thread.
        observable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> callBack.loading(what))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    static class LoggingInterceptor implements Interceptor {
        @Override public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            // Form fields are joined as name=value pairs with commas, and the trailing comma is
            // cut, e.g. a=1,b=2.
            if("POST".equals(request.method())){
                StringBuilder sb=new StringBuilder();
                if (request.body() instanceof FormBody)
                {
                    FormBody body = (FormBody) request.body();
                    for (int i = 0; i < body.size(); i++)
                    {
                        sb.append(body.encodedName(i) + "=" + body.encodedValue(i) +",");
                    }
                    if (sb.length() > 0) {
                        sb.delete(sb.length()-1,sb.length());
                    }
                    String.format("发送请求 %s on %s %n%s %nRequestParams:{%s}",
                            request.url(), chain.connection(), request.headers(),sb.toString());
                }
            }else {
                String.format("发送请求 %s on %s%n%s",
                        request.url(), chain.connection(), request.headers());
            }

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // peekBody copies up to 1 MiB so the real response body stays unread for the Gson
            // converter.
            ResponseBody body = response.peekBody(1024 * 1024);
            String string = body.string();
            // The elapsed nanoseconds are divided by 1e6 for milliseconds, so 12,345,678 ns prints
            // as 12.3ms.
            String.format("接收响应: [%s] %n返回json:【%s】 %.1fms %n%s",
                    response.request().url(), string, (t2 - t1) / 1e6d, response.headers());

            return response;
        }
    }


    /**
     * Builds a new, uncached service on each call; its client comes from HttpClientHelper, not
     * from create(), so the token and channel interceptor defined there is not on it.
     */
    public static ApiService create(ProgressResponseListener listener) {
         return new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpClientHelper.addProgressResponseListener(listener))
                .build()
                .create(ApiService.class);
    }

}
