/*
 * Robolectric tests of phone-code login. The first walks a new member from the map's
 * personal-centre button through LoginActivity and FillMessageActivity to a logged-in map. It then
 * checks the server's member record, the saved preferences and the local Member row. The second
 * runs the same refusals against two LoginActivity classes from different packages, each with its
 * own phone number. Screens are chained by taking each started Intent from the shadow activity and
 * handing results back with receiveResult. code and get come from AppTestBase and read the test
 * server.
 */
package com.taltanix.daijia.consumer.emclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.Member;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login from the map's personal centre button: a code is sent to the phone, a new member fills in
 * their name on FillMessageActivity, and the map opens logged in. Also the login screens' checks,
 * in both flavours.
 */
public class LoginTest extends AppTestBase {

    @Test
    public void newMemberGetsACodeFillsInTheirNameAndLogsIn() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class, startApp()).setup().get();
        // Before login, the personal-centre button opens LoginActivity; after login it opens
        // PersonalCenter.
        map.findViewById(R.id.personal_center).performClick();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();

        ((EditText) login.findViewById(R.id.edit_phone_number)).setText("13800000001");
        login.findViewById(R.id.get_code).performClick();
        waitFor("the code", () -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        final TextView getCode = (TextView) login.findViewById(R.id.get_code);
        // Once the code is sent, the button shows a count down starting at 119s and stays
        // unclickable while it runs.
        waitFor("the count down", () -> getCode.getText().toString().equals("119s"));
        assertFalse(getCode.isClickable());

        ((EditText) login.findViewById(R.id.edit_auth_code)).setText(code("13800000001"));
        login.findViewById(R.id.login_button).performClick();
        // A phone with no member goes to FillMessageActivity instead of the map.
        Intent toFill = shadowOf(login).getNextStartedActivity();
        assertEquals(FillMessageActivity.class.getName(), toFill.getComponent().getClassName());
        FillMessageActivity fill = Robolectric.buildActivity(FillMessageActivity.class, toFill).setup().get();
        assertTrue(texts(fill).contains("推荐人手机号（选填）"));
        ((EditText) fill.findViewById(R.id.fill_name)).setText("王五");
        // gender_ms is stored on the server as 女士.
        fill.findViewById(R.id.gender_ms).performClick();
        fill.findViewById(R.id.fill_confirm).performClick();
        assertTrue(fill.isFinishing());
        // Handing the fill screen's result back by hand lets LoginActivity finish and start the
        // map.
        shadowOf(login).receiveResult(toFill, shadowOf(fill).getResultCode(), shadowOf(fill).getResultIntent());

        waitFor("the map", () -> login.isFinishing());
        assertEquals(MapActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        JsonObject member = get("/api/member/loadMemberInfo?phone=13800000001").getAsJsonObject("data");
        assertEquals("王五", member.get("memberName").getAsString());
        assertEquals("女士", member.get("memberGender").getAsString());
        // The push client id is sent with the login and saved on the member.
        assertEquals(PushManager.getInstance().getClientid(login), member.get("clientId").getAsString());
        SharedPreferences prefs = login.getMyPreferences();
        // Login saves memberID and companyID in the preferences and the member in the local Member
        // table.
        assertEquals(member.get("memberId").getAsLong(), prefs.getLong("memberID", 0));
        assertEquals(member.get("memberCompanyId").getAsLong(), prefs.getLong("companyID", 0));
        assertEquals("王五", Member.findOne(prefs.getLong("memberID", 0)).memberName);

        // A second start of the app finds the member logged in.
        MapActivity later = Robolectric.buildActivity(MapActivity.class, startApp()).setup().get();
        later.findViewById(R.id.personal_center).performClick();
        assertEquals(PersonalCenter.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bothLoginScreensRefuseAnEmptyPhoneOrCodeAWrongCodeAndNoAgreement() throws Exception {
        refusals(LoginActivity.class, "13800000003");
        refusals(com.taltanix.daijia.consumer.gxjindunclient.view.LoginActivity.class, "13800000004");
    }

    private void refusals(Class<? extends Activity> screen, String phone) throws Exception {
        Activity login = Robolectric.buildActivity(screen).setup().get();
        // With no phone entered, the refusal toast comes before any request.
        login.findViewById(R.id.get_code).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Running the looper would show any loading dialog left over from the refused request.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertFalse("a loading left on screen", shown != null && shown.isShowing());

        ((EditText) login.findViewById(R.id.edit_phone_number)).setText(phone);
        login.findViewById(R.id.get_code).performClick();
        waitFor("the code", () -> "验证码发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in with no code is refused before any request.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edit_auth_code)).setText("0000");
        login.findViewById(R.id.img_accept_agreement_container).performClick();
        assertFalse(login.findViewById(R.id.login_button).isClickable());
        // performClick still runs the listener, which shows the agreement toast and starts
        // nothing.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("您必须同意代驾协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.txt_accept_agreement).performClick();
        assertEquals(AgreementActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Accepting the agreement again lets the login go ahead.
        login.findViewById(R.id.img_accept_agreement_container).performClick();
        login.findViewById(R.id.login_button).performClick();
        Intent toFill = shadowOf(login).getNextStartedActivity();
        // The fill screen is answered with made-up name and gender extras, so only the code check
        // is left to refuse.
        shadowOf(login).receiveResult(toFill, Activity.RESULT_OK, new Intent().putExtra("name", "钱七").putExtra("gender", "先生"));
        // The server refuses the wrong code, the screen stays open, and no member is created for
        // the phone.
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("用户不存在，请先登录", get("/api/member/loadMemberInfo?phone=" + phone).get("message").getAsString());
    }
}
