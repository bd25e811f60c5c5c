/*
 * A single shared store, reached through getInstance(), for the signed-in User, the app-list and
 * config entries fetched from the server, and this app's own name and version. Init() reads the
 * name and version from resources and starts both fetches. Until the callbacks fill applist and
 * configlist, the lookups return built-in numbers, 0, false or null. Consume() charges the user
 * for an operation type, confirms it in a dialog, sends the new balance through RetrofitManager
 * and stores the User the server returns.
 */
package com.example.shrinkconvert.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.example.shrinkconvert.R;
import com.example.shrinkconvert.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataCollectionCenter {
    private final int dbdi=1;
    /**
     * These codes are used as config ids for GetConfigValue and GetConfigTime and as the type sent
     * by ShrinkConvertCall. Only codes 0 to 5 have built-in fallbacks.
     */
    public  static final int Recharge0 =0;
    public  static final int Recharge1 =1;
    public  static final int Recharge2 =2;
    public  static final int Recharge3 =3;
    public  static final int Recharge4 =4;
    public  static final int Recharge5 =5;
    public  static final int imgtopdf =6;
    public  static final int pdftoimg =7;
    public  static final int texttopdf =8;
    public  static final int watertopdf =9;
    public  static final int mergepdf =10;
    public  static final int splitpdf =11;
    public  static final int compresspdf =12;
    public  static final int doctopdf =13;
    public  static final int ecltopdf =14;
    public  static final int ppttopdf =15;
    public  static final int encryptpdf =16;
    public  static final int decryptpdf =17;
    public  static final int compressimg =18;
    public  static final int compressvideo =19;
    private static DataCollectionCenter dataCollectionCenter;
    /**
     * This stays null until SaveUser is called. Consume and RetrofitManager's user-bound calls
     * read it with no null check, so a user must be saved before either is used.
     */
    private User user;
    public int getDbdi(){
        return dbdi;
    }
    public User getUser(){return user;}
    public String AppName;
    public String Version;
    public List<AppInfo> applist;
    public List<Config> configlist;
    /**
     * Reports true once the server has accepted a charge and the new User is stored. Reports false
     * when the user picks recharge in the insufficient-balance dialog. Nothing is reported on
     * cancel, on a null body or on a network failure.
     */
    public interface ConsumeInterface{
        void onConsumeCallBack(boolean ret);
    }

    public DataCollectionCenter() {
        user=null;
        AppName="";
        Version="";
        applist=new ArrayList<>();
        configlist=new ArrayList<>();
    }

    public static DataCollectionCenter getInstance(){
        if (dataCollectionCenter==null){
            dataCollectionCenter=new DataCollectionCenter();
        }
        return dataCollectionCenter;
    }
    /**
     * Both requests run asynchronously and may finish in either order. A null body or a failure
     * leaves the matching list unchanged (empty on first start), so lookups made right after Init
     * see no server data.
     */
    public void Init(Context context){
        AppName=context.getResources().getString(R.string.app_name);
        Version=context.getResources().getString(R.string.version);

        RetrofitManager.getInstance().GetAppInfoCall().enqueue(new Callback<List<AppInfo>>() {
            @Override
            public void onResponse(Call<List<AppInfo>> call, Response<List<AppInfo>> response) {
                if (response.body()!=null){
                    applist=response.body();
                }
            }
            @Override
            public void onFailure(Call<List<AppInfo>> call, Throwable t) {

            }
        });

        RetrofitManager.getInstance().GetConfigCall().enqueue(new Callback<List<Config>>() {
            @Override
            public void onResponse(Call<List<Config>> call, Response<List<Config>> response) {
                if (response.body()!=null){
                    configlist=response.body();
                }
            }
            @Override
            public void onFailure(Call<List<Config>> call, Throwable t) {

            }
        });

    }
    /**
     * Returns value1 of the config whose id equals val; if ids repeat, the last match wins. The
     * list is searched only when it has more entries than val, and if no id matches the result is
     * 10. Example: with an empty configlist, val 2 gives the fallback 30 and val 6 gives 10.
     */
    public int GetConfigValue(int val){
        int ret=10;
        if (configlist.size()>val){
            for (Config config:configlist){
                if (config.getId()==val){
                    ret =config.getValue1();
                }
            }
        }else {
            if (val==Recharge0){
                ret=5;
            }else if (val==Recharge1){
                ret=20;
            }else if (val==Recharge2){
                ret=30;
            }else if (val==Recharge3){
                ret=18;
            }else if (val==Recharge4){
                ret=68;
            }else if (val==Recharge5){
                ret=98;
            }
        }
        return ret;
    }
    /**
     * Works like GetConfigValue but returns value2 with its own fallbacks. Example: with three
     * entries and val 4, the test 3 > 4 fails, so the result is 180 even if an entry with id 4
     * exists.
     */
    public int GetConfigTime(int val){
        int ret=10;
        if (configlist.size()>val){
            for (Config config:configlist){
                if (config.getId()==val){
                    ret =config.getValue2();
                }
            }
        }else {
            if (val==Recharge0){
                ret=100;
            }else if (val==Recharge1){
                ret=500;
            }else if (val==Recharge2){
                ret=100;
            }else if (val==Recharge3){
                ret=30;
            }else if (val==Recharge4){
                ret=180;
            }else if (val==Recharge5){
                ret=365;
            }
        }
        return ret;
    }

    /**
     * Matches AppName against each entry's appinfo field. The first match decides and returns true
     * when its version differs from Version. With no match, including before the list arrives, the
     * result is false.
     */
    public boolean CheckVersion(){
        for (AppInfo appInfo:applist){
            if (AppName.equals(appInfo.getAppinfo()))
                return !Version.equals(appInfo.getVersion());
        }
        return false;
    }
    /**
     * Returns openrecharge of the first entry whose appinfo equals AppName, or 0; OpenRegister
     * below does the same for openregister.
     */
    public int IsOpenRecharge(){
        for (AppInfo appInfo:applist){
            if (AppName.equals(appInfo.getAppinfo())){
                return appInfo.Openrecharge();
            }
        }
        return 0;
    }
    public int OpenRegister(){
        for (AppInfo appInfo:applist){
            if (AppName.equals(appInfo.getAppinfo())){
                return appInfo.Openregister();
            }
        }
        return 0;
    }

    /**
     * Unlike the lookups above, this skips matching entries whose switch is off. It returns the
     * first matching entry with openapplink 1, or null.
     */
    public AppInfo IsOpenApplink(){
        for (AppInfo appInfo:applist){
            if (AppName.equals(appInfo.getAppinfo())){
                if (appInfo.IsOpenapplink())
                    return appInfo;
            }
        }
        return null;
    }

    /**
     * Opens BASE_URL plus the first matching entry's apk path with a VIEW intent. It does nothing
     * when no entry matches.
     */
    public void UpdateApp(Activity activity){
        for (AppInfo appInfo:applist){
            if (AppName.equals(appInfo.getAppinfo())){
                Intent intent=new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url=Uri.parse(RetrofitManager.BASE_URL+appInfo.getApk());
                intent.setData(content_url);
                activity.startActivity(intent);
                break;
            }
        }
    }
    public void SaveUser(User user){
        this.user=user;
    }
    public User LoadUser(){
        return user;
    }

    public void Linkhttp(Activity activity,String httpurl){
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url=Uri.parse(RetrofitManager.BASE_URL+httpurl);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    //扣费接口
    public void Consume(final Context context, final int type, final int times, final ConsumeInterface consumeInterface){
        // With a subscription whose expiration_time is later than the current date, no dialog is
        // shown and the unchanged balance is sent. Otherwise the price is GetConfigValue(type)
        // times times. With enough balance a confirm dialog sends the balance minus the price;
        // without enough it offers recharge. Example: price 5, times 3 and balance 20 give val 15,
        // and 5 is sent.
        final AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("提示：");
        builder.setCancelable(true);
        final User user=DataCollectionCenter.getInstance().LoadUser();
        final int val=(DataCollectionCenter.getInstance().GetConfigValue(type)*times);
        // This comparison relies on expiration_time being in the same units as
        // DateUtil.getCurrentDate().
        if (user.getExpiration_time()>DateUtil.getCurrentDate()){
            final int loctimes=user.getRemaind_times();
            RetrofitManager.getInstance().ShrinkConvertCall(type,loctimes).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // A null body, as Retrofit gives for an error status, shows no message and
                    // reports nothing. Only onFailure shows a toast.
                    if (response.body()!=null){
                        User user=response.body();
                        DataCollectionCenter.getInstance().SaveUser(user);
                        consumeInterface.onConsumeCallBack(true);
                    }
                }
                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    Toast.makeText(context,"网络异常,请稍后重试",Toast.LENGTH_LONG).show();
                }
            });
        }else if (user.getRemaind_times()>=val) {
            builder.setMessage("保存将扣除" + val + "点点券当前剩余" + user.getRemaind_times() + "点,确认保存！");
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The new balance comes from the user captured when Consume began, not from
                    // one re-read after the dialog is answered.
                    int loctimes = user.getRemaind_times() - val;
                    RetrofitManager.getInstance().ShrinkConvertCall(type, loctimes).enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> response) {
                            if (response.body() != null) {
                                User user = response.body();
                                DataCollectionCenter.getInstance().SaveUser(user);
                                consumeInterface.onConsumeCallBack(true);
                            }
                        }
                        @Override
                        public void onFailure(Call<User> call, Throwable t) {
                            Toast.makeText(context,"网络异常,请稍后重试",Toast.LENGTH_LONG).show();
                        }
                    });
                    // Dismissing the dialog does not cancel the request, so its callback still
                    // runs after the dialog is gone.
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            builder.setMessage("保存需扣除"+val+"点点券当前剩余"+user.getRemaind_times()+"点已不足,可充值后再保存");
            builder.setPositiveButton("前去充值", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    consumeInterface.onConsumeCallBack(false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
