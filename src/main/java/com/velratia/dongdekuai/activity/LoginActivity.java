/*
 * Signs a user in by phone number and SMS code, and skips the screen when a phone is already
 * stored. onCreate checks the "user" preferences, then wires both buttons to onClick, which
 * validates the typed phone with isPhone and calls either getCode or, once the typed code matches
 * the one the server sent, Login. getCode stores the server's code in the code field and starts a
 * 60-second countdown on the send button. Login posts phone and code, copies the returned profile
 * into the preferences, calls App.registerJPUSH and opens MainActivity. The code field is the only
 * state the two requests share.
 */
package com.velratia.dongdekuai.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.velratia.dongdekuai.App;
import com.velratia.dongdekuai.MainActivity;
import com.velratia.dongdekuai.R;
import com.velratia.dongdekuai.bean.GetCode;
import com.velratia.dongdekuai.bean.Login;
import com.velratia.dongdekuai.view.ClearableEditTextWithIcon;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    @Bind(R.id.login_phone)
    ClearableEditTextWithIcon loginPhone;
    @Bind(R.id.login_code)
    ClearableEditTextWithIcon loginCode;
    @Bind(R.id.login_getCode)
    Button loginGetCode;
    @Bind(R.id.login_login)
    Button loginLogin;

    /**
     * Holds the code from the last successful send request; it stays empty until then, and
     * onClick's empty check stops an empty typed code from matching it.
     */
    private String code = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
        // A stored phone other than the default "0" counts as signed in; Login writes that key, so
        // after one successful login later launches go straight to MainActivity with type "0" and
        // this activity finishes.
        if(!sharedPreferences.getString("phone","0").equals("0")){
            startActivity(new Intent(LoginActivity.this, MainActivity.class).putExtra("type","0"));
            finish();
        }
        loginGetCode.setOnClickListener(this);
        loginLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is read once per click and checked first for both buttons, so an invalid
        // number gives the same toast before any request or code check.
        String s = loginPhone.getText().toString();
        switch (v.getId()){
            case R.id.login_getCode:
                if(isPhone(s)){
                    getCode(s);
                }
                else{
                    Toast.makeText(this, "请检查手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_login:
                if(isPhone(s)){
                    // The typed code is compared locally with the stored server code, and the
                    // login request is only sent when they are equal.
                    if(!code.equals("") && code.equals(loginCode.getText().toString())){
                        Login();
                    }
                    else{
                        Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(this, "请检查手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the typed phone and code as form parameters; the JSON reply is parsed into a Login
     * bean and its msg is toasted whatever the result.
     */
    private void Login() {
        OkHttpUtils.getInstance();
        OkHttpUtils.post()
                .addParams("phone",loginPhone.getText().toString())
                .addParams("code",loginCode.getText().toString())
                .url("https://www.backend.example/app/index.php/user/login")
        .build()
        .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(LoginActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String response) {
                Gson gson = new Gson();
                Login login = gson.fromJson(response,Login.class);
                Toast.makeText(LoginActivity.this, login.getMsg(), Toast.LENGTH_SHORT).show();
                // Only a result of exactly "success" saves the profile and leaves; any other
                // result keeps the user here with the server's message shown.
                if(login.getResult().equals("success")){
                    //登录成功
                    SharedPreferences sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
                    // Each field of the returned data is written under a key of the same name;
                    // "phone" is the key onCreate checks to skip this screen next time.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    String user_id = login.getData().getUser_id();
                    String chain_id = login.getData().getChain_id();
                    String phone = login.getData().getPhone();
                    String password = login.getData().getPassword();
                    String name = login.getData().getName();
                    String is_del = login.getData().getIs_del();
                    String province = login.getData().getProvince();
                    String city = login.getData().getCity();
                    String district = login.getData().getDistrict();
                    String street = login.getData().getStreet();
                    String type = login.getData().getType();
                    String status = login.getData().getStatus();
                    String company = login.getData().getCompany();
                    String user_avatar = login.getData().getUser_avatar();
                    String the_car = login.getData().getThe_car();

                    String alipay = login.getData().getAlipay();
                    String wechat = login.getData().getWechat();
                    String company_bank_number = login.getData().getCompany_bank_number();
                    String company_bank_name = login.getData().getCompany_bank_name();
                    String user_bank_number = login.getData().getUser_bank_number();
                    String user_bank_name = login.getData().getUser_bank_name();
                    String the_personal_name = login.getData().getThe_personal_name();
                    String alipay_number = login.getData().getAlipay_number();
                    String alipay_name = login.getData().getAlipay_name();
                    String wechat_number = login.getData().getWechat_number();
                    String wechat_name = login.getData().getWechat_name();
                    String is_boss = login.getData().getIs_boss();
                    editor.putString("is_boss",is_boss);
                    editor.putString("the_personal_name",the_personal_name);
                    editor.putString("alipay_number",alipay_number);
                    editor.putString("alipay_name",alipay_name);
                    editor.putString("wechat_number",wechat_number);
                    editor.putString("wechat_name",wechat_name);
                    editor.putString("alipay",alipay);
                    editor.putString("wechat",wechat);
                    editor.putString("company_bank_number",company_bank_number);
                    editor.putString("company_bank_name",company_bank_name);
                    editor.putString("user_bank_number",user_bank_number);
                    editor.putString("user_bank_name",user_bank_name);

                    editor.putString("user_id",user_id);
                    editor.putString("chain_id",chain_id);
                    editor.putString("phone",phone);
                    editor.putString("password",password);
                    editor.putString("name",name);
                    editor.putString("is_del",is_del);
                    editor.putString("province",province);
                    editor.putString("city",city);
                    editor.putString("district",district);
                    editor.putString("street",street);
                    editor.putString("type",type);
                    editor.putString("status",status);
                    editor.putString("company",company);
                    editor.putString("user_avatar",user_avatar);
                    editor.putString("the_car",the_car);
                    // commit writes the preferences synchronously and returns only when done,
                    // before App.registerJPUSH runs and MainActivity starts.
                    editor.commit();

                    App.getInstance().registerJPUSH();

                    // Same entry as onCreate's skip path, with type "0" as a string extra; finish
                    // takes the login screen off the back stack.
                    startActivity(new Intent(LoginActivity.this,MainActivity.class).putExtra("type","0"));
                    finish();
                }
            }
        });
    }

    /**
     * Requests an SMS code with a GET whose path ends in the phone number, e.g.
     * .../send_login_sms_code/13812345678.
     */
    private void getCode(String s) {
        OkHttpUtils.getInstance();
        OkHttpUtils.get()
                .url("https://www.backend.example/app/index.php/user/send_login_sms_code/"+s)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(LoginActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call call, String response) {
                        Gson gson = new Gson();
                        GetCode getCode = gson.fromJson(response,GetCode.class);
                        Toast.makeText(LoginActivity.this, getCode.getMsg(), Toast.LENGTH_SHORT).show();
                        // On success the code from the reply replaces any earlier one and the
                        // countdown starts; a failed reply leaves the old code and the button as
                        // they were.
                        if(getCode.getResult().equals("success")){
                            code = getCode.getData().getCode();
                            new TimeCount().start();
                        }
                    }
                });
    }

    /**
     * 利用正则 判断电话号码输入是否正确
     */
    public boolean isPhone(String mobile) {
        // checkStr rejects blank input before the regex runs, so null never reaches matches.
        if (!checkStr(mobile)) {
            return false;
        } else {
            // matches needs the whole string to fit: a 1, one character from the bracket class,
            // then exactly nine digits, eleven characters in all; 13812345678 passes, 12812345678
            // fails on the 2, and a ten-digit number fails on length.
            String str = "^1[3|4|5|7|8][0-9]{9}$"; //简单写了一个正则
            return mobile.matches(str);
        }
    }

    /**
     * Returns false for null, the empty string, whitespace-only text such as "   " and the literal
     * text "null"; any other string gives true.
     */
    public static boolean checkStr(String str){
        if(str==null||"".equals(str)||"".equals(str.trim())||"null".equals(str)){
            return false;
        }
        else{
            return true;
        }
    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        public TimeCount() {
            // Runs for 60000 ms, ticking every 1000 ms, so the button counts down for about sixty
            // seconds.
            super(60000, 1000);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button so a new code can be requested once the minute is over.
            loginGetCode.setEnabled(true);
            loginGetCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the remainder, e.g. 42500 ms left shows "42秒"; disabling on
            // every tick keeps the button blocked while the timer runs.
            loginGetCode.setText(millisUntilFinished / 1000 + "秒");
            loginGetCode.setEnabled(false);
        }
    }
}
