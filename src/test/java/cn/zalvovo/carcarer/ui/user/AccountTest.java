/*
 * Robolectric tests for account flows: dealer registration with an SMS code and a photo, login,
 * resetting a forgotten password by SMS, and changing the password while logged in. They type into
 * fields of the visible fragment and wait for the expected toast. The SMS code is read from the
 * page's private noteCode field. guestOpensLogin creates the activity only when none exists, so a
 * test can return to login after registering without restarting the app. Registration counts as
 * done once the pages close to MainFragment, after which the uploaded image is fetched back and
 * compared byte for byte.
 */
package cn.zalvovo.carcarer.ui.user;

import static cn.zalvovo.carcarer.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.zalvovo.carcarer.MainActivity;
import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.controller.crop.CropImageActivity;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.BaseFragment;
import cn.zalvovo.carcarer.ui.FragmentStarter;
import cn.zalvovo.carcarer.ui.MainFragment;
import cn.zalvovo.carcarer.utils.DesUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carseller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Stays null until guestOpensLogin or a test assigns startApp's result. guestOpensLogin uses
     * the null to decide whether to start the app.
     */
    MainActivity activity;
    /**
     * The application context, used for files, strings, preferences and the stored user.
     */
    Context app = RuntimeEnvironment.getApplication();

    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void type(int id, String text) {
        ((TextView) top().getView().findViewById(id)).setText(text);
    }

    void click(int id, String toast) {
        top().getView().findViewById(id).performClick();
        idle();
        // If toast is null, no toast is awaited. On timeout the error is replaced by one naming
        // the actual last toast and the visible page.
        if (toast != null) try { waitUntil(() -> toast.equals(lastToast())); } catch (AssertionError e) { throw new AssertionError(lastToast() + " / " + top()); }
    }

    /** The code the server sent by SMS, as the page keeps it. */
    String sms() throws Exception {
        // getDeclaredField does not search superclasses, so this works only on pages that declare
        // noteCode themselves.
        Field f = top().getClass().getDeclaredField("noteCode");
        f.setAccessible(true);
        return (String) f.get(top());
    }

    /** Picks a new PNG from the gallery and answers the crop it starts with the same file. */
    File pickPhoto() throws Exception {
        // nanoTime keeps each picked file name distinct within a run.
        File file = new File(app.getCacheDir(), "pick" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40 by 30 bitmap filled with one colour and compressed to PNG gives a small, non-empty
        // image file.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Fakes the gallery result on the page, which must answer by starting the crop activity
        // with the file's path.
        top().onActivityResult(Global.CameraAndAlbum.PHOTO_PICKED_WITH_ALBUM, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(file.getPath(), crop.getStringExtra("file_path"));
        // The crop answers with the same path under "data", so the uploaded photo is the picked
        // file itself.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", file.getPath()));
        return file;
    }

    /** The registration pages close down to home once the photo upload ends. */
    void assertUploaded(File photo, String account) throws Exception {
        waitUntil(() -> top() instanceof MainFragment);
        // Fetches the image back by account name and requires identical bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                new URL("http://api.dealer-service.example/BrhApi/img/" + account).openStream().readAllBytes());
    }

    void guestOpensLogin() {
        if (activity == null) {
            LoginConcreteSubject.getInstance().setLoginStatus(Global.LoginState.NO_LOGIN);
            activity = startApp();
        }
        TextView failed = (TextView) activity.findViewById(R.id.home_failed_txt);
        // A guest's home shows the relogin prompt, and waiting for it makes sure the home load has
        // finished before the layout is clicked.
        waitUntil(() -> app.getString(R.string.click_to_relogin).equals(failed.getText().toString()));
        activity.findViewById(R.id.home_failed_layout).performClick();
        idle();
        assertTrue(top() instanceof LoginFragment);
    }

    void login(String account, String password) {
        type(R.id.et_account, account);
        type(R.id.et_password, password);
        click(R.id.btn_login, "登录成功");
        // Waits until the login page has closed, so the caller sees the logged-in state.
        waitUntil(() -> !(top() instanceof LoginFragment));
    }

    @Test
    public void guestRegistersWithPhotoAndLogsIn() throws Exception {
        guestOpensLogin();
        // An empty account field gives the account prompt.
        click(R.id.btn_login, "请输入账号");
        click(R.id.btn_register, null);
        // Builds an 11-digit number from 138 and the last eight digits of nanoTime, for example a
        // time ending in 12345678 gives 13812345678. %08d pads smaller remainders with zeros.
        String account = String.format("138%08d", System.nanoTime() % 100000000L);
        type(R.id.et_account, account);
        click(R.id.tv_sendVerificationCode, "验证码已发送");
        // Appending a digit makes the entered code differ from the one sent.
        type(R.id.et_verificationCode, sms() + "9");
        click(R.id.tv_nextStep, "验证码错误");
        type(R.id.et_verificationCode, sms());
        type(R.id.et_password, "abc123");
        type(R.id.et_ensurePassword, "abc124");
        click(R.id.tv_nextStep, "密码不一致");
        type(R.id.et_ensurePassword, "abc123");
        // With a matching code and matching passwords, the page moves on without a toast.
        click(R.id.tv_nextStep, null);

        assertTrue(top() instanceof RegisterSecondStepFragment);
        click(R.id.tv_nextStep, "请输入经销商名称");
        type(R.id.et_dealerName, "新注册车行");
        click(R.id.tv_dealerCity, null);
        // Confirming the city dialog without scrolling picks its first entries.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_city_right_btn).performClick();
        assertEquals("北京-北京", ((TextView) top().getView().findViewById(R.id.tv_dealerCity)).getText().toString());
        File photo = pickPhoto();
        click(R.id.tv_nextStep, "注册成功");
        assertUploaded(photo, account);

        // The activity is kept, so this only waits for the relogin prompt again.
        guestOpensLogin();
        type(R.id.et_account, account);
        type(R.id.et_password, "abc124");
        click(R.id.btn_login, "密码错误");
        login(account, "abc123");
        UserInfo user = UserInfoDAO.readUserInfo(app, UserInfo.class);
        // A dealer whose registration ends after step two is stored with type 1.
        assertEquals("1", user.getBrhType());
        assertEquals("北京-北京", user.getBrhCity());
        assertEquals("新注册车行", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // The push alias saved after login is the account name.
        assertEquals(account, app.getSharedPreferences("standin_push", 0).getString("alias", null));
        // A temp.jpg shows up in the external storage root some time after login, hence the wait.
        waitUntil(() -> new File(Environment.getExternalStorageDirectory(), "temp.jpg").exists());
    }

    @Test
    public void registerStepsThreeAndFourSubmitTheRegisterBundle() throws Exception {
        guestOpensLogin();
        // Builds by hand the bundle that earlier steps pass on under "Register", with the password
        // already encrypted by DesUtils.
        RequestData request = new RequestData();
        // The login name and the mobile are the same 137-prefixed number, built like the 138 one
        // above.
        request.brhLoginName = request.brhMobile = String.format("137%08d", System.nanoTime() % 100000000L);
        request.brhPassWord = DesUtils.encrypt("abc123", "YOUR_DES_KEY");
        request.brhName = "个人车商";
        request.brhType = "0";
        request.brhCity = "上海-上海";
        Bundle bundle = new Bundle();
        bundle.putSerializable("Register", request);
        FragmentStarter.startRegisterThirdStepFragment((BaseFragment) top(), bundle,
                RegisterThirdStepFragment.class.getName(), RegisterThirdStepFragment.FRAGMENT_TAG);
        idle();
        type(R.id.et_dealerLinkman, "张三");
        type(R.id.et_dealerLinkman_num, "13900001111");
        type(R.id.et_idCard, "110101199001011234");
        type(R.id.et_address, "上海市人民路1号");
        File photo = pickPhoto();
        // After the photo, the next button moves to step four without a toast.
        click(R.id.tv_nextStep, null);
        assertTrue(top() instanceof RegisterFourthStepFragment);
        type(R.id.et_openingBank, "工商银行");
        type(R.id.et_openingName, "张三");
        type(R.id.et_bankNum, "6222000011112222");
        click(R.id.tv_nextStep, "注册成功");
        assertUploaded(photo, request.brhLoginName);

        guestOpensLogin();
        login(request.brhLoginName, "abc123");
        UserInfo user = UserInfoDAO.readUserInfo(app, UserInfo.class);
        // Fields typed in steps three and four come back in the user record stored at login.
        assertEquals("张三", user.getBrhContract());
        assertEquals("110101199001011234", user.getBrhCertNo());
        assertEquals("工商银行", user.getSettlementBank());
        assertEquals("6222000011112222", user.getBrhCardNo());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        // Creates a dealer, then clears the stored user, so the app starts as a guest while the
        // account still exists.
        UserInfo user = loginNewDealer("北京-北京");
        UserInfoDAO.clearUserInfo(app);
        guestOpensLogin();
        click(R.id.tv_forget_psw, null);
        // Pressing confirm with no account entered gives the account prompt.
        click(R.id.tv_ensure, "请输入账号");
        type(R.id.et_idcarNum, user.getBrhLoginName());
        click(R.id.obtain_verification_code, "验证码已发送");
        type(R.id.edit_verification_code, sms() + "9");
        // A wrong code is rejected before the passwords are compared.
        click(R.id.tv_ensure, "验证码有误");
        type(R.id.edit_verification_code, sms());
        type(R.id.et_new_password, "xyz789");
        type(R.id.et_ensure_password, "xyz788");
        click(R.id.tv_ensure, "两次输入新密码不一致,请重新输入");
        type(R.id.et_ensure_password, "xyz789");
        click(R.id.tv_ensure, "重置密码成功");
        // A successful reset returns to the login page, where the new password must work.
        waitUntil(() -> top() instanceof LoginFragment);
        login(user.getBrhLoginName(), "xyz789");
    }

    @Test
    public void dealerChangesPassword() throws Exception {
        UserInfo user = loginNewDealer("北京-北京");
        activity = startApp();
        // The page shown at start is kept so the test can check that it is shown again after the
        // change.
        BaseFragment main = (BaseFragment) top();
        FragmentStarter.startUpdatePasswordFragment(main);
        idle();
        // et_idcarNum holds the old password here. abc124 differs from the account's abc123, as
        // the accepted entry below shows.
        type(R.id.et_idcarNum, "abc124");
        type(R.id.et_new_password, "new456");
        type(R.id.et_ensure_password, "new457");
        click(R.id.tv_ensure, "密码不正确");
        type(R.id.et_idcarNum, "abc123");
        click(R.id.tv_ensure, "两次输入新密码不一致,请重新输入");
        type(R.id.et_ensure_password, "new456");
        click(R.id.tv_ensure, "修改密码成功");
        waitUntil(() -> top() == main);
        // The stored password must equal the DesUtils encryption of the new one, which holds only
        // while that encryption always gives the same output for the same input.
        assertEquals(DesUtils.encrypt("new456", "YOUR_DES_KEY"), UserInfoDAO.readUserInfo(app, UserInfo.class).getBrhPassWord());
        FragmentStarter.startLoginFragment(main);
        idle();
        login(user.getBrhLoginName(), "new456");
    }
}
