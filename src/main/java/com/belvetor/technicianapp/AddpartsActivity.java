package com.belvetor.technicianapp;

import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvetor.adapter.AddpartsAdapter;
import com.belvetor.bean.PartsDao;

import java.util.List;

/**
 * 增加配件: the parts catalogue with a search box. Confirm returns the ticked rows to
 * Ordersettlementctivity with result code -3 and the extras "ids", "names" and "prices".
 */
public class AddpartsActivity extends CataloguePickerActivity<PartsDao> {

	@Override
	protected int layoutId() {
		return R.layout.add_parts;
	}

	@Override
	protected String listPath() {
		return "AccessoriesServiceApp.svc/List?queryValue=";
	}

	@Override
	protected int checkId() {
		return R.id.checkBox1;
	}

	@Override
	protected int resultCode() {
		return -3;
	}

	@Override
	protected List<PartsDao> parse(String str) {
		return new Gson().fromJson(str, new TypeToken<List<PartsDao>>() {
		}.getType());
	}

	@Override
	protected ListAdapter adapter(List<PartsDao> daos) {
		return new AddpartsAdapter(getApplication(), daos, 0);
	}

	@Override
	protected int idOf(PartsDao dao) {
		return dao.getA_id();
	}

	@Override
	protected String nameOf(PartsDao dao) {
		return dao.getA_name();
	}

	@Override
	protected String detailOf(PartsDao dao) {
		return dao.getA_price();
	}
}
