/*
 * Builds one shared Retrofit client with 30-second timeouts and Gson parsing, and offers one
 * method per server action. Requests go to the BASE_URL host and pick their action with the s
 * query parameter. User-bound requests read dbid from DataCollectionCenter's saved User, so they
 * must come after SaveUser. Each method returns a Call that has not started, for the caller to
 * enqueue or execute.
 */
package com.example.shrinkconvert.model;

import android.os.Build;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RetrofitManager {

    //设计成单例模式，返回单一的网络请求对象，防止产生多个网络请求对象从而产生不必要的资源浪费

    private static RetrofitManager sInstance;

    /**
     * This is static, so every instance shares it, and init() does not build it again once it is
     * set.
     */
    private static Retrofit mRetrofit;
    // 服务器地址可由 shrinkconvert.server 设置改写
    public static final String BASE_URL = System.getProperty("shrinkconvert.server", "http://www.converter-host.example/");

    /**
     * Instance creation and the call to init() both run while holding the lock on
     * RetrofitManager.class.
     */
    public static RetrofitManager getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitManager.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitManager();
                    sInstance.init();
                }
            }
        }
        return sInstance;
    }

    public static Retrofit getRetrofit() {
        return mRetrofit;
    }


    public void init() {
        if (mRetrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .build();
            // Retrofit requires the base URL to end with "/", so a shrinkconvert.server value
            // without the trailing slash makes build() throw.
            mRetrofit = new Retrofit.Builder()
                    //使用Gson库解析数据,配合模型对象，解析方便
                    .addConverterFactory(GsonConverterFactory.create())
                    //设置okhttp请求
                    .client(okHttpClient)
                    //设置请求地址
                    .baseUrl(BASE_URL)
                    .build();
        }
    }


    //网络请求注册
    public interface ApiConfig {
        /**
         * Paths that start with "/" resolve against the host root, so any path part of BASE_URL is
         * dropped for these requests.
         */
        @GET("/")
        Call<List<AppInfo>> getAppInfo(@Query("s") String s);
        @GET("/")
        Call<List<Config>> getConfig(@Query("s") String s);
    }
    public Call<List<AppInfo>> GetAppInfoCall() {
        return getRetrofit().create(ApiConfig.class).getAppInfo("getappinfo");
    }

    public Call<List<Config>> GetConfigCall() {
        return getRetrofit().create(ApiConfig.class).getConfig("getpdfmasterconfig");
    }


    //网络请求注册
    public interface ApiUser {
        // 账号密码放在 POST 表单里，不进 URL
        @FormUrlEncoded
        @POST("/")
        Call<User> Login(@Query("s") String s, @Field("acc") String acc, @Field("pwd") String pwd, @Field("mode") String mode);

        @GET("/")
        Call<User> getUser(@Query("s") String s, @Query("dbid") int dbid);

        @GET("/")
        Call<User> ShrinkConvert(@Query("s") String s, @Query("dbid") int dbid, @Query("type") int type, @Query("times") int times);
    }

    /**
     * mode tags the login with the device: brand "acme" and model "X1" give
     * "acme_X1_shrinkconvert". Account and password go as form fields.
     */
    public Call<User> LoginCall(String acc, String pwd) {
        String mode = Build.BRAND + "_" + Build.MODEL + "_shrinkconvert";
        return getRetrofit().create(ApiUser.class).Login("loginsc", acc, pwd, mode);
    }

    public Call<User> GetUserCall(int dbid) {
        return getRetrofit().create(ApiUser.class).getUser("getuser", dbid);
    }

    /**
     * times carries the balance to store. Consume passes either the unchanged balance or the
     * balance minus the price.
     */
    public Call<User> ShrinkConvertCall(int type, int times) {
        return getRetrofit().create(ApiUser.class).ShrinkConvert("Pdfmaster", DataCollectionCenter.getInstance().getUser().getDbid(), type, times);
    }

    public interface ApiFile {
        @Multipart
        @POST("/?s=upload")
        Call<JsonObject> upload(@Part("dbid") RequestBody dbid,
                             @Part("filename") RequestBody filename,
                             @Part MultipartBody.Part file);

        @GET("/exportfile/{filename}")
        Call<ResponseBody> download(@Path("filename") String filename);
    }


    public Call<JsonObject> upload(String filename,File file) {
        ApiFile service = getRetrofit().create(ApiFile.class);
        // The whole file becomes the "file" part under the given filename. The user's dbid and the
        // filename are also sent as plain-text parts.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", filename, requestFile);
// add another part within the multipart request
        RequestBody dbid = RequestBody.create(MediaType.parse("text/plain"),String.valueOf(DataCollectionCenter.getInstance().getUser().getDbid()));
        RequestBody rfilename = RequestBody.create(MediaType.parse("text/plain"), filename);
        return service.upload(dbid,rfilename,body);
    }

    /**
     * filename fills the path segment after exportfile, and Retrofit URL-encodes it.
     */
    public Call<ResponseBody> downloadPdf(String filename){
        return getRetrofit().create(ApiFile.class).download(filename);
    }

    public interface ApiPay {
        @POST("/")
        Call<String> Pay(@Query("s") String s, @Query("dbid") int dbid, @Query("type") int type, @Query("app") String app);

        @POST("/")
        Call<ResponseBody> wxPay(@Query("s") String s, @Query("dbid") int dbid, @Query("type") int type, @Query("app") String app);

    }

    /**
     * The user's dbid, the given type and the fixed app value "sc" are all sent as query
     * parameters.
     */
    public Call<String> AliPayCall(int type) {
        return getRetrofit().create(ApiPay.class).Pay("alipay",DataCollectionCenter.getInstance().getUser().getDbid(), type, "sc");
    }

    public Call<ResponseBody> WxPayCall(int type) {
        return getRetrofit().create(ApiPay.class).wxPay("wxpay",DataCollectionCenter.getInstance().getUser().getDbid(), type, "sc");
    }
}
