package com.fenrotro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.Track;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tracking a packed order, as a fresh account. */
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
	public void aPackedOrderIsTrackedWithItsEvents() {
		String cc = Backend.unique("SF");
		Backend.declare(context, base, cc, "顺丰速运", "衣服");
		Backend.arrive(context, cc, "2");
		Bill order = (Bill) Backend.order(context, base, cc, "海运专线", "加拿大").getData();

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
