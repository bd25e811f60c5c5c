/*
 * Signs the user in and then opens HomeActivity. onCreate initialises DataCollectionCenter and
 * prefills both fields from the private preferences file. Login checks the trimmed fields, then
 * sends them through RetrofitManager asynchronously. A response with a body stores the user,
 * writes the account and password back to preferences, starts HomeActivity with this intent's
 * action and type, and finishes this screen.
 */
package com.example.shrinkconvert.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.shrinkconvert.R;
import com.example.shrinkconvert.model.DataCollectionCenter;
import com.example.shrinkconvert.model.RetrofitManager;
import com.example.shrinkconvert.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录界面: 读取保存的账号密码, 登录成功后进入 HomeActivity, 并转交快捷方式或分享的 action 和 type.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText mAccount;
    private EditText mPassword;
    private SharedPreferences mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        DataCollectionCenter.getInstance().Init(this);
        mAccount = findViewById(R.id.login_account);
        mPassword = findViewById(R.id.login_password);
        // Same file name and keys as the write in onResponse, so the next launch shows the last
        // login that succeeded.
        mSp = getApplicationContext().getSharedPreferences("shrinkconvertconfig", Context.MODE_PRIVATE);
        mAccount.setText(mSp.getString("pdf_acc", ""));
        mPassword.setText(mSp.getString("pdf_pwd", ""));
        Button login = findViewById(R.id.login_button);
        login.setOnClickListener(v -> Login());
    }

    private void Login() {
        final String acc = mAccount.getText().toString().trim();
        final String pwd = mPassword.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(acc) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        RetrofitManager.getInstance().LoginCall(acc, pwd).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // A response with no body is treated as wrong credentials whatever its HTTP
                // status; Retrofit gives no body for non-2xx replies.
                if (response.body() == null) {
                    Toast.makeText(LoginActivity.this, "登录失败,账号或密码错误", Toast.LENGTH_LONG).show();
                    return;
                }
                DataCollectionCenter.getInstance().SaveUser(response.body());
                // commit() writes synchronously before HomeActivity starts, and it stores the
                // trimmed values, so "  bob " is saved and prefilled as "bob".
                mSp.edit().putString("pdf_acc", acc).putString("pdf_pwd", pwd).commit();
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                // Without these two copies, HomeActivity would not see that the app was opened
                // from a shortcut or a share.
                intent.setAction(getIntent().getAction());
                intent.setType(getIntent().getType());
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Only transport or parsing failures land here; the fields keep their text so the
                // user can tap login again.
                Toast.makeText(LoginActivity.this, "网络异常,请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }
}
