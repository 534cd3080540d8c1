/*
 * Drives the older customer screens under Robolectric after a login made through Screens, typing
 * into fields and clicking views as a user would, then checking what each screen shows against
 * BackendServer's replies. Each test runs Screens.start in setUp, and most then log in. Screens
 * are then opened with Screens.open, or reached from a click with Screens.next. Waybill numbers
 * and account names are built from System.nanoTime so they cannot clash with earlier runs. Replies
 * arrive off the main thread, so checks wait with waitFor, and shownMessage reads the latest
 * AlertDialog's message while skipping progress dialogs.
 */
package com.fenrotro.activity;

import static com.fenrotro.Screens.text;
import static com.fenrotro.Screens.type;
import static com.fenrotro.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotro.Screens;
import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.Order;
import com.fenrotro.bean.RangeBean;
import com.fenrotro.bean.Track;
import com.fenrotro.dao.CustomerInfoDao;
import com.fenrotro.dao.OrderDao;
import com.fenrotro.dao.ScansDao;
import com.fenrotro.db.dao.SenderDraftsDao;
import com.fenrotro.db.dao.UserDao;
import com.fenrotro.db.entity.CheckRecord;
import com.fenrotro.db.entity.ReceiverAddr;
import com.fenrotro.db.entity.SenderAddr;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldavio.jyhk88.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/**
 * The older screens after a login through LoginActivity, each driven as its user would, against the
 * stand-in: the customer kept by the login, the waybill query and its history, coverage, freight,
 * exchange rate, the local address books and the order form with its drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	/**
	 * The Robolectric application, used to read string resources and to build the DAOs that check
	 * stored results directly.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Called before every test in this class, ahead of any login.
		Screens.start();
	}

	@Test
	public void theLoginKeepsTheCustomerForTheLegacyScreens() {
		Screens.logIn("demo", "demo123");
		// The profile screen is opened with no extras, so the name and phone it shows can only
		// come from what the login kept.
		MyAPPActivity my = Screens.open(MyAPPActivity.class, null);
		assertEquals("Demo User", text(my, R.id.userName));
		assertEquals("13800000000", text(my, R.id.userTel));
		HistoryOrderActivity orders = Screens.open(HistoryOrderActivity.class, null);
		// With no orders for the account, the history shows its empty text on the load button.
		assertEquals("暂无数据", text(orders, R.id.load_btn));
	}

	@Test
	public void aComplaintIsSavedOncePerWaybill() {
		Screens.logIn("demo", "demo123");
		ComplainActivity screen = Screens.open(ComplainActivity.class, null);
		// A fresh waybill number each run, so the backend holds no earlier complaint for it.
		type(screen, R.id.et_order, "C" + System.nanoTime());
		type(screen, R.id.et_desc, "包裹破损");
		// Order and description are filled but the phone is not, so this click is refused with a
		// toast.
		screen.findViewById(R.id.submit_layout).performClick();
		assertEquals("请输入电话", ShadowToast.getTextOfLatestToast()); // the empty field
		type(screen, R.id.et_phone, "13800000000");
		screen.findViewById(R.id.submit_layout).performClick();
		// The success dialog appears only after the backend replies, so the test waits until
		// shownMessage returns a non-empty message.
		waitFor(() -> shownMessage().length() > 0);
		assertEquals(app.getString(R.string.tle_submit_success), shownMessage());

		screen.findViewById(R.id.submit_layout).performClick(); // the stand-in refuses a second one
		// A second complaint for the same waybill brings the backend's refusal as a toast.
		Screens.toast("该运单号您已投诉过");

		// A new number, so only the timing differs from the first successful submit.
		type(screen, R.id.et_order, "C" + System.nanoTime());
		// While this block holds the server's monitor no reply can come, so both the click and
		// finish happen before it.
		synchronized (BackendServer.start()) { // the answer comes after the screen is left
			screen.findViewById(R.id.submit_layout).performClick();
			screen.finish();
		}
		// The dialog latest shown at this point, before the held reply is let through.
		Dialog wait = ShadowDialog.getLatestDialog();
		Screens.loaded();
		// Idling the main looper runs whatever the late reply posted to the finished screen.
		shadowOf(Looper.getMainLooper()).idle();
		// No new dialog appeared, so the reply for the finished screen opened no result dialog.
		assertSame(wait, ShadowDialog.getLatestDialog());
	}

	@Test
	public void personalInfoThenPasswordAreSaved() throws Exception {
		// The modulo keeps the number after the prefix to at most eight digits, 0 to 99999999.
		String name = "old" + System.nanoTime() % 100000000;
		CustomerInfo reg = new CustomerInfo();
		reg.setLoginAccount(name);
		reg.setCustPass("pw1234");
		// The account is registered directly through CustomerInfoDao, so the login below uses a
		// known password without the registration screen.
		assertTrue(new CustomerInfoDao(app).register(reg).isSuccess());
		Screens.logIn(name, "pw1234");

		ModifyPersonalInfoActivity info = Screens.open(ModifyPersonalInfoActivity.class, null);
		type(info, R.id.custName, "张三");
		type(info, R.id.telephone, "13912345678");
		type(info, R.id.email, "zs@example.com");
		type(info, R.id.area, "广东省/深圳市/南山区");
		type(info, R.id.address, "科技园1号");
		info.findViewById(R.id.save).performClick();
		waitFor(() -> shownMessage().length() > 0);
		assertEquals(app.getString(R.string.modifySuccessInfoDesc), shownMessage());

		ModifyPasswordActivity pwd = Screens.open(ModifyPasswordActivity.class, null);
		type(pwd, R.id.oldPassword, "pw1234");
		type(pwd, R.id.newPassword, "newpw99");
		type(pwd, R.id.confirmPassword, "newpw99");
		pwd.findViewById(R.id.save).performClick();
		// Waits for the exact success text rather than any message, because the profile save's
		// dialog is still the latest one when this click is made.
		waitFor(() -> app.getString(R.string.modifySuccessDesc).equals(shownMessage()));
		assertEquals(app.getString(R.string.modifySuccessDesc), shownMessage());
		// UserDao's first stored user now holds the new password under the same name.
		assertEquals("newpw99", new UserDao(app).get().get(0).getPassword());
		assertEquals(name, new UserDao(app).get().get(0).getUserName());

		// The first change's dialog is kept because the second change shows the same message, so
		// only a different dialog proves the second save.
		Dialog first = ShadowDialog.getLatestDialog();
		pwd = Screens.open(ModifyPasswordActivity.class, null); // a second change starts from the new one
		type(pwd, R.id.oldPassword, "newpw99");
		type(pwd, R.id.newPassword, "newpw77");
		type(pwd, R.id.confirmPassword, "newpw77");
		pwd.findViewById(R.id.save).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != first && app.getString(R.string.modifySuccessDesc).equals(shownMessage()));
		assertEquals("newpw77", new UserDao(app).get().get(0).getPassword());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aQueriedWaybillShowsItsEventsAndJoinsTheHistory() {
		Screens.logIn("demo", "demo123");
		// W followed by at most nine digits from nanoTime, unique for this run.
		String bill = "W" + System.nanoTime() % 1000000000;
		// One arrival scan at a site is uploaded for the bill through ScansDao first, so the query
		// has exactly that event to show.
		new ScansDao(app).uploadscans("{'uid':'','status':'0','data':[{'id':'" + bill + "','scan_type':'到件','scan_at':'2026-01-05 08:30:00'"
				+ ",'site_id':'11','site_name':'深圳仓','bill_no':'" + bill + "','piece':1,'weight':1}]}");

		ExpressCheckActivity check = Screens.open(ExpressCheckActivity.class, null);
		type(check, R.id.ed_srdh, bill);
		check.findViewById(R.id.btn_tjcx).performClick();
		ExpressCheckListActivity list = Screens.next(check, ExpressCheckListActivity.class);
		// PullToRefreshListView wraps the real ListView, which holds header and footer rows
		// besides the events.
		ListView events = ((PullToRefreshListView) list.findViewById(R.id.lv_pull2refresh)).getRefreshableView();
		// Waits until at least one row beyond the header and footer rows exists.
		waitFor(() -> events.getCount() > events.getHeaderViewsCount() + events.getFooterViewsCount());
		assertEquals(bill, text(list, R.id.tv_exp_num));
		// The first event row sits right after the headers; its content joins the scan type and
		// the site name with a space.
		assertEquals("到件 深圳仓", ((Track) events.getItemAtPosition(events.getHeaderViewsCount())).getOpt_content());

		// HistoryRecordActivity's LocalActivityManager tabs cannot be hosted by Robolectric: its tab runs alone
		HistoryCheckActivity history = Screens.open(HistoryCheckActivity.class, null);
		ListView rows = history.findViewById(R.id.history_check_list);
		// The bill just queried is the first row of the local query history.
		assertEquals(bill, ((CheckRecord) rows.getItemAtPosition(0)).getBillcode());

		// the scan suite's own waybill lookup asks for the bill it is given
		List<Track> tracks = (List<Track>) ((MyApplication) app).getInvokeDao().trackbill(bill).getData();
		// The same event as the screen showed, reached through the application's own DAO.
		assertEquals("到件 深圳仓", tracks.get(0).getOpt_content());
	}

	@Test
	public void theCoverageSearchOpensASitesDetail() {
		Screens.logIn("demo", "demo123");
		RangeActivity range = Screens.open(RangeActivity.class, null);
		type(range, R.id.et_keyWord, "北京"); // no depot delivers there
		range.findViewById(R.id.inquiry_layout).performClick();
		// An area no depot serves brings only a toast.
		Screens.toast("没有记录");
		// The screen stays open after a search with no results.
		assertTrue(!range.isFinishing());

		type(range, R.id.et_keyWord, "深圳");
		range.findViewById(R.id.inquiry_layout).performClick();
		ListView sites = range.findViewById(R.id.lv_rang);
		// The adapter is set only once the reply arrives.
		waitFor(() -> sites.getAdapter() != null);
		assertEquals(1, sites.getCount()); // 广州仓 is left out
		assertEquals("深圳仓", ((RangeBean) sites.getItemAtPosition(0)).getSiteName());

		// performItemClick with a null view still reaches the list's item click listener for
		// position 0.
		sites.performItemClick(null, 0, 0);
		RangeDetailActivity detail = Screens.next(range, RangeDetailActivity.class);
		// The detail screen shows the chosen depot's phone number.
		Screens.shows(detail, R.id.et_tel, "0755-12345678");
	}

	@Test
	public void freightIsPricedForTheDomesticRoute() {
		Screens.logIn("demo", "demo123");
		SpendingActivity screen = Screens.open(SpendingActivity.class, null);
		type(screen, R.id.show_Sentto, "广东省/深圳市/福田区");
		type(screen, R.id.show_Destination, "浙江省/杭州市/西湖区");
		type(screen, R.id.show_Weight, "2.5");
		screen.findViewById(R.id.inquiry_layout).performClick();
		// The result text is written only after the reply, and it holds a colon between transit
		// time and price.
		waitFor(() -> text(screen, R.id.tv_result).contains(":"));
		assertEquals("2-3天:  22", text(screen, R.id.tv_result)); // 12 for the first kg, 5 for each of two more
	}

	@Test
	public void anAmountIsConvertedBetweenTheListedCurrencies() {
		Screens.logIn("demo", "demo123");
		ExchangerateActivity screen = Screens.open(ExchangerateActivity.class, null);
		type(screen, R.id.currency, "美元");
		type(screen, R.id.money, "100");
		type(screen, R.id.exchange, "人民币");
		screen.findViewById(R.id.inquiry_layout).performClick();
		// The result layout turns visible only once the rate has arrived.
		waitFor(() -> screen.findViewById(R.id.resultLayout).getVisibility() == View.VISIBLE);
		// 100 US dollars becoming 710 yuan means a listed rate of 7.1.
		assertEquals("710", text(screen, R.id.tv_result));
	}

	@Test
	public void sendersAndReceiversAreKeptForTheCustomer() {
		Screens.logIn("demo", "demo123");
		addAddress(Screens.open(SenderListActivity.class, null), R.id.bt_add_sender, "李四");
		addAddress(Screens.open(ReceiverListActivity.class, null), R.id.bt_add_receiver, "王五");

		// Opening the list again reads the stored entries, so the added one is found at position
		// 0.
		ListView senders = Screens.open(SenderListActivity.class, null).findViewById(R.id.ListView_senderList);
		assertEquals("李四", ((SenderAddr) senders.getItemAtPosition(0)).getSender());
		// The receiver list uses the same list view id as the sender list.
		ListView receivers = Screens.open(ReceiverListActivity.class, null).findViewById(R.id.ListView_senderList);
		assertEquals("王五", ((ReceiverAddr) receivers.getItemAtPosition(0)).getReceiver());
	}

	@Test
	public void anUnsentOrderIsKeptAsADraftAndSentFromIt() throws Exception {
		Screens.logIn("demo", "demo123");
		IndexActivity index = Screens.open(IndexActivity.class, null);
		// The send button on the index screen opens the order form.
		index.findViewById(R.id.sent).performClick();
		AddOrdersActivity form = Screens.next(index, AddOrdersActivity.class);
		type(form, R.id.senderName, "赵六");
		type(form, R.id.receiverName, "钱七");
		type(form, R.id.weight, "1.5");
		// Saving without sending keeps the form as a draft.
		form.findViewById(R.id.save).performClick();

		SenderDraftsActivity drafts = Screens.open(SenderDraftsActivity.class, null);
		ListView list = drafts.findViewById(R.id.draftsList);
		// Exactly one draft exists, the form just saved.
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		AddOrdersActivity again = Screens.next(drafts, AddOrdersActivity.class);
		assertEquals("钱七", text(again, R.id.receiverName));
		assertEquals("1.5", text(again, R.id.weight));

		// Sending from the reopened draft submits it and finishes the form.
		again.findViewById(R.id.send).performClick();
		waitFor(again::isFinishing);
		// The success toast begins with the resource text and a space; what follows the space is
		// not pinned.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.hint_commit_order_successful) + " "));
		String custId = ((MyApplication) app).getCustomerInfo().getCustId();
		// The sent draft is removed from the customer's drafts.
		assertEquals(0, new SenderDraftsDao(app).get(custId).size());
		assertTrue(((String) new OrderDao(app).findOrderList(new Order()).getData()).contains("\"receiverName\":\"钱七\"")); // the form went out
	}

	/** Adds one entry through the list's add dialog, picking the area as its three pickers would show it. */
	private static void addAddress(Activity list, int addButton, String name) {
		list.findViewById(addButton).performClick();
		// The add button opens a dialog, found as the latest one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_name)).setText(name);
		((EditText) dialog.findViewById(R.id.dialog_phone)).setText("13700000000");
		((TextView) dialog.findViewById(R.id.province_spinner)).setText("广东省");
		((TextView) dialog.findViewById(R.id.city_spinner)).setText("深圳市");
		((TextView) dialog.findViewById(R.id.county_spinner)).setText("南山区");
		((EditText) dialog.findViewById(R.id.dialog_address)).setText("科技园2号");
		dialog.findViewById(R.id.determine).performClick();
		// The toast is checked right after the click, with no wait.
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	/** The message of the dialog shown last, when it is an AlertDialog other than a progress dialog. */
	private static String shownMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Empty for no dialog, a progress dialog or any non-alert dialog, so callers can wait for
		// a non-empty result.
		return d instanceof AlertDialog && !(d instanceof ProgressDialog) ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
	}
}
