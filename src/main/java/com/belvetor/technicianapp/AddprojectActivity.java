package com.belvetor.technicianapp;

import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvetor.adapter.AddprojectAdapter;
import com.belvetor.bean.ProjectDao;

import java.util.List;

/**
 * 增加养护项目: the labour catalogue with a search box. Confirm returns the ticked rows to
 * Ordersettlementctivity with result code -2 and the extras "ids", "names" and "prices".
 */
public class AddprojectActivity extends CataloguePickerActivity<ProjectDao> {

	@Override
	protected int layoutId() {
		return R.layout.add_project;
	}

	@Override
	protected String listPath() {
		return "MaintainLaborCostServiceApp.svc/List?queryValue=";
	}

	@Override
	protected int checkId() {
		return R.id.check;
	}

	@Override
	protected int resultCode() {
		return -2;
	}

	@Override
	protected List<ProjectDao> parse(String str) {
		return new Gson().fromJson(str, new TypeToken<List<ProjectDao>>() {
		}.getType());
	}

	@Override
	protected ListAdapter adapter(List<ProjectDao> daos) {
		return new AddprojectAdapter(getApplication(), daos, 0);
	}

	@Override
	protected int idOf(ProjectDao dao) {
		return dao.getMid();
	}

	@Override
	protected String nameOf(ProjectDao dao) {
		return dao.getM_name();
	}

	@Override
	protected String detailOf(ProjectDao dao) {
		return dao.getMlc_Price();
	}
}
