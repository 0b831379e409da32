// Stands in for the technician app's back office (the real one cannot be had): the XxxServiceApp.svc
// endpoints the app calls, in memory, seeded from seed.json beside this file, plus the map's place
// search (/telematics/v3/point, reached through the JVM's proxy setting) and the files it serves.
// Start it in-process with BackOffice.start(0), or alone with `mvn -q test-compile exec:java@server`.
package backoffice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BackOffice {
	/** Folder holding seed.json and files/; the project root is the working directory of mvn. */
	public static String dir = System.getProperty("backoffice.dir", "stubs/server/backoffice");

	public static class Tech { public int id, station; public String name, sex, num, mobile, password, photo; public Integer car, lastCar; }
	public static class Station { public int id; public String name; }
	public static class Customer { public int id; public String name, phone, dept, no; }
	public static class Vehicle { public int id, station; public String info; }
	public static class Package { public int id, mileage; public String name; public List<Integer> items; }
	/** A catalogue row: inspection item, labour item, part (kind = brand), upkeep item (kind = level), time slot. */
	public static class Entry { public int id; public String name, kind, price; }
	public static class Place { public String name, city, address, district, type; public double lng, lat; }
	public static class Order {
		public int id, type, station, customer, backFactory = 1, rescueWay, settlement, lastUpkeepOrder;
		public Integer vmt, slot;
		public String state, num, customerNo, report, linkman = "", linkPhone = "", carInfo, plate, mileage, time,
				reservation, address, text, upkeepText, lastUpkeepTime, backReason, assessor, phoneGuide, remoteCompany,
				remotePhone, summoney, lumpSum, nonLumpSum, rescueFee = "", accPrice, laborCost, feeText;
		public String reassignReason;
		public double lng, lat;
		public List<String> imgs = new ArrayList<>(), maintainImgs = new ArrayList<>();
		/** As posted to OrderJs (Oal/Oml/Oup/Oav lists), registrations (TVR_*) and inspection rows. */
		public JsonArray acc = new JsonArray(), maint = new JsonArray(), upkeep = new JsonArray(),
				assistants = new JsonArray(), regs = new JsonArray(), insp = new JsonArray();
	}
	public static class Data {
		/** The latest app version; a test may set it. */
		public String version, apk;
		public List<Station> stations;
		public List<Tech> technicians;
		public List<Customer> customers;
		public List<Vehicle> vehicles;
		public List<Package> packages;
		public List<Entry> items, labour, parts, upkeep, slots;
		public List<Place> places;
		public List<Order> orders;
	}

	static final String[] TYPES = {"", "事故", "故障", "保养", "救援", "取车", "还车"};
	static final List<String> FINAL = Arrays.asList("审核", "已完成", "已取消");
	/** UpOrderState: O_State → {state before, state after, order types allowed}. */
	static final Map<Integer, String[]> STEPS = new HashMap<>();
	static {
		STEPS.put(2, new String[] {"已接订单", "已出发", "123"});
		STEPS.put(3, new String[] {"已出发", "已抵达", "1234"});
		STEPS.put(4, new String[] {"已抵达", "开始维修", "124"});
		STEPS.put(5, new String[] {"开始维修", "结束维修", "124"});
		STEPS.put(14, new String[] {"已抵达", "开始保养", "3"});
		STEPS.put(15, new String[] {"开始保养", "结束保养", "3"});
		STEPS.put(17, new String[] {"已接订单", "已取车", "56"});
	}
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public final Data data;
	/** Uploaded files by path ("upload/<n>"). */
	public final Map<String, byte[]> uploads = new HashMap<>();
	private final HttpServer server;
	private int seq = 1000;

	private BackOffice(HttpServer server, Data data) {
		this.server = server;
		this.data = data;
	}

	public static BackOffice start(int port) throws IOException {
		Data data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dir, "seed.json")), StandardCharsets.UTF_8), Data.class);
		BackOffice bo = new BackOffice(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
		bo.server.createContext("/", bo::handle);
		bo.server.start();
		return bo;
	}

	public int port() { return server.getAddress().getPort(); }

	public String url() { return "http://127.0.0.1:" + port() + "/"; }

	public void stop() { server.stop(0); }

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/") || path.startsWith("/upload/")) {
				serveFile(ex, path.substring(1));
				return;
			}
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/UploadServiceApp.svc/Upload")) {
				send(ex, 200, "application/json", GSON.toJson(upload(q, body)));
				return;
			}
			JsonObject m = new JsonObject();
			if (body.length > 0) {
				JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("model");
				if (e != null && e.isJsonObject()) m = e.getAsJsonObject();
			}
			Object reply = route(path, q, m);
			if (reply == null) send(ex, 404, "text/plain", "没有此接口: " + path);
			else if (reply instanceof String) send(ex, 200, "text/plain", (String) reply);
			else send(ex, 200, "application/json", GSON.toJson(reply));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json", GSON.toJson(no("服务器错误: " + e)));
		}
	}

	private Object route(String path, Map<String, String> q, JsonObject m) {
		switch (path) {
		case "/VmtServiceApp.svc/login": {
			Tech t = data.technicians.stream().filter(x -> x.mobile.equals(q.get("moblie"))).findFirst().orElse(null);
			if (t == null) return map("code", 0, "message", "账号不存在");
			if (!t.password.equals(q.get("password"))) return map("code", 0, "message", "密码错误");
			return map("code", 1, "message", "登录成功", "id", String.valueOf(t.id), "LoginName", t.mobile);
		}
		case "/VmtServiceApp.svc/GetVmtInfo": {
			Tech t = tech(qi(q, "V_ID"));
			if (t == null) return no("用户不存在");
			return map("v_name", t.name, "v_sex", t.sex, "v_num", t.num, "v_moblie", t.mobile,
					"cs_Name", station(t.station).name, "v_photo", t.photo == null ? "" : abs(t.photo));
		}
		case "/VmtServiceApp.svc/UpdatePassWord": {
			Tech t = tech(n(m, "Id"));
			if (t == null) return map("ResultSign", 2, "MessageKey", "用户不存在");
			if (!t.password.equals(s(m, "oldpassword"))) return map("ResultSign", 3, "MessageKey", "旧密码错误");
			t.password = s(m, "newpassword");
			return R0();
		}
		case "/VmtServiceApp.svc/GetVmtList": {
			Tech t = tech(qi(q, "V_ID"));
			if (t == null) return no("用户不存在");
			return data.technicians.stream()
					.filter(x -> x.station == t.station && x.id != t.id && has(q, "queryValue", x.name, x.mobile))
					.map(x -> map("id", x.id, "name", x.name, "moblie", x.mobile)).collect(Collectors.toList());
		}
		case "/AppVersionServiceApp.svc/GetAppVersion":
			return map("IsNeedUpdate", newer(data.version, q.get("version")), "AppPath", abs(data.apk));
		case "/OrderServiceApp.svc/GetVmtOrder":
		case "/OrderServiceApp.svc/GetHistoryVmtOrder":
			return orderList(q, path.endsWith("GetHistoryVmtOrder"));
		case "/OrderServiceApp.svc/Order_Audit": {
			Order o = order(qi(q, "Id"));
			return o == null ? no("订单不存在") : audit(o);
		}
		case "/OrderServiceApp.svc/GetOrder": {
			Order o = order(qi(q, "Id"));
			if (o == null) return no("订单不存在");
			Customer c = customer(o.customer);
			return map("OrderId", o.id, "Cid", o.customer, "Cuname", c.name, "Cu_Phone", c.phone, "CuPhone", c.phone,
					"O_LinkPhone", o.linkPhone, "CsName", c.dept, "CarInfo", o.carInfo, "OrderstatusText", o.state,
					"Ordertype", TYPES[o.type], "VehcMileage", o.mileage, "Ordernum", o.num, "CarNum", o.plate,
					"ReservationTime", o.reservation, "OrderAddress", o.address, "Lng", o.lng, "Lat", o.lat);
		}
		case "/OrderServiceApp.svc/VmtSetOrder": {
			Order o = order(n(m, "Id"));
			Tech t = tech(n(m, "V_ID"));
			if (o == null || t == null) return no("订单或技师不存在");
			if (!o.state.equals("新订单")) return no("该订单已被接单");
			if (o.vmt == null ? o.station != t.station : o.vmt != t.id) return no("该订单不属于您");
			if (entry(data.slots, n(m, "OTC_ID")) == null) return no("请选择预约时间");
			o.vmt = t.id;
			o.slot = n(m, "OTC_ID");
			o.state = "已接订单";
			return R0();
		}
		case "/OrderServiceApp.svc/UpOrderState": {
			String[] step = STEPS.get(n(m, "O_State"));
			Order o = order(n(m, "Id"));
			if (step == null) return no("无效的订单状态");
			return step(o, n(m, "V_ID"), step[2], step[0], step[1]);
		}
		case "/OrderServiceApp.svc/AssessDamage": {
			Order o = order(n(m, "Id"));
			if (o == null || o.type != 1) return no("订单不存在或不是事故订单");
			if (empty(s(m, "O_AssessDamagePerson"))) return no("请填写定损人");
			o.assessor = s(m, "O_AssessDamagePerson");
			// the screen asks for the assessor at 已抵达 and blocks until it is given: that starts the repair
			if (o.state.equals("已抵达")) o.state = "开始维修";
			return R0();
		}
		case "/OrderServiceApp.svc/BackFactory": {
			Order o = order(n(m, "Id"));
			if (o == null) return no("订单不存在");
			if (FINAL.contains(o.state) || o.backFactory == 2) return no("该订单不能返厂");
			if (empty(s(m, "O_BackFactoryReason"))) return no("请填写返厂原因");
			o.backFactory = 2;
			o.backReason = s(m, "O_BackFactoryReason");
			return R0();
		}
		case "/OrderServiceApp.svc/Rescue_onSite":
			return rescue(order(qi(q, "oid")), 1, "已出发");
		case "/OrderServiceApp.svc/Rescue_callPhone": {
			Order o = order(n(m, "oid"));
			if (empty(s(m, "O_PhoneGuidelinesDescription"))) return no("请填写指引描述");
			Object r = rescue(o, 2, "已完成");
			if (r == R0) o.phoneGuide = s(m, "O_PhoneGuidelinesDescription");
			return r;
		}
		case "/OrderServiceApp.svc/Rescue_remote": {
			Order o = order(n(m, "oid"));
			if (empty(s(m, "O_RemoteCompany")) || empty(s(m, "O_RemotePhone"))) return no("请填写维修公司及电话");
			Object r = rescue(o, 3, "已完成");
			if (r == R0) {
				o.remoteCompany = s(m, "O_RemoteCompany");
				o.remotePhone = s(m, "O_RemotePhone");
			}
			return r;
		}
		case "/OrderServiceApp.svc/OrderJs": {
			Order o = order(n(m, "Id"));
			int way = n(m, "O_SettlementWay");
			if (o != null && o.type > 4) return no("取还车订单无需结算");
			if (way != 1 && way != 2) return no("请选择付款方式");
			Object r = step(o, n(m, "V_ID"), "1234", o != null && o.type == 3 ? "结束保养" : "结束维修", "审核");
			if (r != R0) return r;
			o.settlement = way;
			o.summoney = s(m, "O_TotalFee");
			o.lumpSum = s(m, "O_LumpSumFee");
			o.nonLumpSum = s(m, "O_NonLumpSumFee");
			o.accPrice = s(m, "O_AccPrice");
			o.laborCost = s(m, "O_LaborCost");
			o.feeText = s(m, "O_FeeText");
			if (o.type == 4 && s(m, "O_RescueFee") != null) o.rescueFee = s(m, "O_RescueFee");
			o.assistants = array(m, "Oav_List");
			o.maint = array(m, "Oml_List");
			o.acc = array(m, "Oal_List");
			o.upkeep = array(m, "Oup_List");
			return r;
		}
		case "/OrderTimeConfigServiceApp.svc/OrderTimeConfigList":
			return data.slots.stream().map(x -> map("id", x.id, "timestring", x.name)).collect(Collectors.toList());
		case "/ChangedVmtRecordServiceApp.svc/insert": {
			Order o = order(n(m, "O_ID"));
			Tech t = tech(n(m, "V_ID"));
			if (o == null || t == null) return no("订单或技师不存在");
			if (FINAL.contains(o.state)) return no("该订单已结束，不能改派");
			if (o.vmt != null && o.vmt == t.id) return no("不能改派给当前技师");
			o.vmt = t.id;
			o.state = "新订单";
			o.reassignReason = s(m, "CTR_Reason");
			return R0();
		}
		case "/TakeVehcRegisterServiceApp.svc/TakeVehcReg":
			return register(m, "5", "已取车", "待进厂");
		case "/TakeVehcRegisterServiceApp.svc/TakeVehcReg_Jc":
			return register(m, "5", "待进厂", "已完成");
		case "/TakeVehcRegisterServiceApp.svc/TakeVehcRegCC":
			return register(m, "6", "已取车", "待送达");
		case "/TakeVehcRegisterServiceApp.svc/TakeVehcRegtoUser":
			return register(m, "6", "待送达", "已完成");
		case "/ServiceVehcServiceApp.svc/GetServiceVehc": {
			Tech t = tech(qi(q, "V_ID"));
			if (t == null) return no("用户不存在");
			return data.vehicles.stream()
					.filter(v -> v.station == t.station && holder(v.id) == null && has(q, "queryValue", v.info))
					.map(v -> map("CarInfo", v.info, "sv_id", String.valueOf(v.id))).collect(Collectors.toList());
		}
		case "/ServiceVehcServiceApp.svc/GetServiceVehcByVmtId": {
			Tech t = tech(qi(q, "V_ID"));
			Vehicle v = t == null || t.lastCar == null ? null : vehicle(t.lastCar);
			return v == null ? new JsonArray() : map("CarInfo", v.info, "sv_id", String.valueOf(v.id));
		}
		case "/OutServiceVehcRegisteServiceApp.svc/Is_GetCar": {
			Tech t = tech(qi(q, "V_ID"));
			return String.valueOf(t != null && t.car != null);
		}
		case "/OutServiceVehcRegisteServiceApp.svc/GetGarName": {
			Tech t = tech(qi(q, "V_ID"));
			return t == null || t.car == null ? no("您尚未取车") : map("MessageKey", vehicle(t.car).info);
		}
		case "/OutServiceVehcRegisteServiceApp.svc/insert": {
			Tech t = tech(n(m, "V_ID"));
			Vehicle v = vehicle(n(m, "SV_ID"));
			if (t == null) return no("用户不存在");
			if (t.car != null) return no("您已取车，请先还车");
			if (v == null) return no("请选择服务车辆");
			if (holder(v.id) != null) return no("该车辆已被他人取用");
			t.car = v.id;
			t.lastCar = v.id;
			return R0();
		}
		case "/OutServiceVehcRegisteServiceApp.svc/Update": {
			Tech t = tech(n(m, "V_ID"));
			if (t == null || t.car == null) return no("您尚未取车");
			t.car = null;
			return R0();
		}
		case "/InspPackagesServiceApp.svc/InspByMileage": {
			Order o = order(qi(q, "oid"));
			Package p = o == null ? null : nearest(o.mileage);
			return p == null ? no("没有对应的保养套餐") : map("ip_id", p.id, "ip_Name", p.name, "ip_Mileage", p.mileage);
		}
		case "/InspPackagesServiceApp.svc/GetMileage": {
			Package p = nearest(q.get("VehcMileage"));
			return p == null ? no("请输入正确的里程") : map("ip_id", p.id, "ip_Name", p.name);
		}
		case "/InspPackagesProjectServiceApp.svc/InspPackagesProjectList": {
			Package p = data.packages.stream().filter(x -> x.id == qi(q, "ip_id")).findFirst().orElse(null);
			return p == null ? no("套餐不存在")
					: p.items.stream().map(i -> map("i_id", i, "i_Name", entry(data.items, i).name)).collect(Collectors.toList());
		}
		case "/OrderInspProjectServiceApp.svc/insert": {
			Order o = order(n(m, "O_ID"));
			int item = n(m, "I_ID");
			if (o == null || o.type != 3) return no("订单不存在或不是保养订单");
			if (entry(data.items, item) == null) return no("检查项目不存在");
			Object r = step(o, n(m, "OIP_Creater"), "3", "已抵达", "已抵达");
			if (r != R0) return r;
			for (int i = o.insp.size() - 1; i >= 0; i--)
				if (n(o.insp.get(i).getAsJsonObject(), "I_ID") == item) o.insp.remove(i);
			JsonObject row = new JsonObject();
			row.addProperty("oip_Id", ++seq);
			row.addProperty("I_ID", item);
			row.addProperty("IsNormal", n(m, "OIP_IsNormal"));
			row.addProperty("Text", s(m, "OIP_Text"));
			o.insp.add(row);
			return r;
		}
		case "/OrderInspProjectServiceApp.svc/List": {
			Order o = order(qi(q, "oid"));
			List<Object> rows = new ArrayList<>();
			if (o != null)
				for (JsonElement e : o.insp) {
					JsonObject r = e.getAsJsonObject();
					rows.add(map("IsNormal", n(r, "IsNormal"), "i_Name", entry(data.items, n(r, "I_ID")).name, "oip_Id", n(r, "oip_Id")));
				}
			return rows;
		}
		case "/MaintainLaborCostServiceApp.svc/List":
			return data.labour.stream().filter(x -> has(q, "queryValue", x.name))
					.map(x -> map("mid", x.id, "m_name", x.name, "mlc_Price", x.price)).collect(Collectors.toList());
		case "/AccessoriesServiceApp.svc/List":
			return data.parts.stream().filter(x -> has(q, "queryValue", x.name, x.kind))
					.map(x -> map("a_id", x.id, "a_name", x.name, "ab_name", x.kind, "a_price", x.price)).collect(Collectors.toList());
		case "/UpKeepProjectServiceApp.svc/List":
			return data.upkeep.stream().filter(x -> has(q, "queryValue", x.name, x.kind))
					.map(x -> map("up_id", x.id, "up_name", x.name, "upl_name", x.kind, "up_Price", x.price)).collect(Collectors.toList());
		case "/telematics/v3/point": {
			int max = q.containsKey("number") ? qi(q, "number") : 10;
			return map("pointList", data.places.stream()
					.filter(p -> has(q, "cityName", p.city) && has(q, "keyWord", p.name, p.address)).limit(Math.max(max, 0))
					.map(p -> map("name", p.name, "cityName", p.city, "address", p.address, "district", p.district,
							"type", p.type, "location", map("lng", p.lng, "lat", p.lat)))
					.collect(Collectors.toList()));
		}
		default:
			return null;
		}
	}

	/** GetVmtOrder (his orders and his station's unassigned new ones, not finished) or GetHistoryVmtOrder. */
	private Object orderList(Map<String, String> q, boolean history) {
		Tech t = tech(qi(q, "v_Id"));
		if (t == null) return no("用户不存在");
		Date from = date(q.get("startTime")), to = date(q.get("endTime"));
		List<Order> found = data.orders.stream().filter(o -> FINAL.contains(o.state) == history
				&& (o.vmt == null ? !history && o.station == t.station && o.state.equals("新订单") : o.vmt == t.id)
				&& (from == null || !date(o.time).before(from)) && (to == null || !date(o.time).after(to))
				&& has(q, "vehcNo", o.plate))
				.sorted(Comparator.comparing((Order o) -> date(o.time)).reversed()).collect(Collectors.toList());
		int start = Math.max(0, qi(q, "iDisplayStart")), length = q.containsKey("iDisplayLength") ? qi(q, "iDisplayLength") : found.size();
		List<Object> rows = found.stream().skip(start).limit(Math.max(length, 0))
				.map(o -> map("OrderId", o.id, "Order_type", o.type, "Ordertype", TYPES[o.type], "OrderstatusText", o.state,
						"IsBackFactory", o.backFactory, "Ordernum", o.num, "Ordertime", o.time, "OrderAddress", o.address,
						"CarNum", o.plate, "O_LastUpkeepTime", o.lastUpkeepTime == null ? "" : o.lastUpkeepTime, "OrderText", o.text))
				.collect(Collectors.toList());
		return map("Data", rows, "PagerInfo", map("TotalRecords", found.size()));
	}

	private Map<String, Object> audit(Order o) {
		Customer c = customer(o.customer);
		List<Object> acc = new ArrayList<>(), maint = new ArrayList<>(), upkeep = new ArrayList<>();
		for (JsonElement e : o.acc) {
			JsonObject r = e.getAsJsonObject();
			Entry p = entry(data.parts, n(r, "AI_ID"));
			acc.add(map("a_id", n(r, "AI_ID"), "oac_name", p == null ? "" : p.name, "oac_count", String.valueOf(n(r, "OAL_Count")),
					"oac_price", s(r, "OAL_UnitPrice"), "oac_is_bg", s(r, "OAL_IsLumpSum"), "oac_is_bgtext", lump(r, "OAL_IsLumpSum")));
		}
		for (JsonElement e : o.maint) {
			JsonObject r = e.getAsJsonObject();
			Entry p = entry(data.labour, n(r, "M_ID"));
			maint.add(map("mid", n(r, "M_ID"), "name", p == null ? "" : p.name, "price", s(r, "OML_LaborCost"),
					"is_bg", s(r, "OML_IsLumpSum"), "is_bgtext", lump(r, "OML_IsLumpSum")));
		}
		for (JsonElement e : o.upkeep) {
			JsonObject r = e.getAsJsonObject();
			Entry p = entry(data.upkeep, n(r, "UP_ID"));
			upkeep.add(map("up_id", n(r, "UP_ID"), "name", p == null ? "" : p.name, "price", s(r, "OUP_LaborCost"),
					"is_bg", s(r, "OUP_IsLumpSum"), "is_bgtext", lump(r, "OUP_IsLumpSum")));
		}
		return map("OrderId", o.id, "OrderstateText", o.state, "Ordertype", String.valueOf(o.type), "OrdertypeText", TYPES[o.type],
				"VmtId", o.vmt == null ? null : String.valueOf(o.vmt), "Cid", o.customer, "Cuname", c.name, "CuPhone", c.phone,
				"O_Linkman", o.linkman, "O_LinkPhone", o.linkPhone, "CsName", c.dept, "Carinfo", o.carInfo,
				"IsBackFactory", o.backFactory, "O_VehcMileage", o.mileage, "Ordernum", o.num, "customerNo", o.customerNo,
				"o_Report", o.report, "ReservationTime", o.reservation, "OrderAddress", o.address, "Lng", o.lng, "Lat", o.lat,
				"OrderText", o.text, "o_UpKeepText", o.upkeepText, "O_LastUpkeepTime", o.lastUpkeepTime,
				"O_LastUpkeepOrderId", o.lastUpkeepOrder, "SettlementWay", o.settlement == 1 ? "顾客施工现场支付" : o.settlement == 2 ? "计入账目" : "",
				"Summoney", o.summoney, "O_LumpSumFee", o.lumpSum, "O_NonLumpSumFee", o.nonLumpSum, "RescueFee", o.rescueFee,
				"RescueWay", o.rescueWay, "O_PhoneGuidelinesDescription", o.phoneGuide, "O_RemoteCompany", o.remoteCompany,
				"O_RemotePhone", o.remotePhone, "OrderImg", o.imgs.stream().map(this::abs).collect(Collectors.toList()),
				"OrderMaintainImg", o.maintainImgs.stream().map(this::abs).collect(Collectors.toList()),
				"orderAccList", acc, "orderMaintList", maint, "orderUpKeepList", upkeep, "TakeVehcRegisterList", o.regs);
	}

	/** Moves an order held by vid, of one of the types, from one state to the next. */
	private Object step(Order o, int vid, String types, String from, String to) {
		if (o == null) return no("订单不存在");
		if (types.indexOf('0' + o.type) < 0) return no("该类订单不能执行此操作");
		if (o.vmt == null || o.vmt != vid) return no("您不是该订单的服务技师");
		if (!o.state.equals(from)) return no("订单当前状态为" + o.state + "，不能执行此操作");
		o.state = to;
		return R0();
	}

	private Object rescue(Order o, int way, String to) {
		if (o == null || o.type != 4) return no("订单不存在或不是救援订单");
		if (!o.state.equals("已接订单")) return no("订单当前状态为" + o.state + "，不能执行此操作");
		o.state = to;
		o.rescueWay = way;
		return R0();
	}

	/** A pick-up (5) or delivery (6) registration, which also moves the order on. */
	private Object register(JsonObject m, String type, String from, String to) {
		Order o = order(n(m, "O_ID"));
		if (empty(s(m, "TVR_Mileage"))) return no("请填写里程");
		Object r = step(o, n(m, "V_ID"), type, from, to);
		if (r != R0) return r;
		JsonObject reg = new JsonObject();
		reg.addProperty("TVR_Mileage", s(m, "TVR_Mileage"));
		reg.addProperty("TVR_OilMass", n(m, "TVR_OilMass"));
		reg.addProperty("TVR_IsNormal", n(m, "TVR_IsNormal"));
		reg.addProperty("TVR_Text", s(m, "TVR_Text") == null ? "" : s(m, "TVR_Text"));
		reg.addProperty("TVR_GerCarPerson", s(m, "TVR_GerCarPerson") == null ? "" : s(m, "TVR_GerCarPerson"));
		o.regs.add(reg);
		return r;
	}

	private Object upload(Map<String, String> q, byte[] body) {
		String path = "upload/" + (++seq);
		if (body.length == 0) return no("文件为空");
		if (qi(q, "type") == 0) {
			Order o = order(qi(q, "id"));
			if (o == null) return no("订单不存在");
			o.maintainImgs.add(path);
		} else if (qi(q, "type") == 1) {
			Tech t = tech(qi(q, "id"));
			if (t == null) return no("用户不存在");
			t.photo = path;
		} else {
			return no("上传类型错误");
		}
		uploads.put(path, body);
		return R0();
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] bytes = uploads.get(path);
		if (bytes == null && path.matches("files/[\\w.-]+") && Files.exists(Paths.get(dir, path)))
			bytes = Files.readAllBytes(Paths.get(dir, path));
		if (bytes == null) {
			send(ex, 404, "text/plain", "文件不存在");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", path.endsWith(".apk") ? "application/vnd.android.package-archive"
				: path.endsWith(".png") ? "image/png" : "application/octet-stream");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Decodes the query as UTF-8, both %-escaped and raw. */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return q;
	}

	static String decode(String s) {
		byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			if (in[i] == '%' && i + 2 < in.length) {
				out.write(Integer.parseInt(new String(in, i + 1, 2, StandardCharsets.ISO_8859_1), 16));
				i += 2;
			} else {
				out.write(in[i] == '+' ? ' ' : in[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static final Map<String, Object> R0 = map("ResultSign", 0, "MessageKey", "");

	static Map<String, Object> R0() { return R0; }

	static Map<String, Object> no(String why) { return map("ResultSign", 1, "MessageKey", why); }

	static String s(JsonObject m, String k) {
		JsonElement e = m.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** A whole number from a JSON number or text ("1.00", "4.0" too); -1 when missing or not a number. */
	static int n(JsonObject m, String k) {
		try {
			return (int) Math.round(Double.parseDouble(s(m, k)));
		} catch (Exception e) {
			return -1;
		}
	}

	static int qi(Map<String, String> q, String k) {
		try {
			return Integer.parseInt(q.get(k).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static JsonArray array(JsonObject m, String k) {
		String text = s(m, k);
		return empty(text) ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
	}

	static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

	/** True when the query value k is empty or one of the texts holds it. */
	static boolean has(Map<String, String> q, String k, String... texts) {
		String v = q.get(k);
		if (empty(v)) return true;
		for (String t : texts) if (t != null && t.toLowerCase().contains(v.trim().toLowerCase())) return true;
		return false;
	}

	static String lump(JsonObject r, String k) { return n(r, k) == 1 ? "包干" : "不包干"; }

	/** Whether version a is newer than b, compared number by number ("1.1" > "1.0"). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, r = i < y.length ? num(y[i]) : 0;
			if (p != r) return p > r;
		}
		return false;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** yyyy-M-d H:mm:ss (months, days and hours with or without a leading zero); null if absent or not a time. */
	static Date date(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:mm:ss");
			f.setLenient(false);
			return f.parse(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** The package whose mileage is nearest to the given one. */
	Package nearest(String mileage) {
		try {
			double km = Double.parseDouble(mileage.trim());
			return data.packages.stream().min(Comparator.comparing((Package p) -> Math.abs(p.mileage - km))).orElse(null);
		} catch (Exception e) {
			return null;
		}
	}

	String abs(String path) { return path.startsWith("http") ? path : url() + path; }

	Tech tech(int id) { return data.technicians.stream().filter(x -> x.id == id).findFirst().orElse(null); }

	Order order(int id) { return data.orders.stream().filter(x -> x.id == id).findFirst().orElse(null); }

	Vehicle vehicle(int id) { return data.vehicles.stream().filter(x -> x.id == id).findFirst().orElse(null); }

	Station station(int id) { return data.stations.stream().filter(x -> x.id == id).findFirst().orElse(null); }

	Customer customer(int id) { return data.customers.stream().filter(x -> x.id == id).findFirst().orElse(null); }

	Tech holder(int vehicle) { return data.technicians.stream().filter(x -> x.car != null && x.car == vehicle).findFirst().orElse(null); }

	static Entry entry(List<Entry> list, int id) { return list.stream().filter(x -> x.id == id).findFirst().orElse(null); }
}
