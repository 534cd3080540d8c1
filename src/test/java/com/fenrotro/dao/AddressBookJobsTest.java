package com.fenrotro.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.util.JsonRNT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The receiver address book: CustAddrDtlActivity adds and edits, ListAddrActivity lists and deletes. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookJobsTest {

	@Test
	public void anAddressIsAddedEditedAndDeleted() {
		Context context = Backend.start();
		String base = Backend.freshUser(context);
		MgrUInfoDao dao = new MgrUInfoDao(context);

		assertTrue(dao.nCustAddr("{" + base + "," + fields("+1 212 555 0100", "Flat 2\n350 Fifth Avenue", "New York") + "}").isSuccess());
		DoAccInfo book = list(context, base);
		assertEquals(1, book.getLaddr().size());
		AccAddr added = book.getLaddr().get(0);
		assertEquals("Jane Roe", added.getLinkman());
		assertEquals("Flat 2\n350 Fifth Avenue", added.getAddress()); // the line break survives the rnt encoding
		assertEquals("1", added.getB_def()); // the first address becomes the default
		assertEquals(added.getId(), book.getDefaddr().getId());

		String id = "'addr_id':'" + added.getId() + "'";
		assertEquals("+1 212 555 0100", ((AccAddr) dao.gCustAddr("{" + base + "," + id + "}").getData()).getPhone());
		assertTrue(dao.uCustAddr("{" + base + "," + fields("+1 416 555 0199", "1 Front St", "Toronto") + "," + id + ",'b_def':'0'}").isSuccess());
		AccAddr edited = list(context, base).getLaddr().get(0);
		assertEquals(added.getId(), edited.getId());
		assertEquals("+1 416 555 0199", edited.getPhone());
		assertEquals("1 Front St", edited.getAddress());
		assertEquals("Toronto", edited.getCity());

		assertTrue(dao.deleteCustAddr("{" + base + "," + id + "}").isSuccess());
		book = list(context, base);
		assertEquals(0, book.getLaddr().size());
		assertEquals("", book.getDefaddr().getId()); // the profile's own address stands in as the default
	}

	/** The fields CustAddrDtlActivity.newData and editData send; only the address is rnt-encoded. */
	private static String fields(String phone, String address, String city) {
		return "'k_no':'101','phone':'" + phone + "','linkman':'Jane Roe','address':'" + JsonRNT.getInstance().rntEncode(address)
				+ "','nation':'','city':'" + city + "','post_code':'10001'";
	}

	private static DoAccInfo list(Context context, String base) {
		ResultDesc r = new JiyunDoAccInfoDao(context).trackbags("{" + base + "}");
		assertTrue(r.isSuccess());
		return (DoAccInfo) r.getData();
	}
}
