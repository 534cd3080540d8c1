/*
 * Opens each tool screen for a new or fresh customer and reads its fields through the Screens
 * helpers. It checks the values BackendServer returns and the screens' copy-to-clipboard, fee,
 * volume and feedback actions. clipboard() reads back what a screen copied.
 */
package com.fenrotro.activity.more;

import static com.fenrotro.Screens.rowText;
import static com.fenrotro.Screens.text;
import static com.fenrotro.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

import com.fenrotro.Screens;
import com.fenrotro.activity.SelDestInfoActivity;
import com.fenrotro.bean.FeeBack;
import com.teldavio.jyhk88.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The warehouse address, contacts, news, feedback and the two calculators (tab 4 and its "更多" page). */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

	@Test
	public void warehouseAddressCarriesTheCustomersCodeAndIsCopied() {
		Screens.newCustomer();
		Activity addr = Screens.open(ListCoAddrActivity.class, null);
		Screens.shows(addr, R.id.edt_co_acc_addr, "广东省深圳市宝安区仓库路1号");
		// The receiver name carries the logged-in customer's uname_id in parentheses.
		assertEquals("仓库收件员(" + Screens.app().getEmployee().getUname_id() + ")", text(addr, R.id.edt_co_acc_man));
		assertEquals("0755-12345678", text(addr, R.id.edt_co_acc_phone));
		assertEquals("518100", text(addr, R.id.edt_co_acc_postcode));

		addr.findViewById(R.id.btnCommit).performClick();
		// One tap puts both the address and the postcode into a single clipboard text.
		assertTrue(clipboard().contains("广东省深圳市宝安区仓库路1号"));
		assertTrue(clipboard().contains("518100"));
	}

	@Test
	public void contactFieldsAreShownAndOneIsCopiedByATap() {
		Screens.newCustomer();
		Activity links = Screens.open(ListCoLinksActivity.class, null);
		Screens.shows(links, R.id.edt_co_phone, "0755-12345678");
		assertEquals("parcel_wx", text(links, R.id.edt_co_wx));
		assertEquals("+852 5555 0100", text(links, R.id.edt_co_whatsapp));
		assertEquals("http://www.parcel-portal.example:8080/shop", text(links, R.id.edt_co_shop));

		links.findViewById(R.id.edt_co_qq).performClick();
		// A tap on one field copies that field's value alone, with nothing added.
		assertEquals("10001", clipboard());
	}

	@Test
	public void feesFollowTheChosenDestinationAndWeight() {
		Screens.newCustomer();
		Activity fee = Screens.open(ListCoFeeActivity.class, null);
		Screens.rowShows(fee, 0, R.id.tv_name, "空运专线 运费:80.0");
		assertEquals("美国", text(fee, R.id.edt_destname)); // the first destination, 1 kg
		// Two channels are listed for the default destination and weight.
		Screens.rows(fee, 2);
		assertEquals("海运专线 运费:50.0", rowText(fee, 1, R.id.tv_name));

		fee.findViewById(R.id.edt_destname).performClick();
		// Tapping the destination opens SelDestInfoActivity. Filtering leaves one row; tapping it
		// and going back sets the destination on the fee screen, which then reloads its fees.
		Activity dests = Screens.next(fee, SelDestInfoActivity.class);
		type(dests, R.id.filter_edit, "加拿大");
		Screens.rows(dests, 1);
		Screens.tapRow(dests, 0);
		Screens.back(dests, fee);
		Screens.rowShows(fee, 0, R.id.tv_name, "空运专线 运费:85.0");
		type(fee, R.id.edt_weight, "2.5");
		fee.findViewById(R.id.img_weight).performClick();

		// For 2.5 kg to the chosen destination the fee is 85 + 2 × 45 = 175. The 1.5 kg beyond the
		// first counts as two started kilograms.
		Screens.rowShows(fee, 0, R.id.tv_name, "空运专线 运费:175.0"); // 85 for the first kg, 45 for each kg started after it
		assertEquals("海运专线 运费:91.0", rowText(fee, 1, R.id.tv_name));
		assertEquals("2.5KG 加拿大", rowText(fee, 1, R.id.tv_status));
	}

	@Test
	public void volumetricWeightIsShownOnTheButtonAndAsksForAMissingSide() {
		Screens.newCustomer();
		Activity calc = Screens.open(ListWeightVActivity.class, null);
		type(calc, R.id.edtweight_length, "45");
		type(calc, R.id.edtweight_width, "35");
		type(calc, R.id.edtweight_height, "20");
		calc.findViewById(R.id.btnCommit).performClick();
		// 45 × 35 × 20 = 31500, and 31500 / 6000 = 5.25. The result replaces the button's own
		// label.
		assertEquals("体积重: 5.25 KG", text(calc, R.id.btnCommit)); // 45 × 35 × 20 / 6000

		// Clearing one side and pressing again must bring a prompt for the missing height instead
		// of a result.
		type(calc, R.id.edtweight_height, "");
		calc.findViewById(R.id.btnCommit).performClick();
		Screens.toast("请输入高度");
	}

	@Test
	public void newsListsEachNoticeWithItsText() {
		Screens.newCustomer();
		Activity news = Screens.open(ListCoNewsActivity.class, null);
		Screens.rows(news, 2);
		assertEquals("春节放假通知", rowText(news, 0, R.id.tv_exp_number));
		assertEquals("海运专线已开通美国、加拿大、澳大利亚。", rowText(news, 1, R.id.tv_status_content));
	}

	@Test
	public void sentFeedbackJoinsTheThread() {
		Screens.freshUser();
		Activity thread = Screens.open(ListFeeBacksActivity.class, null);
		// freshUser gives an account with no feedback, so the thread starts empty.
		Screens.rows(thread, 0);
		type(thread, R.id.edt_feeback, "包裹什么时候到？");
		thread.findViewById(R.id.btnCommit).performClick();
		assertEquals("包裹什么时候到？", ((FeeBack) Screens.rows(thread, 1).getItem(0)).getRem());
		// The input is emptied after sending.
		assertEquals("", text(thread, R.id.edt_feeback));
	}

	private static String clipboard() {
		// Reads through the older android.text.ClipboardManager. A null text, meaning nothing was
		// copied, becomes "" so the assertions compare strings instead of failing on null.
		CharSequence text = ((ClipboardManager) Screens.app().getSystemService(Context.CLIPBOARD_SERVICE)).getText();
		return text == null ? "" : text.toString();
	}
}
