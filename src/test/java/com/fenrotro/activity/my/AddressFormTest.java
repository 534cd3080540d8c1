package com.fenrotro.activity.my;

import static com.fenrotro.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fenrotro.bean.DoAccInfo;
import com.fenrotro.dao.Backend;
import com.fenrotro.dao.JiyunDoAccInfoDao;
import com.teldavio.jyhk88.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The address form, new and edit: an empty address is asked for as the address. */
@RunWith(RobolectricTestRunner.class)
public class AddressFormTest {

	@Test
	public void anEmptyAddressIsAskedForInNewAndEdit() throws Exception {
		Context context = Backend.start();
		String base = Backend.freshUser(context);
		CustAddrDtlActivity add = open(new Intent(context, CustAddrDtlActivity.class).putExtra("g_op", "new"));
		((EditText) add.findViewById(R.id.edtacc_phone)).setText("+1 212 555 0100");
		((EditText) add.findViewById(R.id.edtacc_man)).setText("Jane Roe");
		add.findViewById(R.id.btnCommit).performClick();
		assertEquals("请输入收件地址", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edtacc_addr)).setText("350 Fifth Avenue");
		add.findViewById(R.id.btnCommit).performClick();
		waitFor(add::isFinishing);

		String id = ((DoAccInfo) new JiyunDoAccInfoDao(context).trackbags("{" + base + "}").getData()).getLaddr().get(0).getId();
		CustAddrDtlActivity edit = open(new Intent(context, CustAddrDtlActivity.class).putExtra("g_op", "edit").putExtra("addr_id", id));
		EditText address = edit.findViewById(R.id.edtacc_addr);
		waitFor(() -> "350 Fifth Avenue".equals(address.getText().toString()));
		address.setText("");
		edit.findViewById(R.id.btnCommit).performClick();
		assertEquals("请输入收件地址", ShadowToast.getTextOfLatestToast());
	}

	private static CustAddrDtlActivity open(Intent intent) {
		return Robolectric.buildActivity(CustAddrDtlActivity.class, intent).setup().get();
	}
}
