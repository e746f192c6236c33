/*
 * Robolectric tests cover the member's own screens opened from the map's personal centre, checking
 * their text and what the server stores. personalCenter starts the app, logs in the fixed PHONE
 * and returns the centre's controller. It also keeps the map in a field that paidFromBalance and
 * the logout test use. open clicks a view, checks which screen it started, pauses and stops the
 * source, and builds the new screen. Tests therefore restart and resume earlier controllers to
 * come back to them. paidFromBalance creates and pays orders through the server API to set up
 * balances and claimable amounts.
 */
package com.taltanix.daijia.consumer.emclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltanix.daijia.consumer.AppTestBase;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.Member;
import com.taltanix.daijia.consumer.emclient.xlist.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The member's own screens, reached from the map's personal centre: the name, the coupons, the
 * account and the QR code, an invoice, a VIP application, log out, and the checks the forms make.
 */
public class MemberScreensTest extends AppTestBase {
    /**
     * The member every test logs in as, also used in the VIP forms and in the claimable-amount
     * query.
     */
    private static final String PHONE = "13800000001";
    /**
     * Assigned only by personalCenter, so personalCenter must run before paidFromBalance.
     */
    private MapActivity map;

    @Test
    public void aNewNameShowsWhenTheScreensComeBack() throws Exception {
        final ActivityController<PersonalCenter> center = personalCenter();
        final ActivityController<ThePersonalDataActivity> data = open(center, R.id.p_center_head, ThePersonalDataActivity.class);
        waitFor("the member's data", () -> texts(data.get()).containsAll(Arrays.asList("张三", "先生")));

        final YourName name = open(data, R.id.item_personal_phone_edit, YourName.class).get();
        ((EditText) name.findViewById(R.id.respectful_name)).setText("李四");
        // This click switches the title, so the screens must then show 女士 instead of 先生.
        name.findViewById(R.id.personal_name_ms).performClick();
        name.findViewById(R.id.save_respectful_name).performClick();
        waitFor("the name saved", () -> name.isFinishing());
        assertEquals("称谓修改成功", ShadowToast.getTextOfLatestToast());

        // The data screen was stopped by open, so restarting it shows whether it reloads the name.
        data.restart().resume();
        waitFor("the new name on the data screen", () -> texts(data.get()).containsAll(Arrays.asList("李四", "女士")));
        data.get().finish();
        center.restart().resume();
        waitFor("the new name in the centre", () -> texts(center.get()).contains("李四  女士"));

        // With no local record left, the centre stores the member the server sends.
        final long memberId = center.get().getMyPreferences().getLong("memberID", 0);
        Member.deleteByID(memberId);
        // After the local Member row is deleted, a pause and resume must store it again from the
        // server. The centre must not close over the missing record.
        center.pause().resume();
        waitFor("the member stored again", () -> Member.findOne(memberId) != null);
        assertFalse(center.get().isFinishing());
    }

    @Test
    public void theAccountLoadsItsNextPageBelowTheFirst() throws Exception {
        ActivityController<PersonalCenter> center = personalCenter();
        for (int i = 0; i < 10; i++) {
            paidFromBalance(1);
        }
        final XListView list = (XListView) open(center, R.id.my_account, MyAccount.class).get().findViewById(R.id.account_list);
        // 11 records: the first page holds ten, the footer loads the eleventh below them.
        waitFor("the first page", () -> rows(list) == 10);
        list.setSelection(list.getCount() - 1);
        // Scrolling to the last item lays out the footer. Its last child must read 加载更多 before it
        // is clicked.
        waitFor("the footer", () -> "加载更多".equals(String.valueOf(((TextView) list.getChildAt(list.getChildCount() - 1)).getText())));
        list.getChildAt(list.getChildCount() - 1).performClick();
        waitFor("both pages", () -> rows(list) == 11);
    }

    /**
     * Only adapter items are counted: the total minus header and footer views.
     */
    private static int rows(XListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theUploadedAvatarGivesWayToANewPhotoWhoseCropIsCancelled() throws Exception {
        final ThePersonalDataActivity data = open(personalCenter(), R.id.p_center_head, ThePersonalDataActivity.class).get();
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // A content URI stands for the gallery's return. The crop then answers with a 300×300 blue
        // bitmap in "data", which must be uploaded.
        Intent crop = photo(data, "相册", new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // The camera returns a copy of the bitmap, and its crop is cancelled with no data.
        crop = photo(data, "拍照", new Intent().putExtra("data", picture.copy(Bitmap.Config.ARGB_8888, false)));
        shadowOf(data).receiveResult(crop, Activity.RESULT_CANCELED, null);
        show(data, "personal-data");
    }

    @Test
    public void anInvoiceWithinTheClaimableAmountIsListedInTheRecords() throws Exception {
        ActivityController<PersonalCenter> center = personalCenter();
        paidFromBalance(30);
        final InvoiceApplyActivity apply = open(center, R.id.invoice_apply, InvoiceApplyActivity.class).get();
        // After one payment of 30 the claimable amount shows 30.0.
        waitFor("the claimable amount", () -> texts(apply).contains("30.0"));

        ((EditText) apply.findViewById(R.id.edit_money)).setText("20");
        ((EditText) apply.findViewById(R.id.remark)).setText("办公用车");
        apply.findViewById(R.id.btn_to_invoice).performClick();
        waitFor("the records", () -> shadowOf(apply).peekNextStartedActivity() != null);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(apply).getNextStartedActivity();
        assertEquals(HistoryRecordActivity.class.getName(), next.getComponent().getClassName());
        final HistoryRecordActivity records = Robolectric.buildActivity(HistoryRecordActivity.class, next).setup().get();
        waitFor("the application in the records", () -> texts(records).toString().contains("个人  ¥20.0  办公用车"));

        final InvoiceApplyActivity again = Robolectric.buildActivity(InvoiceApplyActivity.class).setup().get();
        // Worked numbers: 30.0 claimable less the 20 invoiced leaves 10.0, which a fresh form must
        // show.
        waitFor("what is left to claim", () -> texts(again).contains("10.0"));
    }

    @Test
    public void theCouponsTheAccountAndTheQrCodeShowWhatTheyAre() throws Exception {
        final ActivityController<PersonalCenter> center = personalCenter();
        // the usable coupons' money: 10, 15 (the discount's cap), 20 and 5
        waitFor("the coupons' value", () -> texts(center.get()).contains("优惠券:  50.0元"));
        final MyCouponsActivity coupons = open(center, R.id.my_coupons, MyCouponsActivity.class).get();
        // Each coupon is followed by its kind, in the order the list must show them.
        final List<String> rows = Arrays.asList("5.0元", "跑腿券", "20.0元", "货运券", "9.0折", "专车券", "10.0元", "代驾券");
        waitFor("the coupons", () -> texts(coupons).containsAll(rows));
        List<String> shown = new ArrayList<String>(texts(coupons));
        // retainAll keeps only these texts in screen order, so the equality checks their order as
        // well as their presence.
        shown.retainAll(rows);
        assertEquals(rows, shown);

        // money in with +, money paid out negative
        paidFromBalance(30);
        center.restart().resume();
        final MyAccount account = open(center, R.id.my_account, MyAccount.class).get();
        // The account shows money paid in with a plus sign and the 30.0 paid from the balance as
        // negative.
        waitFor("the records", () -> texts(account).containsAll(Arrays.asList("+100.0元", "-30.0元")));

        center.restart().resume();
        final ImageView code = (ImageView) open(center, R.id.my_tuiguang, QrCodeActivity.class).get().findViewById(R.id.share_image);
        // The QR image is awaited until it holds a BitmapDrawable.
        waitFor("the QR code", () -> code.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aVipApplicationIsSentAndAwaitsReview() throws Exception {
        ActivityController<PersonalCenter> center = personalCenter();
        final VIPAppalyActivity vip = open(center, R.id.vip_apply, VIPAppalyActivity.class).get();
        fillVip(vip, "李四", PHONE, "li@example.com");
        vip.findViewById(R.id.type_company).performClick();
        ((EditText) vip.findViewById(R.id.edit_company_name)).setText("南宁某公司");
        vip.findViewById(R.id.btn_tijiao).performClick();
        waitFor("the application sent", () -> vip.isFinishing());
        assertEquals("VIP申请已提交", ShadowToast.getTextOfLatestToast());

        // The server keeps it pending: a second application is refused.
        final VIPAppalyActivity second = Robolectric.buildActivity(VIPAppalyActivity.class).setup().get();
        fillVip(second, "李四", PHONE, "li@example.com");
        second.findViewById(R.id.btn_tijiao).performClick();
        waitFor("the refusal", () -> "您的申请正在审核中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void loggingOutClosesEveryScreenAndClearsTheLogin() throws Exception {
        ActivityController<PersonalCenter> center = personalCenter();
        SetUpActivity setUp = open(center, R.id.set_up, SetUpActivity.class).get();
        setUp.findViewById(R.id.exit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout must finish the map and the centre too, not only the settings screen.
        waitFor("every screen closed", () -> map.isFinishing() && center.get().isFinishing());
        assertTrue(setUp.isFinishing());
        // The default true means "login" must have been written as false. The phone must be an
        // empty string, not just absent.
        assertFalse(setUp.getMyPreferences().getBoolean("login", true));
        assertEquals("", setUp.getMyPreferences().getString("phone", null));
    }

    @Test
    public void theFormsRefuseEmptyAndTooLargeEntries() throws Exception {
        ActivityController<PersonalCenter> center = personalCenter();
        paidFromBalance(30);

        // An invoice: empty, over the claimable amount, then no number, in both flavours; nothing is sent.
        final InvoiceApplyActivity apply = Robolectric.buildActivity(InvoiceApplyActivity.class).setup().get();
        final com.taltanix.daijia.consumer.gxjindunclient.view.InvoiceApplyActivity gxApply = Robolectric.buildActivity(
                com.taltanix.daijia.consumer.gxjindunclient.view.InvoiceApplyActivity.class).setup().get();
        waitFor("the claimable amount", () -> texts(apply).contains("30.0") && texts(gxApply).contains("30.0"));
        // Both flavours of the invoice form share these checks. Worked numbers: 30.5 exceeds the
        // 30.0 claimable, and "." is not a valid amount.
        for (Activity form : new Activity[]{apply, gxApply}) {
            form.findViewById(R.id.btn_to_invoice).performClick();
            assertEquals("请填写有效金额", ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(R.id.edit_money)).setText("30.5");
            form.findViewById(R.id.btn_to_invoice).performClick();
            assertEquals("申请发票金额必须小于可开票金额", ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(R.id.edit_money)).setText(".");
            form.findViewById(R.id.btn_to_invoice).performClick();
            assertEquals("请填写有效金额", ShadowToast.getTextOfLatestToast());
        }
        // The server's figure is still 30.0, so no rejected form sent anything.
        assertEquals(30.0, get("/api/member/queryMemberAlreadyMoney?phone=" + PHONE).get("data").getAsDouble(), 0.001);

        // A VIP application with a field left empty.
        VIPAppalyActivity vip = Robolectric.buildActivity(VIPAppalyActivity.class).setup().get();
        // Each case leaves one field empty and gives the toast expected. The same form is
        // refilled, overwriting all three fields each time.
        String[][] cases = {{"", PHONE, "li@example.com", "请填写姓名"}, {"李四", "", "li@example.com", "请填写电话号码"},
                {"李四", PHONE, "", "请填写邮箱"}};
        for (String[] c : cases) {
            fillVip(vip, c[0], c[1], c[2]);
            vip.findViewById(R.id.btn_tijiao).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(vip.isFinishing());

        // An empty name.
        YourName name = Robolectric.buildActivity(YourName.class).setup().get();
        ((EditText) name.findViewById(R.id.respectful_name)).setText("  ");
        name.findViewById(R.id.save_respectful_name).performClick();
        // A name of only spaces counts as empty. This refusal comes in an alert dialog, not a
        // toast.
        assertEquals("请输入您的称谓", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(name.isFinishing());
    }

    /** Starts the app, logs in as a new member and opens the personal centre from the map. */
    private ActivityController<PersonalCenter> personalCenter() throws Exception {
        // The map is built from the intent startApp returns, and the login happens after that.
        map = Robolectric.buildActivity(MapActivity.class, startApp()).setup().get();
        loginAs(PHONE, "张三");
        // Earlier starts are cleared so that the next one read is the centre's.
        shadowOf(map).clearNextStartedActivities();
        map.findViewById(R.id.personal_center).performClick();
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(PersonalCenter.class.getName(), next.getComponent().getClassName());
        final ActivityController<PersonalCenter> center = Robolectric.buildActivity(PersonalCenter.class, next).setup();
        // The name and the title are separated by two spaces.
        waitFor("the member in the centre", () -> texts(center.get()).contains("张三  先生"));
        return center;
    }

    /** Taps the view and opens the screen it starts, the first one going to the background. */
    private <T extends Activity> ActivityController<T> open(ActivityController<?> from, int viewId, Class<T> screen) {
        // Cleared first so that a stale start from an earlier click is not taken as this one.
        shadowOf(from.get()).clearNextStartedActivities();
        from.get().findViewById(viewId).performClick();
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The source is sent to the background, so callers bring it back with restart and resume.
        from.pause().stop();
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** A designated-driving order of this amount, paid ahead from the member's balance, on the server. */
    private void paidFromBalance(double amount) throws Exception {
        long memberId = map.getMyPreferences().getLong("memberID", 0);
        // The order uses a fixed address and position. suggestPrice carries the amount, and the
        // balance payment must return code 0.
        JsonObject order = get("/api/daijia/createDaijia?customerId=" + memberId + "&reservedAddress=Minzu"
                + "&reservedLatitude=22.82&reservedLongitude=108.36&reservedTime=0&suggestPrice=" + amount);
        long orderId = order.getAsJsonObject("data").get("orderId").getAsLong();
        assertEquals(0, get("/api/daijia/balanceSignPay?orderId=" + orderId + "&passengerId=" + memberId
                + "&payWay=balance").get("code").getAsInt());
    }

    /** Taps the avatar, then this choice of the sheet, hands back what the camera or gallery gives and returns the crop started. */
    private static Intent photo(ThePersonalDataActivity data, String choice, Intent given) {
        data.findViewById(R.id.edit_personal_phone).performClick();
        // The main looper is idled so that the photo sheet is showing before the TextView with the
        // choice is found.
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, choice).performClick();
        // The camera or gallery intent is answered with the given data, and the crop intent that
        // follows is returned.
        shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivity(), Activity.RESULT_OK, given);
        return shadowOf(data).getNextStartedActivity();
    }

    /**
     * All three fields are overwritten, including with empty strings.
     */
    private static void fillVip(Activity vip, String name, String phone, String email) {
        ((EditText) vip.findViewById(R.id.edit_name)).setText(name);
        ((EditText) vip.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) vip.findViewById(R.id.edit_email)).setText(email);
    }
}
