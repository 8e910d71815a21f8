/*
 * Lets the user add a SIP account by reading a QR code, either live through the camera scanner or
 * from an image picked from the gallery. Both paths end in parseQRCodeStr, which unwraps two
 * layers of Base64, reads the JSON fields, builds an Account, saves it through the account model
 * and closes the screen. The open and close signature codes go to the SIPCallManager singleton,
 * not the account. The camera path asks for the CAMERA permission under request code 1 and resumes
 * in onRequestPermissionsResult; the gallery path uses request code 10010 and resumes in
 * onActivityResult.
 */
package com.gallarel.sipdex.contract.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeReader;
import com.gallarel.sipdex.R;
import com.gallarel.sipdex.bean.Account;
import com.gallarel.sipdex.common.BitmapUtil;
import com.gallarel.sipdex.model.DataModel;
import com.gallarel.sipdex.mvp.BaseActivity;
import com.gallarel.sipdex.sip.SIPCallManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAddAccountActivity extends BaseActivity<ChooseAddAcountPresenter> {

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.choose_setting_iv_back)
    public void gotoBack(){
        finish();
    }

    /**
     * Starts the scanner at once when the camera permission is already held. Otherwise
     * onRequestPermissionsResult checks the request code 1 sent here before it starts the scanner.
     */
    @OnClick(R.id.choose_account_scanning)
    public void scanning(){

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }else {
            startScan();
        }

    }

    /**
     * Any image type may be picked; the result comes back to onActivityResult under request code
     * 10010.
     */
    @OnClick(R.id.choose_account_photo)
    public void choosePhoto(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 10010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scanner's parser returns null for request codes that are not its own, so the gallery
        // result with 10010 falls through to the else branch. A cancelled or empty scan gives a
        // non-null result with no contents and is ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String content = result.getContents();
            if (content != null && content.length() > 0){
                parseQRCodeStr(content);
            }
        }else {
            // Only a successful pick is decoded; a cancelled picker returns without any message.
            if (requestCode == 10010 && resultCode == RESULT_OK){
                handleAlbumPic(data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 1){
            // An empty grantResults array counts as a denial and shows the error toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startScan();
            }else {
                Toast.makeText(this, "權限錯誤!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startScan(){
        // Opens CustomCaptureActivity with a beep on success and an empty prompt; its result is
        // delivered to onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(CustomCaptureActivity.class);
        integrator.setBeepEnabled(true);
        integrator.setPrompt("");
        integrator.initiateScan();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_add_account;
    }

    /**
     * The payload is Base64 text that, once decoded, wraps a second Base64 JSON string between the
     * prefix CODE_PREFIX and the suffix CODE_SUFFIX. Bad Base64 or missing required keys abort
     * quietly without saving.
     */
    private void parseQRCodeStr(String codeString) {

        String tempStr;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and the catch
            // below turns that into a silent return.
            tempStr = new String(Base64.decode(codeString.getBytes(), Base64.DEFAULT));
            // A decoded string of 9 characters or fewer is dropped. A longer one keeps at least 3
            // characters after the 4-character prefix and 3-character suffix are cut, e.g. 12
            // characters leave 12 - 4 - 3 = 5 for the inner decode.
            if (tempStr.length() <= 9)
                return;

            tempStr = tempStr.substring(CODE_PREFIX.length());
            tempStr = tempStr.substring(0, tempStr.length() - CODE_SUFFIX.length());

            tempStr = new String(Base64.decode(tempStr.getBytes(), Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            // not an account code
            return;
        }
        try {
            // getString and getInt throw JSONException when a key is absent, so all nine keys are
            // required, and pushPort must also convert to an int.
            JSONObject jsonObject = new JSONObject(tempStr);
            String host = jsonObject.getString(HOST);
            String transport = jsonObject.getString(TRANSPORT);
            String audioCode = jsonObject.getString(AUDIO_CODE);
            String outbound = jsonObject.getString(OUT_BOUND);
            String authorizationName = jsonObject.getString(AUTHORIZATION_NAME);
            String password = jsonObject.getString(PASSWORD);
            String openSignature = jsonObject.getString(OPEN_SIGNATURE);
            String closeSignature = jsonObject.getString(CLOSE_SIGNATURE);

            int pushPort = jsonObject.getInt(PUSH_PORT);

            // Host and user are the only fields checked for emptiness; an empty password or
            // transport is stored as it is.
            if (host.length() == 0 || authorizationName.length() == 0)
                return;

            Account dataAccount = new Account();
            // The user name doubles as the alias.
            dataAccount.setAlias(authorizationName);
            dataAccount.setUsername(authorizationName);
            dataAccount.setPassword(password == null ? "" : password);
            dataAccount.setDomain(host);
            // Transport is lowercased, so "UDP" in the code is stored as "udp". Answer mode, DTMF
            // type and registration interval are fixed here and are not read from the code.
            dataAccount.setTransport(transport == null ? "udp" : transport.toLowerCase());
            dataAccount.setAnswerMode("manual");
            dataAccount.setAudioCodes(audioCode == null ? "gsm,pcmu,pcma" : audioCode);

            // An empty outbound leaves the account's outbound unset instead of storing an empty
            // string.
            if (outbound != null && outbound.length() > 0) {
                dataAccount.setOutbound(outbound);
            }

            dataAccount.setDtmfType("RFC2833");
            dataAccount.setRegInt("60");

            // Each signature code is written only when non-empty, so an empty value keeps whatever
            // SIPCallManager held before.
            if (openSignature != null && openSignature.length() > 0) {
                SIPCallManager.getInstance().setOpenNumber(openSignature);
            }
            if (closeSignature != null && closeSignature.length() > 0) {
                SIPCallManager.getInstance().setCloseNumber(closeSignature);
            }
            // A push port of zero or below leaves the account's push port unset.
            if (pushPort > 0) {
                dataAccount.setPushPort(pushPort);
            }

            // No JSON call follows this point, so a JSONException always leaves the account
            // unsaved and the screen open.
            DataModel.getAccountModel(this).saveAccount(dataAccount);
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void handleAlbumPic(Intent data){
        // runOnUiThread runs the QR decode on the main thread. A failed decode shows a toast, and
        // a successful one follows the same parse path as a camera scan.
        final Uri uri = data.getData();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Result result = scanningImage(uri);
                if (result != null) {
                    parseQRCodeStr(result.getText());
                }else {
                    Toast.makeText(ChooseAddAccountActivity.this, "識別失敗", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns null for a null Uri or when no readable QR code is found; the three ZXing decode
     * exceptions are printed and swallowed.
     */
    public Result scanningImage(Uri uri) {
        if(uri == null) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
        // The pixel buffer is sized from whatever bitmap BitmapUtil returns, e.g. 500 by 400 gives
        // 200000 ints.
        Bitmap scanBitmap = BitmapUtil.decodeUri(this, uri, 500, 500);
        int width = scanBitmap.getWidth();
        int height =scanBitmap.getHeight();
        int[] pixels = new int[width *height];
        scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // The ARGB pixels become luminance values, HybridBinarizer turns those into black and
        // white, and QRCodeReader looks only for QR codes.
        RGBLuminanceSource source = new RGBLuminanceSource(width, height,pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * parseQRCodeStr uses only the lengths of these two strings, 4 and 3, and strips that many
     * characters from each end of the outer decoded text.
     */
    private final String CODE_PREFIX = "My4x";
    private final String CODE_SUFFIX = "wNj";

    /**
     * Keys of the inner JSON object; the value under "server" becomes the account domain.
     */
    private final String HOST = "server";
    // 傳輸方式
    private final String TRANSPORT = "transport";
    // 編碼格式
    private final String AUDIO_CODE = "audioCode";
    // 對外IP和port
    private final String OUT_BOUND = "outbound";
    // 使用者帳號
    private final String AUTHORIZATION_NAME = "user";
    // 使用者帳號密碼
    private final String PASSWORD = "pwd";
    // 記錄訊號代碼
    private final String OPEN_SIGNATURE = "openSignature";
    // 取消記錄訊號代碼
    private final String CLOSE_SIGNATURE = "closeSignature";
    //SIP Push local port
    private final String PUSH_PORT = "pushPort";
}
