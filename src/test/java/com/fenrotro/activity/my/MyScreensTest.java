/*
 * Checks the home screen's my tab and the account screens it leads to, each test starting from a
 * customer made by Screens.newCustomer. The tests cover the coupon summary and list, and the email
 * setting saved and shown again, including through ListUserInfoMgrActivity. They also cover a
 * password change followed by a fresh login, and an address added, edited and deleted. A further
 * test covers the checks made before saving and the server's refusal of a wrong old password.
 */
package com.fenrotro.activity.my;

import static com.fenrotro.Screens.text;
import static com.fenrotro.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import com.fenrotro.Screens;
import com.fenrotro.activity.ListUserInfoMgrActivity;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home tab 4 and the screens it opens: the summary, coupons, profile, password and address book. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {

	@Test
	public void summaryShowsTheCouponsAndOpensTheirList() {
		String name = Screens.newCustomer();
		Activity home = Screens.tab(R.id.radio_my, "my");
		Screens.shows(home, R.id.tvcoupon_value, "2张共30元"); // the two welcome coupons, 10 and 20
		// The summary shows the new customer's name.
		assertEquals(name, text(home, R.id.tvuname));

		home.findViewById(R.id.layout_coupon).performClick();
		// The coupon row opens the coupon list.
		Screens.next(home, ListCouponActivity.class);
	}

	@Test
	public void couponListShowsEachCouponWithItsMinimum() {
		Screens.newCustomer();
		Activity coupons = Screens.open(ListCouponActivity.class, null);
		// Waits until both coupons are listed.
		Screens.rows(coupons, 2);
		assertEquals("共2张有效优惠券", text(coupons, R.id.txthint));
		assertEquals("10", Screens.rowText(coupons, 0, R.id.tv_money));
		assertEquals("最低消费100元", Screens.rowText(coupons, 1, R.id.tv_money_mini));
		assertEquals("2030-12-31", Screens.rowText(coupons, 1, R.id.tv_at));
	}

	@Test
	public void aSavedEmailSettingIsShownAgain() {
		String name = Screens.newCustomer();
		// the contact ListUserInfoRegActivity saves after registration
		new MgrUInfoDao(Screens.app()).updateuinfo("{" + SysCache.getInstance().parame_base()
				+ ",'linkman':'Ann O\\'Lee','phone':'5550100','address':'1 Main St','post_code':'02101'}");
		Activity info = Screens.open(ListUserInfoActivity.class, null);
		Screens.shows(info, R.id.edtacc_email, name + "@example.com");
		type(info, R.id.edtacc_email, "ann@example.com");
		// The accept radio button is saved with the email and shown checked again below.
		info.findViewById(R.id.ra_b_accept).performClick();
		info.findViewById(R.id.btnCommit).performClick();
		Screens.toast("保存成功");
		assertTrue(info.isFinishing());

		Activity again = Screens.open(ListUserInfoActivity.class, null);
		Screens.shows(again, R.id.edtacc_email, "ann@example.com");
		assertTrue(((RadioButton) again.findViewById(R.id.ra_b_accept)).isChecked());

		// the older account screen sends the stored contact, quote and all, beside the new email
		Activity older = Screens.open(ListUserInfoMgrActivity.class, null);
		Screens.shows(older, R.id.tv_email, "ann@example.com");
		older.findViewById(R.id.layout_email).performClick();
		// The email edit screen's result is handed back as if it had returned g_value.
		shadowOf(older).receiveResult(shadowOf(older).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("g_value", "ann2@example.com"));
		// The email chosen on the older screen is the one the newer screen now shows.
		Screens.shows(Screens.open(ListUserInfoActivity.class, null), R.id.edtacc_email, "ann2@example.com");
	}

	@Test
	public void aChangedPasswordIsTheOneThatLogsIn() {
		String name = Screens.newCustomer();
		Activity pwd = Screens.open(ListUserPwdActivity.class, null);
		// The new customer's password is pw.
		changePassword(pwd, "pw", "pw2", "pw2");
		Screens.toast("保存成功");
		assertTrue(pwd.isFinishing());

		// Logging in with the new password must succeed.
		Screens.logIn(name, "pw2");
	}

	@Test
	public void anAddressIsAddedEditedAndDeletedFromTheList() {
		Screens.newCustomer();
		Activity list = Screens.open(ListAddrActivity.class, null);
		Screens.rows(list, 1); // an empty book shows the profile's own address

		list.findViewById(R.id.topRightBtn).performClick();
		Activity dtl = Screens.next(list, CustAddrDtlActivity.class);
		type(dtl, R.id.edtacc_man, "Jane Roe");
		type(dtl, R.id.edtacc_phone, "+1 212 555 0100");
		dtl.findViewById(R.id.btnCommit).performClick();
		// The address is required, so saving without it is refused.
		Screens.toast("请输入收件地址");
		type(dtl, R.id.edtacc_addr, "Flat 2, 350 Fifth Avenue");
		type(dtl, R.id.edtacc_postcode, "10001");
		saveInto(list, dtl);
		Screens.rowShows(list, 0, R.id.tv_accman, "Jane Roe");
		// The row joins the address and postcode with two spaces and a postcode label.
		assertEquals("Flat 2, 350 Fifth Avenue  邮编: 10001", Screens.rowText(list, 0, R.id.tv_accaddr));

		Screens.rowView(list, 0).findViewById(R.id.layout_addr_edit).performClick();
		Activity edit = Screens.next(list, CustAddrDtlActivity.class);
		Screens.shows(edit, R.id.edtacc_man, "Jane Roe");
		type(edit, R.id.edtacc_addr, "");
		edit.findViewById(R.id.btnCommit).performClick();
		Screens.toast("请输入收件地址");
		type(edit, R.id.edtacc_addr, "1 Front St");
		type(edit, R.id.edtacc_phone, "+1 416 555 0199");
		saveInto(list, edit);
		Screens.rowShows(list, 0, R.id.tv_accphone, "+1 416 555 0199");
		// Editing replaced the entry rather than adding one.
		Screens.rows(list, 1);

		Screens.rowView(list, 0).findViewById(R.id.layout_addr_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.rowShows(list, 0, R.id.tv_accman, ""); // the empty profile's address again
		Screens.rows(list, 1);
	}

	/** The checks these screens make before they save, and the server's refusal of a wrong old password. */
	@Test
	public void emptyFieldsAndAWrongOldPasswordAreRefused() {
		String name = Screens.newCustomer();
		Activity pwd = Screens.open(ListUserPwdActivity.class, null);
		changePassword(pwd, "", "pw2", "pw2");
		Screens.toast("请输入旧密码");
		changePassword(pwd, "pw", "pw2", "pw3");
		Screens.toast("两次输入的新密码不一致");
		changePassword(pwd, "wrong", "pw2", "pw2");
		// The server refuses a wrong old password, and the screen stays open.
		Screens.toast("原密码错误");
		assertFalse(pwd.isFinishing());

		Activity info = Screens.open(ListUserInfoActivity.class, null); // a new account has no contact name yet
		Screens.shows(info, R.id.edtacc_email, name + "@example.com");
		info.findViewById(R.id.btnCommit).performClick();
		Screens.toast("请输入收件人");

		// g_op set to new opens the address screen for a new entry.
		Activity addr = Screens.open(CustAddrDtlActivity.class, new Intent().putExtra("g_op", "new"));
		type(addr, R.id.edtacc_man, "Jane Roe");
		addr.findViewById(R.id.btnCommit).performClick();
		// The phone is checked after the contact name.
		Screens.toast("请输入联系电话");
	}

	/**
	 * Fills the old, new and confirm fields, then taps save.
	 */
	private static void changePassword(Activity pwd, String old, String fresh, String affirm) {
		type(pwd, R.id.edtpwd_old, old);
		type(pwd, R.id.edtpwd_new, fresh);
		type(pwd, R.id.edtpwd_affirm, affirm);
		pwd.findViewById(R.id.btnCommit).performClick();
	}

	/** Taps save on the address screen and hands its result back to the list, as Android does when it finishes. */
	private static void saveInto(Activity list, Activity dtl) {
		dtl.findViewById(R.id.btnCommit).performClick();
		// Screens.back passes the finished screen's result to the list so it reloads.
		Screens.back(dtl, list);
	}
}
