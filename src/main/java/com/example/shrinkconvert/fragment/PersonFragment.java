/*
 * Shows the signed-in account's profile page and runs in-app recharge. UpdateView reads the stored
 * User and server config from DataCollectionCenter and fills in the name, membership expiry and
 * coupon count. It also wires the links, help and logout, and builds a recharge panel whose six
 * radio buttons set rechargetype. Tapping a payment icon fetches an order string from the server
 * through RetrofitManager; a worker thread then passes it to PayTask or IWXAPI, and the result
 * comes back through mHandler to handleMessage on the main thread. After a successful PayTask
 * result, and on every onResume, the user record is fetched again, saved, and the expiry and
 * coupon views are refreshed.
 */
package com.example.shrinkconvert.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.example.shrinkconvert.R;
import com.example.shrinkconvert.activity.LoginActivity;
import com.example.shrinkconvert.model.AppInfo;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.model.RetrofitManager;
import com.example.shrinkconvert.model.User;
import com.example.shrinkconvert.util.DateUtil;
import com.example.shrinkconvert.util.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Handler.Callback so that mHandler, built with this fragment as its callback, routes
 * payment results from the worker threads into handleMessage.
 */
public class PersonFragment extends Fragment implements Handler.Callback {
    /**
     * Set in onAttach and used afterwards for link intents, SharedPreferences, launching the login
     * screen and creating IWXAPI instances.
     */
    private Activity mActivity;
    /**
     * Loaded in UpdateView and replaced by server responses. onResume dereferences it, which works
     * because onCreateView, and so UpdateView, runs earlier in the fragment lifecycle.
     */
    private User user;
    /**
     * Created in onCreateView. It stays null until then, so the payment threads must not start
     * before the view exists.
     */
    private Handler mHandler = null;
    /**
     * Index 0 to 5 of the chosen plan. The same index selects the label and price through
     * GetConfigTime and GetConfigValue, and it is sent to AliPayCall or WxPayCall as the plan to
     * buy.
     */
    private int rechargetype = 0;

    /**
     * Message.what codes that tell handleMessage which payment flow posted the message.
     */
    private static final int  ALI_PAY = 1;
    private static final int  WX_PAY = 2;

    @BindView(R.id.listLayout)
    ConstraintLayout listLayout;
    @BindView(R.id.persionname)
    TextView persionname;
    @BindView(R.id.expiration_time)
    TextView expiration_time;
    @BindView(R.id.remiand_times)
    TextView remiand_times;

    @BindView(R.id.privacypolicy)
    TextView privacypolicy;
    @BindView(R.id.useragreement)
    TextView useragreement;
    @BindView(R.id.help)
    TextView help;
    @BindView(R.id.recharge)
    TextView recharge;
    @BindView(R.id.rechargeline)
    ConstraintLayout rechargeline;

    @BindView(R.id.rechargeLayout)
    ConstraintLayout rechargeLayout;

    /**
     * Its listener maps each checked radio id to rechargetype.
     */
    @BindView(R.id.rechargeRadioGroup)
    RadioGroup rechargeRadioGroup;
    @BindView(R.id.RechargeRadio0)
    RadioButton RechargeRadio0;
    @BindView(R.id.Rechargetex0)
    TextView Rechargetex0;
    @BindView(R.id.RechargeRadio1)
    RadioButton RechargeRadio1;
    @BindView(R.id.Rechargetex1)
    TextView Rechargetex1;
    @BindView(R.id.RechargeRadio2)
    RadioButton RechargeRadio2;
    @BindView(R.id.Rechargetex2)
    TextView Rechargetex2;
    @BindView(R.id.RechargeRadio3)
    RadioButton RechargeRadio3;
    @BindView(R.id.Rechargetex3)
    TextView Rechargetex3;
    @BindView(R.id.RechargeRadio4)
    RadioButton RechargeRadio4;
    @BindView(R.id.Rechargetex4)
    TextView Rechargetex4;
    @BindView(R.id.RechargeRadio5)
    RadioButton RechargeRadio5;
    @BindView(R.id.Rechargetex5)
    TextView Rechargetex5;

    @BindView(R.id.cztips)
    TextView cztips;
    @BindView(R.id.cz)
    LinearLayout cz;
    @BindView(R.id.czzfb)
    ImageView czzfb;
    @BindView(R.id.czwx)
    ImageView czwx;
    @BindView(R.id.Exit)
    Button  Exit;


    /**
     * Child 0 of applinklist is never touched; children from index 1 onward serve as reusable link
     * slots.
     */
    @BindView(R.id.applinklscroll)
    ScrollView applinklscroll;
    @BindView(R.id.applinklist)
    LinearLayout applinklist;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host to be an Activity; any other Context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // Binding must happen before UpdateView, which dereferences the bound views.
        ButterKnife.bind(this,view);
        // Handler(Callback) attaches to the calling thread's looper, here the main thread, so
        // handleMessage may touch views.
        mHandler = new Handler(this);
        UpdateView();
        return view;
    }

    /**
     * Re-reads the stored user and config each time it runs. It resets the screen to the list view
     * and replaces every click listener, so calling it again does not stack handlers.
     */
    public void UpdateView(){
        user = DataCollectionCenter.getInstance().LoadUser();
        String acc = user.getName();
        // Names longer than 8 characters keep only their last 8, upper-cased; for example
        // "abcdef123456" becomes substring(4,12) = "ef123456", shown as "EF123456". Shorter names
        // are shown unchanged.
        if(user.getName().length()>8){
            acc = user.getName().substring(user.getName().length()-8,user.getName().length());
            acc = acc.toUpperCase();
        }
        persionname.setText("用户名：       "+acc);

        // The expiry line appears only when the stored time is strictly later than
        // DateUtil.getCurrentDate(); an equal or earlier value hides it.
        if(user.getExpiration_time()>DateUtil.getCurrentDate()){
            expiration_time.setVisibility(View.VISIBLE);
            expiration_time.setText("会员有效期："+ DateUtil.getDateToString(user.getExpiration_time()));
        }else {
            expiration_time.setVisibility(View.GONE);
        }


        // A coupon count of zero or less hides the line entirely.
        if(user.getRemaind_times()>0){
            remiand_times.setVisibility(View.VISIBLE);
            remiand_times.setText("剩余点券数："+String.valueOf(user.getRemaind_times())+"点券");
        }else {
            remiand_times.setVisibility(View.GONE);
        }

        useragreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Linkhttp(getResources().getString(R.string.agreementhtml));
            }
        });
        privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Linkhttp(getResources().getString(R.string.privacyhtml));
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchToHelp();
            }
        });
        // Opening the panel resets rechargetype to 0 and checks the first radio button, so the
        // selection shown and the index that will be paid for agree.
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargetype = 0;
                rechargeLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                rechargeRadioGroup.check(R.id.RechargeRadio0);
            }
        });


        // Each UpdateView call starts on the list screen with the recharge panel hidden.
        listLayout.setVisibility(View.VISIBLE);
        rechargeLayout.setVisibility(View.GONE);
        // openpay is treated as a bit mask: any positive value shows the recharge entry, bit 1
        // enables czzfb (AliPayRequest) and bit 2 enables czwx (WxPayRequest). For example, 3
        // shows both icons and 2 shows only czwx.
        int openpay = DataCollectionCenter.getInstance().IsOpenRecharge();
        if(openpay>0){
            recharge.setVisibility(View.VISIBLE);
            rechargeline.setVisibility(View.VISIBLE);

            // Slots 0 to 2 are labelled as consumable coupon counts and slots 3 to 5 as days of
            // unlimited use. The number comes from GetConfigTime(i) and the price below from
            // GetConfigValue(i) with the same index.
            RechargeRadio0.setText(String.valueOf(DataCollectionCenter.getInstance().GetConfigTime(0))+"点券(消耗使用)");
            RechargeRadio1.setText(String.valueOf(DataCollectionCenter.getInstance().GetConfigTime(1))+"点券(消耗使用)");
            RechargeRadio2.setText(String.valueOf(DataCollectionCenter.getInstance().GetConfigTime(2))+"点券(消耗使用)");
            RechargeRadio3.setText(String.valueOf(DataCollectionCenter.getInstance().GetConfigTime(3))+"天(无限使用)");
            RechargeRadio4.setText(String.valueOf(DataCollectionCenter.getInstance().GetConfigTime(4))+"天(无限使用)");
            RechargeRadio5.setText(String.valueOf(DataCollectionCenter.getInstance().GetConfigTime(5))+"天(无限使用)");

            Rechargetex0.setText("￥"+String.valueOf(DataCollectionCenter.getInstance().GetConfigValue(0)));
            Rechargetex1.setText("￥"+String.valueOf(DataCollectionCenter.getInstance().GetConfigValue(1)));
            Rechargetex2.setText("￥"+String.valueOf(DataCollectionCenter.getInstance().GetConfigValue(2)));
            Rechargetex3.setText("￥"+String.valueOf(DataCollectionCenter.getInstance().GetConfigValue(3)));
            Rechargetex4.setText("￥"+String.valueOf(DataCollectionCenter.getInstance().GetConfigValue(4)));
            Rechargetex5.setText("￥"+String.valueOf(DataCollectionCenter.getInstance().GetConfigValue(5)));

            rechargeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any id not listed, including the -1 a RadioGroup reports when cleared, falls
                    // back to plan 0.
                    switch (checkedId) {
                        case R.id.RechargeRadio0:
                            rechargetype = 0;
                            break;
                        case R.id.RechargeRadio1:
                            rechargetype = 1;
                            break;
                        case R.id.RechargeRadio2:
                            rechargetype = 2;
                            break;
                        case R.id.RechargeRadio3:
                            rechargetype = 3;
                            break;
                        case R.id.RechargeRadio4:
                            rechargetype = 4;
                            break;
                        case R.id.RechargeRadio5:
                            rechargetype = 5;
                            break;
                        default:
                            rechargetype = 0;
                            break;
                    }
                }
            });

            cztips.setVisibility(View.VISIBLE);
            cz.setVisibility(View.VISIBLE);
            // Each listener reads rechargetype at click time, so it pays for whichever plan is
            // checked then.
            if((openpay&1)!=0){
                czzfb.setVisibility(View.VISIBLE);
                czzfb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AliPayRequest(rechargetype);
                    }
                });
            }
            if((openpay&2)!=0){
                czwx.setVisibility(View.VISIBLE);
                czwx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WxPayRequest(rechargetype);
                    }
                });
            }
        }else{
            recharge.setVisibility(View.GONE);
            rechargeline.setVisibility(View.GONE);
        }

        // A null result hides the whole link area. Otherwise, apps whose id bit is set in
        // getApplinkedid() fill slots in applist order; with mask 5 and apps of id 1, 2 and 4,
        // apps 1 and 4 take slots 1 and 2.
        AppInfo applinkinfo = DataCollectionCenter.getInstance().IsOpenApplink();
        if(applinkinfo!=null){
            applinklscroll.setVisibility(View.VISIBLE);

            // Hides every slot first so entries from an earlier UpdateView call do not linger.
            for(int i =1;i<applinklist.getChildCount();i++){
                TextView applinkitem = (TextView) applinklist.getChildAt(i);
                applinkitem.setVisibility(View.GONE);
            }

            int i = 1;
            for(AppInfo info: DataCollectionCenter.getInstance().applist)
            {
                // i is the next free slot; matching apps beyond the last child are skipped.
                if((applinkinfo.getApplinkedid()&info.getId())!=0 && i<applinklist.getChildCount()) {
                    TextView applinkitem = (TextView) applinklist.getChildAt(i);
                    applinkitem.setVisibility(View.VISIBLE);
                    applinkitem.setText(info.getAppname());
                    applinkitem.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                    applinkitem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The enhanced-for variable info is effectively final, so each
                            // listener captures its own app.
                            DataCollectionCenter.getInstance().Linkhttp(getActivity(),info.getApk());
                        }
                    });
                    i++;
                }
            }
        } else{
            applinklscroll.setVisibility(View.GONE);
        }

        // Logout removes the saved account and password keys and uses commit() so they are written
        // before login starts. Finishing the host activity keeps the back button from returning to
        // this profile.
        Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = mActivity.getApplicationContext().getSharedPreferences("shrinkconvertconfig", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("pdf_acc");
                editor.remove("pdf_pwd");
                editor.commit();
                Intent intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
                mActivity.finish();
            }
        });
    }

    /**
     * Puts a new HelpFragment into the host's R.id.content container and sets the title bar text;
     * the transaction is not added to the back stack. Any exception from beginning or committing
     * it is printed and swallowed, leaving the current screen in place.
     */
    public void SwitchToHelp(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        TextView text = getActivity().findViewById(R.id.titlebar_text);

        Fragment  fragment = new HelpFragment();
        text.setText(R.string.help);

        if (fm != null)
        {
           try {
               FragmentTransaction transaction = fm.beginTransaction();
               transaction.replace(R.id.content,fragment).commit();
           }catch (Exception e){
               e.printStackTrace();
           }
        }
    }

    /**
     * Appends the given path, taken from a string resource, to the fixed site base and opens it
     * with ACTION_VIEW. If no app can handle the URI, startActivity throws
     * ActivityNotFoundException.
     */
    public void Linkhttp(String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://www.shrinkconvert.example/"+url);
        intent.setData(content_url);
        mActivity.startActivity(intent);
    }


    /**
     * Runs the network call asynchronously; Retrofit on Android delivers the callbacks on the main
     * thread, so the toasts are safe to show. A non-null body is the order string for PayTask.
     * Retrofit leaves body() null for unsuccessful responses, which leads to the toast saying
     * payment is temporarily closed.
     */
    public void AliPayRequest(int index){
        Call<String> callback = RetrofitManager.getInstance().AliPayCall(index);
        callback.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null){
                    Thread thread =new AliPayThread(response.body(),mHandler);
                    thread.start();
                }else {
                    Toast.makeText(getContext(),"支付成功系统暂时关闭",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(getContext(),"网络异常,请稍后重试",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * payV2 blocks until the payment UI finishes, so it runs on this worker thread instead of the
     * main thread. The result map is then posted to the handler as ALI_PAY.
     */
    class AliPayThread extends Thread{
        private PayTask alipay = null;
        private String orderInfo =null;
        private Handler handler =null;

        public AliPayThread(String orderInfo,Handler handler){
            // Built on the calling main thread with the current host activity, before the thread
            // starts.
            this.alipay  = new PayTask(getActivity());
            this.orderInfo = orderInfo;
            this.handler = handler;
        }
        public void run() {

            Map<String, String> result = alipay.payV2(orderInfo,true);

            Message msg = new Message();
            msg.what = ALI_PAY;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
    /**
     * Returns with a toast before any network call when the client app is not installed. On
     * success the body is read fully and decoded with the platform default charset.
     */
    public void WxPayRequest(int index){
        IWXAPI mWxApi = null;
        mWxApi = WXAPIFactory.createWXAPI(mActivity,"YOUR_WX_APP_ID", true);
         if(!mWxApi.isWXAppInstalled())
         {
             Toast.makeText(mActivity,"您还未安装微信客户端",Toast.LENGTH_LONG).show();
             return;
         }
        Call<ResponseBody> callback  =  RetrofitManager.getInstance().WxPayCall(index);
        callback.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null){
                    String orderinfo = null;
                    try {
                        orderinfo = new String(response.body().bytes());
                        Thread thread =new WxPayThread(orderinfo,mHandler);
                        thread.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else  {
                    Toast.makeText(getContext(),"支付成功系统暂时关闭",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getContext(),"网络异常,请稍后重试",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Parses the server's JSON order into a PayReq and hands it to IWXAPI. The app is registered
     * in the constructor, so registration completes before sendReq in run().
     */
    class WxPayThread extends Thread{
        private IWXAPI mWxApi = null;
        private String orderInfo =null;
        private Handler handler =null;

        public WxPayThread(String orderInfo,Handler handler){
            mWxApi = WXAPIFactory.createWXAPI(mActivity,"YOUR_WX_APP_ID", true);
            mWxApi.registerApp("YOUR_WX_APP_ID");
            this.orderInfo = orderInfo;
            this.handler = handler;
        }
        @Override
        public void run() {
            try {
                // A missing key or malformed JSON throws JSONException here, which stops before
                // sendReq and posts no message.
                JSONObject json = new JSONObject(orderInfo);
                PayReq req = new PayReq();
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.sign = json.getString("sign");
                // packageValue is a fixed literal; every other PayReq field is copied from the
                // JSON.
                req.packageValue = "Sign=" + "WXPay";
                mWxApi.sendReq(req);

                // The WX_PAY message carries no data, and handleMessage takes no action for it, so
                // this fragment never sees the payment outcome.
                Message msg = new Message();
                msg.what = WX_PAY;
                handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what)
        {
            case ALI_PAY: {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                if (TextUtils.equals(resultStatus, "9000")) {
                    //支付成功
                    Call<User> callback  = RetrofitManager.getInstance().GetUserCall(user.getDbid());
                    callback.enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> response) {
                                    user = response.body();
                                    if(user!=null) {
                                        // Saves the refreshed user and repeats UpdateView's expiry
                                        // and coupon display rules.
                                        DataCollectionCenter.getInstance().SaveUser(user);
                                        if(user.getExpiration_time()>DateUtil.getCurrentDate()){
                                            expiration_time.setVisibility(View.VISIBLE);
                                            expiration_time.setText("会员有效期："+ DateUtil.getDateToString(user.getExpiration_time()));
                                        }else {
                                            expiration_time.setVisibility(View.GONE);
                                        }
                                        if(user.getRemaind_times()>0){
                                            remiand_times.setVisibility(View.VISIBLE);
                                            remiand_times.setText("剩余点券数："+String.valueOf(user.getRemaind_times())+"点券");
                                            }else {
                                            remiand_times.setVisibility(View.GONE);
                                            }
                                    }
                        }
                        // A failed refresh is ignored, so the views keep their previous values.
                        @Override
                        public void onFailure(Call<User> call, Throwable t) {
                        }
                    });
                    Toast.makeText(getContext(),"支付成功",Toast.LENGTH_LONG).show();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    if (TextUtils.equals(resultStatus, "40006")) {
                        //支付错误
                        Toast.makeText(getContext(),resultInfo,Toast.LENGTH_LONG).show();
                    } else {
                        //支付失败
                        Toast.makeText(getContext(),"支付失败",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case  WX_PAY:{

                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, including the return from a payment app. user is replaced
        // only when the body is non-null, so a failed or empty response keeps the previous record
        // and views.
        Call<User> callback  = RetrofitManager.getInstance().GetUserCall(user.getDbid());
        callback.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if(response.body()!=null) {
                    user = response.body();
                    DataCollectionCenter.getInstance().SaveUser(user);
                    if(user.getExpiration_time()>DateUtil.getCurrentDate()){
                        expiration_time.setVisibility(View.VISIBLE);
                        expiration_time.setText("会员有效期："+ DateUtil.getDateToString(user.getExpiration_time()));
                    }else {
                        expiration_time.setVisibility(View.GONE);
                    }
                    if(user.getRemaind_times()>0){
                        remiand_times.setVisibility(View.VISIBLE);
                        remiand_times.setText("剩余点券数："+String.valueOf(user.getRemaind_times())+"点券");
                    }else {
                        remiand_times.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(Call<User> call, Throwable t) {
            }
        });
    }
}
