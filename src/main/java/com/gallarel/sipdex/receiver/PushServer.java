/*
 * Links this device's push token to the SIP account on a push HTTP server, so calls can arrive as
 * push messages. startServer registers with the push SDK; on success it stores the token and
 * listens to SIP registration changes. A successful registration posts set_token, and a failed or
 * lost registration posts del_token. setActive reports foreground state with a GET request. A
 * lazily created singleton holds the token, context, last logged-in account and one OkHttp client
 * with 20-second timeouts.
 */
package com.gallarel.sipdex.receiver;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.gallarel.sipdex.SIPApplication;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.sip.ISIP;
import com.gallarel.sipdex.sip.SIPModel;
import com.gallarel.sipdex.utils.SPUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PushServer implements ISIP.RegisterListener {
    private String token;
    private boolean openPush;
    private Context context;
    OkHttpClient okHttpClient;
    private Account account;

    static PushServer pushServer;


    /**
     * The first call loads the openPush preference, defaulting to true, and builds the shared
     * client; later calls return the same instance.
     */
    public static PushServer getInstance() {
        if (pushServer == null) {
            pushServer = new PushServer();
            pushServer.openPush = SPUtils.getInstance().getBoolean("openPush", true);
            pushServer.okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS).build();
        }
        return pushServer;
    }

    /**
     * Persisted so that a new process, whose first getInstance reads the preference, starts with
     * the same switch.
     */
    public void setOpenPush(boolean openPush) {
        this.openPush = openPush;
        SPUtils.getInstance().put("openPush", openPush);
    }

    public boolean isOpenPush() {
        return openPush;
    }

    /**
     * setActive and cancelAllPush return early until this has stored a context. Debug logging of
     * the push SDK is switched on here.
     */
    public void startServer(final Context context) {
        this.context = context;
        XGPushConfig.enableDebug(context, true);
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The token must be set before registerToken, because login returns early while
                // the token is null.
                PushServer.getInstance().setToken(data + "");
                PushServer.getInstance().registerToken();
                Log.d("TPush", "注册成功");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    private void registerToken() {
        // The listener is added first so later state changes trigger login or logout. The current
        // account is also checked at once, which covers a registration that finished before the
        // token arrived.
        SIPModel.getSIP(context).addRegisterListener(this);

        Account account = SIPModel.getSIP(context).getCurrentAccount();
        if (account != null && account.getState() == ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS) {
            this.account = account;
            login(account);
        }
    }

    public void setToken(String token) {
        this.token = token;
    }


    private void login(Account account) {
        // Skipped while there is no token and for accounts with push port 0, since the port is
        // part of the server URL.
        if (token == null || account.getPushPort() == 0)
            return;
        // The encoded code travels together with the raw token, the SIP username, platform and OS
        // release.
        String code = getCode(token);
        Map map = new HashMap();
        map.put("token", token);
        map.put("code", code);
        map.put("user", account.getUsername());
        map.put("platform", "android");
        map.put("domestic", "1");
        map.put("version", Build.VERSION.RELEASE);
        String url = getPushIp(account) + "set_token";
        post(url, map);

        // The app is already visible, so the server is told at once that the user is active.
        if(SIPApplication.isForeground()){
            setActive(true);


        }
    }

    /**
     * Mirrors login with the same guard and the token, code and user fields, posting to del_token.
     */
    private void logout(Account account) {
        if (token == null || account.getPushPort() == 0)
            return;
        String code = getCode(token);
        Map map = new HashMap();
        map.put("token", token);
        map.put("code", code);
        map.put("user", account.getUsername());
        String url = getPushIp(account) + "del_token";
        post(url, map);
    }

    public void saveUrl(String url) {
    }

    @Override
    public void onRegisterStateChanged(ISIP.RegisterListener.RegisterState state, String userAgent) {


        // When a different account (compared by uuid) replaces the last logged-in one, the old
        // binding is removed before the new account is logged in.
        if (state == ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS) {
            Account account = SIPModel.getSIP(context).getCurrentAccount();
            if (this.account != null && account != null && !this.account.getUuid().equals(account.getUuid())) {
                logout(this.account);
            }
            if (account != null) {
                this.account = account;
                login(account);
            }
        } else if (state == ISIP.RegisterListener.RegisterState.NONE
                || state == ISIP.RegisterListener.RegisterState.REGISTER_FAIL) {
            // On NONE or REGISTER_FAIL the current account is logged out first.
            Account account = SIPModel.getSIP(context).getCurrentAccount();
            if (account != null) {
                logout(account);
            }
            // The remembered account is also logged out and forgotten unless it still reports a
            // successful registration.
            if (this.account != null && this.account.getState() != ISIP.RegisterListener.RegisterState.REGISTER_SUCCESS) {
                logout(this.account);
                this.account = null;
            }
        }
    }

    /**
     * FormBody.create is RequestBody's static factory, so the body is the JSON text of the map
     * sent with a JSON media type. The call is asynchronous, and its outcome is only logged.
     */
    private void post(String url, Map<String, Object> params) {
        Gson gson = new Gson();
        String data = gson.toJson(params);
        final RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), data);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("PushServer", url + " 连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it; this callback runs on an OkHttp
                // worker thread.
                Log.d("PushServer:", url + ">>" + response.body().string());
            }
        });
    }

    /**
     * Wraps the token in a fixed prefix and suffix and Base64-encodes the bytes in the platform
     * default charset, with NO_WRAP keeping the result on one line.
     */
    private String getCode(String token) {
        String code = "My4x" + token;
        code += "wNj";
        return Base64.encodeToString(code.getBytes(), Base64.NO_WRAP);
    }

    public void setActive(boolean active) {
        if (context == null)
            return;
        // Falls back to the last logged-in account when the SIP model has no current one.
        Account account = SIPModel.getSIP(context).getCurrentAccount();
        if (account == null) {
            account = this.account;
            if (account == null)
                return;
        }
        if (account.getPushPort() == 0)
            return;

        // For user 1001 and active true, the URL ends in active?user=1001&active=1; the username
        // is inserted as is.
        String url = getPushIp(account) + "active?user=" + account.getUsername() + "&active=" + (active ? "1" : "0");

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("PushServer", url + " 连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("PushServer:", url + ">>" + response.body().string());
            }
        });
    }

    public void cancelAllPush() {
        // Nothing is cancelled until startServer has stored a context.
        if (context == null)
            return;
        MessageReceiver.cancelNotify(context);
    }

    private String getPushIp(Account account) {
        String domain = account.getDomain();
        // Keeps only the host part, so domain host:5060 becomes host; a domain without a colon is
        // used unchanged.
        if (domain.contains(":"))
            domain = domain.substring(0, domain.indexOf(":"));
        return "http://" + domain + ":" + account.getPushPort() + "/";
    }

    /**
     * 判断是否在电池白名单
     *
     * @param context Context
     * @return true / false
     */
    public static boolean isSystemWhiteList(Context context) {
        // From Android 6.0 the answer comes from whether PowerManager ignores battery
        // optimizations for this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0及以上
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        } else { // 6.0版本之前不需要配置
            // Before 6.0 the flag is set to true after being read, so the first call returns false
            // and every later call returns true.
            boolean isWhiteListing = SPUtils.getInstance().getBoolean("system_white", false);
            SPUtils.getInstance().put("system_white", true);
            return isWhiteListing;
        }
    }


}
