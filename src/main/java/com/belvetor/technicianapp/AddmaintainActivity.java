package com.belvetor.technicianapp;

import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvetor.adapter.AddmaintainAdapter;
import com.belvetor.bean.MaintainDao;

import java.util.List;

/**
 * 增加维修: the repair items catalogue with a search box. Confirm returns the ticked rows to
 * Ordersettlementctivity with result code -4 and the extras "ids", "names" and "prices".
 */
public class AddmaintainActivity extends CataloguePickerActivity<MaintainDao> {

	@Override
	protected int layoutId() {
		return R.layout.add_maintain;
	}

	@Override
	protected String listPath() {
		return "UpKeepProjectServiceApp.svc/List?queryValue=";
	}

	@Override
	protected int checkId() {
		return R.id.check;
	}

	@Override
	protected int resultCode() {
		return -4;
	}

	@Override
	protected List<MaintainDao> parse(String str) {
		return new Gson().fromJson(str, new TypeToken<List<MaintainDao>>() {
		}.getType());
	}

	@Override
	protected ListAdapter adapter(List<MaintainDao> daos) {
		return new AddmaintainAdapter(getApplication(), daos, 0);
	}

	@Override
	protected int idOf(MaintainDao dao) {
		return dao.getUp_id();
	}

	@Override
	protected String nameOf(MaintainDao dao) {
		return dao.getUp_name();
	}

	@Override
	protected String detailOf(MaintainDao dao) {
		return dao.getUp_Price();
	}
}
