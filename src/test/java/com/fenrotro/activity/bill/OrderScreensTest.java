/*
 * Each test seeds arrived parcels, and sometimes an order, for a fresh account through Backend. It
 * then opens HomeActivity on tab 2 and checks the order list, an order's detail, the four-step
 * packing wizard and the pay screen. The wizard steps (parcels, channel, receiver, confirmation)
 * are chained with Screens.next and unwound with Screens.back in reverse order, so each caller
 * receives its child's result before tab 2 reloads. The fields host and list are set only by
 * openTab2, which every test calls before touching the list.
 */
package com.fenrotro.activity.bill;

import static com.fenrotro.Screens.row;
import static com.fenrotro.Screens.rows;
import static com.fenrotro.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenrotro.Screens;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.bean.Bill;
import com.fenrotro.dao.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldavio.jyhk88.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home tab 2 (Bills_Fragment) and the order screens it opens, as a fresh account. */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private String base;
	private HomeActivity host;
	private PullToRefreshListView list;

	@Before
	public void setUp() {
		base = Screens.freshUser();
	}

	@Test
	public void tab2ListsMyOrdersWithTheirFeeAndState() {
		// This makes one air order of two parcels weighing 1.2 and 0.5, so 2 items and 1.7 KG.
		packTwoParcels();
		openTab2(1);

		assertEquals("共1单, 点“+”符号开始合拼打包", text(host, R.id.txthint));
		assertEquals("空运专线 2件 1.7KG", text(row(list, 0), R.id.tv_name));
		assertEquals("John Smith +1 212 555 0100", text(row(list, 0), R.id.tv_bc));
		// An unpaid order shows 【未付款】 and offers 支付 as its right-hand action.
		assertEquals("费用:120.0元 【未付款】", text(row(list, 0), R.id.tv_status));
		assertEquals("支付", text(row(list, 0), R.id.tv_right));
	}

	@Test
	public void anOrdersDetailShowsItsReceiverFeeAndParcels() {
		String[] ccs = packTwoParcels();
		openTab2(1);
		Screens.tap(list, 0);
		BillDtlActivity detail = Screens.next(host, BillDtlActivity.class);
		Screens.loaded();

		assertEquals("空运专线 2件 1.7KG", text(detail, R.id.tv_name));
		assertEquals("John Smith +1 212 555 0100", text(detail, R.id.tv_bc));
		// The receiver's address is followed by CRLF and more lines, so only its start is
		// compared.
		assertTrue(text(detail, R.id.tv_gt).startsWith("350 Fifth Avenue\r\n"));
		assertEquals("费用:120.0元 【未付款】", text(detail, R.id.tv_status));
		assertEquals("支付", text(detail, R.id.tv_right));
		PullToRefreshListView parcels = detail.findViewById(R.id.lv_pull2refresh);
		assertEquals(2, rows(parcels));
		// The parcel rows follow the order in which packTwoParcels passed the numbers, each
		// showing courier and number.
		assertEquals("顺丰速运 " + ccs[0], text(row(parcels, 0), R.id.tv_coinfo));
		assertEquals("中通快递 " + ccs[1], text(row(parcels, 1), R.id.tv_coinfo));
	}

	@Test
	public void thePackWizardCommitsAnOrderOfTheChosenParcels() {
		declareTwoArrived();
		// The third parcel never arrives, which is why the parcel step below waits for exactly 2
		// rows.
		Backend.declare(app, base, Backend.unique("YT"), "圆通速递", "鞋子"); // not arrived, so not offered
		Backend.addReceiver(app, base, "Jane Roe");
		openTab2(0);
		host.findViewById(R.id.topRightBtn).performClick();

		JiyunBagsSelActivity parcels = Screens.next(host, JiyunBagsSelActivity.class);
		PullToRefreshListView offered = parcels.findViewById(R.id.lv_pull2refresh);
		Screens.waitFor(() -> rows(offered) == 2);
		// 2/2 and 1.7/1.7 mean the chosen count and weight equal the offered ones.
		assertEquals("共2/2件包裹, 重量共: 1.7/1.7KG", text(parcels, R.id.txthint)); // all offered parcels come chosen
		parcels.findViewById(R.id.btnCommit).performClick();

		JiyunCoSelActivity channels = Screens.next(parcels, JiyunCoSelActivity.class);
		// The weight chosen in the parcel step, 1.2 + 0.5, carries over to the channel step.
		assertEquals("1.7", text(channels, R.id.tv_weight));
		PullToRefreshListView fees = channels.findViewById(R.id.lv_pull2refresh);
		// Two channel fees are offered and the destination comes preset. Row 1 is sea freight at
		// 65 and row 0 is air freight at 120.
		Screens.waitFor(() -> rows(fees) == 2);
		assertEquals("美国", text(channels, R.id.edtjiyun_dest_name));
		assertEquals("海运专线 运费:65.0", text(row(fees, 1), R.id.tv_name));
		// Tapping row 0 copies the air channel's name and fee into tv_exp_number.
		Screens.tap(fees, 0);
		assertEquals("空运专线 运费:120.0", text(channels, R.id.tv_exp_number));
		channels.findViewById(R.id.btnCommit).performClick();

		JiyunAddrSelGuojiActivity receivers = Screens.next(channels, JiyunAddrSelGuojiActivity.class);
		PullToRefreshListView book = receivers.findViewById(R.id.lv_pull2refresh);
		Screens.waitFor(() -> rows(book) == 1);
		Screens.tap(book, 0);
		receivers.findViewById(R.id.btnCommit).performClick();

		JiyunInfoSelActivity info = Screens.next(receivers, JiyunInfoSelActivity.class);
		// The confirmation summary starts with the count, weight, destination and channel chosen
		// in the earlier steps.
		assertTrue(text(info, R.id.tv_billhint).startsWith("2件 1.7KG,美国,空运专线"));
		info.findViewById(R.id.btnCommit).performClick();
		Screens.toast("订单提交成功");
		// The pay intent is read without a wait because Screens.toast has already waited until the
		// commit went through.
		Intent pay = shadowOf(info).getNextStartedActivity();
		assertEquals(JiyunShopPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("pt_dogj", pay.getStringExtra("g_paytype"));

		// Unwinding the four levels innermost first means each screen receives its child's result
		// before handing its own result up.
		Screens.back(info, receivers);
		Screens.back(receivers, channels);
		Screens.back(channels, parcels);
		Screens.back(parcels, host);
		Screens.waitFor(() -> rows(list) == 1);
		assertEquals("空运专线 2件 1.7KG", text(row(list, 0), R.id.tv_name));
		assertEquals("Jane Roe +1 416 555 0199", text(row(list, 0), R.id.tv_bc));
		assertEquals("费用:120.0元 【未付款】", text(row(list, 0), R.id.tv_status));
	}

	@Test
	public void payingFromTab2RecordsTheCustomersWordButLeavesTheOrderUnpaid() {
		packTwoParcels();
		openTab2(1);
		row(list, 0).findViewById(R.id.layout_right).performClick();
		JiyunShopPayActivity pay = Screens.next(host, JiyunShopPayActivity.class);
		Screens.loaded();
		// The pay screen shows the fee as 120 with no decimal, while the list shows 120.0.
		assertEquals("120", text(pay, R.id.txt_pay_fee_total));
		assertEquals("120", text(pay, R.id.txt_pay_fee));

		// The switch marks the order as paid before the commit.
		pay.findViewById(R.id.layout_item_tool_right).performClick(); // "paid" switch
		pay.findViewById(R.id.btnCommit).performClick();
		Screens.toast("订单提交成功");
		Screens.back(pay, host);
		Screens.waitFor(() -> text(row(list, 0), R.id.tv_status).equals("费用:120.0元 【待付款确认】"));
		// Item 1 is used because adapter position 0 is the header. The customer's claim changes
		// only the status text, and the order's pay flag stays "0".
		assertEquals("0", ((Bill) list.getRefreshableView().getAdapter().getItem(1)).getB_pay());
	}

	@Test
	public void eachWizardStepWantsAChoiceAndBannedGoodsAreSentBackForCorrection() {
		String cc = Backend.unique("EMS");
		// The goods type 充电电池 on a parcel bound for the United States is what makes the final
		// commit refused.
		Backend.declare(app, base, cc, "EMS", "充电电池");
		Backend.arrive(app, cc, "1");
		Backend.addReceiver(app, base, "Jane Roe");
		openTab2(0);
		host.findViewById(R.id.topRightBtn).performClick();

		JiyunBagsSelActivity parcels = Screens.next(host, JiyunBagsSelActivity.class);
		Screens.waitFor(() -> rows(parcels.findViewById(R.id.lv_pull2refresh)) == 1);
		// Clearing the pre-chosen parcels makes the first commit hit the 请选择包裹 refusal.
		parcels.findViewById(R.id.layout_check_bill).performClick(); // clears the parcels that come chosen
		JiyunCoSelActivity channels = chooseAfterRefusal(parcels, "请选择包裹", JiyunCoSelActivity.class);
		JiyunAddrSelGuojiActivity receivers = chooseAfterRefusal(channels, "请选择渠道", JiyunAddrSelGuojiActivity.class);
		JiyunInfoSelActivity info = chooseAfterRefusal(receivers, "请选择收件人", JiyunInfoSelActivity.class);
		info.findViewById(R.id.btnCommit).performClick();

		Screens.toast("以下包裹的物品类型不能寄往美国，请修改");
		// After the refusal, the confirmation step opens a check screen listing only the flagged
		// parcel.
		JiyunBagsCheckActivity check = Screens.next(info, JiyunBagsCheckActivity.class);
		PullToRefreshListView flagged = check.findViewById(R.id.lv_pull2refresh);
		assertEquals(1, rows(flagged));
		assertEquals("运单号:" + cc, text(row(flagged, 0), R.id.tv_bc));
	}

	/** Declares two parcels that arrive weighing 1.2 and 0.5 kg; returns their numbers. */
	private String[] declareTwoArrived() {
		String a = Backend.unique("SF"), b = Backend.unique("ZT");
		Backend.declare(app, base, a, "顺丰速运", "衣服");
		Backend.declare(app, base, b, "中通快递", "书籍");
		Backend.arrive(app, a, "1.2");
		Backend.arrive(app, b, "0.5");
		return new String[] {a, b};
	}

	/** The two parcels packed by air to the United States for 120. */
	private String[] packTwoParcels() {
		String[] ccs = declareTwoArrived();
		// Both tracking numbers go into one string joined by "OK".
		assertTrue(Backend.order(app, base, ccs[0] + "OK" + ccs[1], "空运专线", "美国").isSuccess());
		return ccs;
	}

	/** Tab 2, chosen on HomeActivity as LoginActivity opens it, once it lists that many orders. */
	private void openTab2(int orders) {
		// Screens.tab checks the tab's radio button and waits until the fragment tagged "bills" is
		// visible.
		host = Screens.tab(R.id.radio_bill, "bills");
		list = host.findViewById(R.id.lv_pull2refresh);
		// Because rows returns -1 before an adapter exists, openTab2(0) still waits for the first
		// load.
		Screens.waitFor(() -> rows(list) == orders);
	}

	/** A wizard step: "next" with nothing chosen is refused; then its first row is chosen and "next" leads on. */
	private static <T extends Activity> T chooseAfterRefusal(Activity step, String refusal, Class<T> next) {
		PullToRefreshListView choices = step.findViewById(R.id.lv_pull2refresh);
		// Waiting for at least one row makes sure the later tap has a row to choose.
		Screens.waitFor(() -> rows(choices) > 0);
		step.findViewById(R.id.btnCommit).performClick();
		// The refusal toast is read at once, so it is shown on the click itself.
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		Screens.tap(choices, 0);
		step.findViewById(R.id.btnCommit).performClick();
		// Screens.next polls until this step starts the expected class, then builds that activity.
		return Screens.next(step, next);
	}
}
