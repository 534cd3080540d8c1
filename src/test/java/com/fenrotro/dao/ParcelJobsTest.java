package com.fenrotro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Declaring parcels, packing them into an order, and tracking it, each as a fresh account. */
@RunWith(RobolectricTestRunner.class)
public class ParcelJobsTest {

	private Context context;
	private String base;

	@Before
	public void setUp() {
		context = Backend.start();
		base = Backend.freshUser(context);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aDeclaredParcelIsListedAsNotArrived() {
		String cc = Backend.unique("SF");
		assertTrue(Backend.declare(context, base, cc, "顺丰速运", "衣服").isSuccess());

		ResultDesc r = new KhanDao(context).queryBags("{" + base + ",'uq_type':'0'}"); // Bags_Fragment.queryData
		assertTrue(r.isSuccess());
		List<Bag> bags = (List<Bag>) r.getData();
		assertEquals(1, bags.size());
		assertEquals(cc, bags.get(0).getCc());
		assertEquals("未到件", bags.get(0).getCc_status());
		assertEquals("顺丰速运", bags.get(0).getTraffic_co_name());
		assertEquals("衣服", bags.get(0).getGoods_type());
		assertEquals(2, ((List<?>) r.getData_four()).size()); // the unread notices popup
	}

	@Test
	@SuppressWarnings("unchecked")
	public void arrivedParcelsArePackedAndPricedFromTheFeeTable() {
		String a = Backend.unique("SF"), b = Backend.unique("ZT");
		Backend.declare(context, base, a, "顺丰速运", "衣服");
		Backend.declare(context, base, b, "中通快递", "书籍");
		Backend.declare(context, base, Backend.unique("YT"), "圆通速递", "鞋子"); // never arrives
		Backend.arrive(context, a, "1.2");
		Backend.arrive(context, b, "0.5");

		ResultDesc sel = new BagsListDao(context).trackbags("{" + base + ",'uq_type':'1'}"); // JiyunBagsSelActivity
		assertEquals(2, ((List<Bag>) sel.getData()).size());

		ResultDesc r = Backend.commitOrder(context, base, a + "OK" + b, "空运专线", "美国");
		assertTrue(r.getDesc(), r.isSuccess());
		Bill bill = (Bill) r.getData();
		assertEquals("2", bill.getPiece());
		assertEquals("1.7", bill.getWeight());
		assertEquals("120", bill.getFee_bill()); // 80 first kg + 40 for the second started kg
		assertEquals("1", ((Map<String, String>) r.getData_three()).get("b_order_need_pay"));

		List<Bill> bills = (List<Bill>) new BillsListDao(context).trackBills("{" + base + "}").getData(); // Bills_Fragment
		assertEquals(1, bills.size());
		assertEquals(bill.getCc(), bills.get(0).getCc());
		assertEquals("0", bills.get(0).getB_pay());

		ResultDesc dtl = new BillsListDao(context).trackOrderDtl("{" + base + ",'order_id':'" + bill.getId() + "'}"); // BillDtlActivity
		assertTrue(dtl.isSuccess());
		Bill shown = (Bill) dtl.getData();
		assertEquals("120", shown.getFee_bill());
		assertEquals("1.7", shown.getWeight_bill());
		assertEquals("美国", shown.getDest_name_src());
		assertEquals("John Smith", shown.getAccept_man());
		List<Bag> packed = (List<Bag>) dtl.getData_two();
		assertEquals(2, packed.size());
		assertEquals(a, packed.get(0).getCc());
		assertEquals(b, packed.get(1).getCc());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void goodsTheDestinationBansAreSentBackForCorrection() {
		String cc = Backend.unique("EMS");
		Backend.declare(context, base, cc, "EMS", "充电电池");
		Backend.arrive(context, cc, "1");

		ResultDesc r = Backend.commitOrder(context, base, cc, "空运专线", "美国");

		assertFalse(r.isSuccess());
		assertEquals("304", r.getCode()); // JiyunInfoSelActivity then opens JiyunBagsCheckActivity
		assertTrue(r.getDesc().contains("美国"));
		List<Bag> flagged = (List<Bag>) r.getData_two();
		assertEquals(1, flagged.size());
		assertEquals(cc, flagged.get(0).getCc());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPackedOrderIsTrackedWithItsEvents() {
		String cc = Backend.unique("SF");
		Backend.declare(context, base, cc, "顺丰速运", "衣服");
		Backend.arrive(context, cc, "2");
		Bill order = (Bill) Backend.commitOrder(context, base, cc, "海运专线", "加拿大").getData();

		List<Bill> listed = (List<Bill>) new BillsListDao(context).trackbags("{" + base + ",'qtype':'1'}").getData(); // Tracks_Fragment
		assertEquals(order.getId(), listed.get(0).getId());

		ResultDesc r = new BillsListDao(context).trackDtl("{" + base + ",'order_id':'" + order.getId() + "'}"); // BillTrackDtlActivity
		assertTrue(r.isSuccess());
		assertEquals(order.getCc(), ((Bill) r.getData()).getCc());
		assertEquals("海运专线", ((Bill) r.getData()).getCo_name());
		List<Track> events = (List<Track>) r.getData_two();
		assertEquals(1, events.size());
		assertEquals("订单已提交，等待打包发货", events.get(0).getOpt_content());
		assertEquals(19, events.get(0).getOpt_at().length());
	}
}
