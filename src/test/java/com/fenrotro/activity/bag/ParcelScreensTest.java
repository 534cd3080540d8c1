/*
 * Each test starts from a fresh logged-in account, seeds parcels through Backend, then opens
 * HomeActivity and reads or drives tab 1's list. The fields home, tab and list are set only by
 * openHome, so every test calls it before touching the list, and longPress depends on those fields
 * too. Screens that tab 1 starts are reached with Screens.next, and their results are handed back
 * with Screens.back, which triggers the tab's reload.
 */
package com.fenrotro.activity.bag;

import static com.fenrotro.Screens.row;
import static com.fenrotro.Screens.rows;
import static com.fenrotro.Screens.text;
import static com.fenrotro.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.fenrotro.Screens;
import com.fenrotro.activity.SelTrafficCoActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.dao.Backend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldavio.jyhk88.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tab 1 (Bags_Fragment, shown first in HomeActivity) and the parcel declaration screens, as a fresh account. */
@RunWith(RobolectricTestRunner.class)
public class ParcelScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private String base;
	private HomeActivity home;
	private View tab;
	private PullToRefreshListView list;

	@Before
	public void setUp() {
		// base is the new account's parameter string. It is passed to each Backend call so that
		// the seeded parcels belong to this account.
		base = Screens.freshUser();
	}

	@Test
	public void tab1ListsMyParcelsWithHowManyArrivedAndTheirWeight() {
		String a = Backend.unique("SF"), b = Backend.unique("ZT");
		Backend.declare(app, base, a, "顺丰速运", "衣服");
		Backend.declare(app, base, b, "中通快递", "书籍");
		Backend.declare(app, base, Backend.unique("YT"), "圆通速递", "鞋子");
		Backend.arrive(app, a, "1.5");
		// All three declared parcels are listed, including the two that have not arrived.
		openHome(3);

		// 1/3 means one arrived parcel out of three declared, and the 1.5 KG total comes from the
		// only arrival.
		assertEquals("共1/3件包裹, 总重量:1.5KG", text(tab, R.id.txthint));
		assertEquals("运单号:" + a, text(row(list, 0), R.id.tv_bc));
		assertEquals("顺丰速运", text(row(list, 0), R.id.tv_name));
		// An arrived parcel shows a time and its weight in tv_status, while one not yet arrived
		// shows 未到件 instead.
		assertEquals("01-05 08:30 1.5KG", text(row(list, 0), R.id.tv_status));
		assertEquals("运单号:" + b, text(row(list, 1), R.id.tv_bc));
		assertEquals("书籍", text(row(list, 1), R.id.tv_gt));
		assertEquals("未到件", text(row(list, 1), R.id.tv_status));
		Dialog notices = ShadowDialog.getLatestDialog(); // the two notices this account has not read
		assertTrue(notices.isShowing());
		// The notice dialog has its own pull-to-refresh list, and the shared rows helper counts it
		// the same way as tab 1's list.
		assertEquals(2, rows(notices.findViewById(R.id.lv_pull2refresh)));
	}

	@Test
	public void aParcelDeclaredWithAPickedCourierJoinsTab1() {
		openHome(0);
		tab.findViewById(R.id.topRightBtn).performClick();
		BagsInputActivity input = Screens.next(home, BagsInputActivity.class);
		// Screens.loaded waits for the form's loading dialog to close before the form is used.
		Screens.loaded();
		input.findViewById(R.id.img_pre_next_site_name).performClick();
		SelTrafficCoActivity couriers = Screens.next(input, SelTrafficCoActivity.class);
		type(couriers, R.id.filter_edit, "中通");
		Screens.tap(couriers.findViewById(R.id.lv_pull2refresh), 0);
		// Without handing the result back, the courier field on the form would stay empty.
		Screens.back(couriers, input);
		assertEquals("中通快递", text(input, R.id.edtpre_next_site_name));

		String cc = Backend.unique("ZT");
		type(input, R.id.edtbill_no, cc);
		type(input, R.id.edtgoods_type, "玩具");
		input.findViewById(R.id.btnCommit).performClick();
		Screens.toast("保存成功");
		// After one successful save, the form's title ends with the count 1.
		assertTrue(text(input, R.id.topTitle).endsWith("(1)"));
		input.findViewById(R.id.topLeftBtn).performClick();
		Screens.back(input, home);

		// Returning to home reloads tab 1 asynchronously, so the test waits for the row instead of
		// reading it at once.
		Screens.waitFor(() -> rows(list) == 1);
		assertEquals("运单号:" + cc, text(row(list, 0), R.id.tv_bc));
		assertEquals("中通快递", text(row(list, 0), R.id.tv_name));
		assertEquals("玩具", text(row(list, 0), R.id.tv_gt));
		assertEquals("未到件", text(row(list, 0), R.id.tv_status));
	}

	@Test
	public void aParcelIsEditedAndThenDeletedFromTab1() {
		String cc = Backend.unique("YT");
		Backend.declare(app, base, cc, "圆通速递", "鞋子");
		openHome(1);
		// Tapping layout_right on the row, rather than the row itself, opens the form pre-filled
		// for editing.
		row(list, 0).findViewById(R.id.layout_right).performClick();
		BagsInputActivity edit = Screens.next(home, BagsInputActivity.class);
		Screens.loaded();
		assertEquals(cc, text(edit, R.id.edtbill_no));
		assertEquals("圆通速递", text(edit, R.id.edtpre_next_site_name));
		type(edit, R.id.edtgoods_type, "运动鞋");
		edit.findViewById(R.id.btnCommit).performClick();
		Screens.back(edit, home);
		Screens.waitFor(() -> "运动鞋".equals(text(row(list, 0), R.id.tv_gt)));

		longPress(0);
		Screens.waitFor(() -> rows(list) == 0);
		// With no parcels left, both counts are 0 and the weight prints as 0.0.
		assertEquals("共0/0件包裹, 总重量:0.0KG", text(tab, R.id.txthint));
	}

	@Test
	public void aDeclarationNeedsItsThreeFieldsAndAPackedParcelCannotBeDeleted() {
		String cc = Backend.unique("SF");
		Backend.declare(app, base, cc, "顺丰速运", "衣服");
		Backend.arrive(app, cc, "1");
		openHome(1);
		tab.findViewById(R.id.topRightBtn).performClick();
		BagsInputActivity input = Screens.next(home, BagsInputActivity.class);
		// Three commits, each with one more field filled in, show the check order: tracking
		// number, then courier, then goods type. The toasts are read without waiting, so this
		// validation runs on the click itself.
		input.findViewById(R.id.btnCommit).performClick();
		assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
		type(input, R.id.edtbill_no, Backend.unique("SF"));
		input.findViewById(R.id.btnCommit).performClick();
		assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
		type(input, R.id.edtpre_next_site_name, "顺丰速运");
		input.findViewById(R.id.btnCommit).performClick();
		assertEquals("请输入物品类型", ShadowToast.getTextOfLatestToast());

		// The parcel is packed behind the list's back, so the row is still there to long-press,
		// and the refusal leaves the count at 1.
		Backend.order(app, base, cc, "空运专线", "美国"); // packed while tab 1 still lists it
		longPress(0);
		Screens.toast("包裹已打包，不能删除");
		assertEquals(1, rows(list));
	}

	/** HomeActivity as LoginActivity opens it; tab 1 shows first and lists that many parcels. */
	private void openHome(int parcels) {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tab = home.getSupportFragmentManager().findFragmentByTag("bags").getView();
		list = tab.findViewById(R.id.lv_pull2refresh);
		// rows returns -1 before an adapter is set, so even openHome(0) waits until the list has
		// loaded.
		Screens.waitFor(() -> rows(list) == parcels);
	}

	/** A long press on row i and yes in the delete dialog it opens. */
	private void longPress(int i) {
		ListView lv = list.getRefreshableView();
		// The listener is called directly at position i + 1 because position 0 is the list's
		// header. Then the positive button of the latest alert dialog is clicked.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, i), i + 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
