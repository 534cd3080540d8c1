package com.fenrotro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrotro.bean.Bag;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Declaring parcels and packing them into an order, each as a fresh account. */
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

		ResultDesc r = commitOrder(a + "OK" + b, "空运专线", "美国");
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

		ResultDesc r = commitOrder(cc, "空运专线", "美国");

		assertFalse(r.isSuccess());
		assertEquals("304", r.getCode()); // JiyunInfoSelActivity then opens JiyunBagsCheckActivity
		assertTrue(r.getDesc().contains("美国"));
		List<Bag> flagged = (List<Bag>) r.getData_two();
		assertEquals(1, flagged.size());
		assertEquals(cc, flagged.get(0).getCc());
	}

	/** BillsListDao.commitorder with the text JiyunInfoSelActivity.CommitData builds. */
	private ResultDesc commitOrder(String ccs, String channel, String dest) {
		String order = "'k_no':'101','co':'" + channel + "','accman':'John Smith','accphone':'+1 212 555 0100'"
				+ ",'accaddr':'350 Fifth Avenue','ccs':'" + ccs + "','cctype':'','pro':'','city':'New York','pc':'10118'"
				+ ",'dt':'" + dest + "','goodstype':'衣服','feeinsured':'0.0','rem':'','feeno':'','cc_site_id':'11'";
		return new BillsListDao(context).commitorder("{" + base + "," + order + "}");
	}
}
