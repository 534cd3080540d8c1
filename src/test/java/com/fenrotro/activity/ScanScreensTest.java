/*
 * Exercises the courier scan screens under Robolectric: a scan is typed and saved, which raises
 * the count in the screen's title, and an upload sends the kept scans, emptying the count only
 * when the server accepts. BackendServer.refuseNext makes the next upload call fail so the tests
 * see the scan kept for a retry. Each test starts with Screens.newCustomer, and
 * Screens.declaredParcel supplies a bill where one is needed. The download test fills the local
 * site, destination and problem-type tables from a popup and reads them back through their DAOs.
 */
package com.fenrotro.activity;

import static com.fenrotro.Screens.text;
import static com.fenrotro.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.fenrotro.Screens;
import com.fenrotro.bean.Bag;
import com.fenrotro.db.dao.LocalDestsDao;
import com.fenrotro.db.dao.LocalDictsDao;
import com.fenrotro.db.dao.LocalSitesDao;
import com.teldavio.jyhk88.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/**
 * The courier scan screens (ComesActivity stands for the five): scans are kept in SQLite and uploaded
 * in one batch, and the site, destination and problem-type lists are downloaded into SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {

	@Test
	public void aSavedScanIsCountedThenUploadedAndTheParcelArrives() {
		Screens.newCustomer();
		String cc = Screens.declaredParcel();
		Activity comes = Screens.open(ComesActivity.class, null);
		// The title carries the count of saved, not yet uploaded scans in parentheses.
		assertEquals("到件扫描(0)", text(comes, R.id.topTitle));
		type(comes, R.id.edtbill_no, cc);
		type(comes, R.id.edtpre_next_site_name, "广州仓");
		comes.findViewById(R.id.btnsave).performClick();
		Screens.toast("保存成功");
		assertEquals("到件扫描(1)", text(comes, R.id.topTitle));

		BackendServer.start().refuseNext("phoneGScans"); // a failed upload keeps the scan for the next one
		comes.findViewById(R.id.btnupload).performClick();
		Screens.toast("服务器系统异常");
		// The count stays at 1 after the refused upload.
		assertEquals("到件扫描(1)", text(comes, R.id.topTitle));
		comes.findViewById(R.id.btnupload).performClick();
		Screens.toast("上传成功");
		assertEquals("到件扫描(0)", text(comes, R.id.topTitle));
		@SuppressWarnings("unchecked")
		List<Bag> bags = (List<Bag>) Screens.myParcels().getData();
		assertEquals(cc, bags.get(0).getCc());
		assertEquals("已到件", bags.get(0).getCc_status());
	}

	@Test
	public void aSignIsKeptWhenItsUploadFails() {
		Screens.newCustomer();
		Activity signs = Screens.open(SignsActivity.class, null);
		type(signs, R.id.edtbill_no, Screens.declaredParcel());
		// A sign scan needs the signer's name besides the bill.
		type(signs, R.id.edtsign_man, "王五");
		signs.findViewById(R.id.btnsave).performClick();
		Screens.toast("保存成功");
		// Only the next phoneGScans call fails, so the second upload goes through.
		BackendServer.start().refuseNext("phoneGScans");
		signs.findViewById(R.id.btnupload).performClick();
		Screens.toast("服务器系统异常");
		signs.findViewById(R.id.btnupload).performClick();
		Screens.toast("上传成功");
	}

	@Test
	public void aSentInParcelIsScannedAsReceivedWithItsDestination() {
		Screens.newCustomer();
		Activity sends = Screens.open(SendsActivity.class, null);
		type(sends, R.id.edtbill_no, Screens.declaredParcel());
		type(sends, R.id.edtdest_name, "加拿大");
		sends.findViewById(R.id.btnsave).performClick();
		Screens.toast("保存成功");
		// SendsActivity shows the receiving scan's title with its count.
		assertEquals("收件扫描(1)", text(sends, R.id.topTitle));
		sends.findViewById(R.id.btnupload).performClick();
		Screens.toast("上传成功");
		assertEquals("收件扫描(0)", text(sends, R.id.topTitle));
	}

	@Test
	public void sitesDestinationsAndProblemTypesAreDownloaded() throws Exception {
		Screens.newCustomer();
		Activity comes = Screens.open(ComesActivity.class, null);
		// The top right button opens the download popup.
		View download = comes.findViewById(R.id.topRightBtn);
		assertEquals(View.VISIBLE, download.getVisibility()); // login listed three lists this device lacks
		download(download, R.id.tv_data_upload_sitename, "网点下载成功");
		download(download, R.id.tv_data_upload_destname, "目的地下载成功");
		download(download, R.id.tv_data_upload_problemtype, "问题类型下载成功");
		// Once all three lists are stored, the button is hidden.
		assertEquals(View.INVISIBLE, download.getVisibility());

		Map<String, Object> kno = new HashMap<String, Object>();
		kno.put("k_no", 101);
		// Each DAO is queried with the same k_no filter, and the second returned row is checked.
		assertEquals("广州仓", new LocalSitesDao(comes).get(kno).get(1).getName());
		assertEquals("加拿大", new LocalDestsDao(comes).get(kno).get(1).getName());
		// The problem-type dictionary also needs a pid filter.
		kno.put("pid", "08");
		assertEquals("包装破损", new LocalDictsDao(comes).get(kno).get(1).getName());
	}

	@Test
	public void aScanNeedsItsNumberAndSiteAndAnUploadNeedsScans() {
		Screens.newCustomer();
		Activity comes = Screens.open(ComesActivity.class, null);
		comes.findViewById(R.id.btnupload).performClick();
		// Uploading with nothing saved only shows a toast.
		Screens.toast("没有需要上传的数据");
		type(comes, R.id.edtpre_next_site_name, "广州仓");
		comes.findViewById(R.id.btn_camera).performClick(); // a scan given up leaves no number to save
		// A cancelled camera result leaves the bill field empty, so the save below is refused for
		// the number.
		shadowOf(comes).receiveResult(shadowOf(comes).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		comes.findViewById(R.id.btnsave).performClick();
		Screens.toast("请输入单号");
		type(comes, R.id.edtbill_no, "SF1");
		// A site of only a space counts as empty, so the value is trimmed before the check.
		type(comes, R.id.edtpre_next_site_name, " ");
		comes.findViewById(R.id.btnsave).performClick();
		Screens.toast("请输入上一站");
		// Neither refused save added a scan.
		assertEquals("到件扫描(0)", text(comes, R.id.topTitle));
	}

	/** Opens the download popup and taps one of its rows. */
	private static void download(View button, int row, String done) {
		button.performClick();
		// The popup is found as the application's latest popup window, and its row view is clicked
		// directly.
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
		Screens.toast(done);
	}
}
