/*
 * Sends JSON POST requests to the ticket server to query trains, submit orders and update order
 * states, and turns the replies into model objects or local database rows. Every public method
 * passes its parameter map to postJson, which builds the JSON body by hand, posts it with
 * ten-second timeouts and returns the raw reply text or null. submitOrder saves an accepted order
 * through OrderDao. updateOrderStatus later rewrites that row's state by order number, so its map
 * must hold an "orderno" entry. queryTrains never returns null and reports its outcome in the name
 * field of the TrainQueryResult it returns.
 */
package com.renverix.clients.mobilecarticket.nav;

import com.renverix.clients.mobilecarticket.database.OrderDao;
import com.renverix.clients.mobilecarticket.dialogs.InputValidator;
import com.renverix.clients.mobilecarticket.dialogs.TimingHelper;
import com.renverix.clients.mobilecarticket.dialogs.UpdateHelper;
import com.renverix.clients.mobilecarticket.model.Passenger;
import com.renverix.clients.mobilecarticket.model.SeatInfo;
import com.renverix.clients.mobilecarticket.model.TrainInfo;
import com.renverix.clients.mobilecarticket.model.TrainQueryResult;
import com.renverix.clients.mobilecarticket.net.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrainTicketApi {
	private static final String TAG = TrainTicketApi.class.getSimpleName();

	/**
	 * These key constants are read from each train object in the query reply.
	 */
	private static String trainNumKey = "trainNum";// 车次
	private static String ridesiteKey = "ridesite";// 出发地
	private static String reachsiteKey = "reachsite";// 目的地
	private static String runsTimeKey = "runsTime";// 出发时间
	private static String arrivalTimeKey = "arrivalTime";// 到达时间
	private static String mileageKey = "mileage";// 运行里程
	private static String trainTypeKey = "trainType";// 车次类型
	private static String timeConsumingKey = "timeConsuming";// 所需时间
	private static String leftSeatKey = "leftSeat";// 剩余票数
	
	/**
	 * Every entry becomes a quoted string pair, so numbers and nulls are sent as strings (null as
	 * "null"). The exception is "user", which must hold an ArrayList of Passenger and becomes an
	 * array of name and identity-card objects. Entries follow HashMap iteration order, so
	 * {action=q, user=[a,b]} yields "action":"q" and "user":[{…},{…}] in either order.
	 */
	private static String postJson(String url, HashMap<String, Object> postParams) {
		StringBuffer json = new StringBuffer("{");
		int paramIndex = 1;// 用来判断是否是最后一个字段
		int tempIndex = 1;
		for (String key : postParams.keySet()) {
			if (key.equals("user")) {
				json.append(JSONObject.quote(key));// "user":[{"userName":"eee","identityCard":"123456"},{"userName":"ccc","identityCard":"222222"}]
				json.append(":[");
				ArrayList<Passenger> passengers = (ArrayList<Passenger>) postParams.get(key);
				for (Passenger p : passengers) {
					json.append("{\"userName\":");
					json.append(JSONObject.quote(String.valueOf(p.getName())));
					json.append(",\"identityCard\":");
					json.append(JSONObject.quote(String.valueOf(p.getNumber())));
					json.append("}");// 最后一个要去掉","
					// The running passenger index is compared with the list size so that the last
					// passenger gets no trailing comma.
					if (tempIndex != passengers.size()) {
						json.append(",");
					}
					tempIndex++;
				}
				json.append("]");// "user":[{"userName":"eee","identityCard":"123456"},{"userName":"ccc","identityCard":"222222"}]
			} else {
				json.append(JSONObject.quote(key));
				json.append(":");
				json.append(JSONObject.quote(String.valueOf(postParams.get(key))));
			}
			// The same rule applies to top-level entries: every entry except the one whose running
			// index equals the map size is followed by a comma.
			if (paramIndex != postParams.size()) {
				json.append(",");
			}
			paramIndex++;
		}
		json.append("}");
		
		String strData = json.toString();
		
		TimingHelper.onStart();
		
		String strJSON;
		try {

			BasicHttpParams params = new BasicHttpParams();
			// Connecting and waiting for data are each capped at 10000 ms; a timeout lands in the
			// catch block and yields null.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			DefaultHttpClient client = new DefaultHttpClient(params);
			StringEntity entity = new StringEntity(strData,"UTF-8");  
			// HttpHelper.serverUrl turns the given address into the one actually posted to.
			HttpPost httpPost = new HttpPost(HttpHelper.serverUrl(url));
			httpPost.setHeader("Content-Type", "text/json; charset=UTF-8");
			httpPost.getParams().setParameter("http.protocol.content-charset", "utf-8");
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);
			strJSON = UpdateHelper.readEntity(response.getEntity());

			TimingHelper.onStart();

			if (strJSON.equals("") || strJSON == null) {
				return null;
			}

		} catch (Exception ex) {
			// Any failure in sending or reading is swallowed here, so callers only ever see null.
			strJSON = null;
			TimingHelper.onStart();
			ex.printStackTrace();
		}
		return strJSON;
	}

	/**
	 * Returns the server's code ("success") when the order is accepted and the server's message
	 * when it is refused. It returns null when the reply is empty or cannot be parsed. On success
	 * the caller's map itself is changed before a copy is saved locally.
	 */
	public static String submitOrder(HashMap<String, Object> postParams) {
		String response = null;
		String orderNum = null;
		String orderTime = null;
		String returnCode = null;
		String returnMsg = null;
		response = postJson("http://203.0.113.75:8888/ticketfn/GetData.do",postParams);
		if (response!= null && !"".equals(response.trim())) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				
				// 返回码
				returnCode = jsonObj.get("code").toString();
				// 错误描述
				returnMsg = jsonObj.get("message").toString();
				if (returnCode.equals("success")) {
					JSONObject orderJson = jsonObj.getJSONObject("order");
					// 订单编号
					orderTime = orderJson.getString("order_time");
					orderNum = orderJson.getString("orderno");
					// Removing action and user keeps the request verb and the passenger list out
					// of the saved order row.
					postParams.remove("action");
					postParams.remove("user");
					postParams.put("order_time", orderTime);
					postParams.put("order_num", orderNum);
					postParams.put("order_state", "申请中");
					HashMap<String, Object> orderMaps = new HashMap<String, Object>();
					orderMaps.putAll(postParams);
					/**
					 * 提交订单成功,则在本地数据库里面保存一份.
					 */
					OrderDao dao = new OrderDao();
					dao.saveTrainOrder(orderMaps);
					return returnCode;
				}else {
					return returnMsg;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        
		return null;
	}
	
	
	/**
	 * Sets the local order's state to success or failure, found by the map's "orderno" entry. If
	 * orderno or code is missing, the code throws inside the try, so the row is left unchanged and
	 * only a stack trace is printed. Nothing is updated when the reply is null or blank.
	 */
	public static void updateOrderStatus(HashMap<String, Object> postParams){
		String response = null;
		String returnCode = null;
		response = postJson("http://203.0.113.75:8888/ticketfn/GetData.do",postParams);
		if (response!= null && !"".equals(response.trim())) {
			OrderDao dao = new OrderDao();
			try {
				JSONObject jsonObj = new JSONObject(response);
				returnCode = jsonObj.get("code").toString();
				if (returnCode != null && returnCode.equals("success")) {
					dao.updateOrderState(postParams.get("orderno").toString(), OrderDao.orderSuccessMessage);
				}else{
					dao.updateOrderState(postParams.get("orderno").toString(), "下单失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	/**
	 * 查询余票信息
	 * 
	 * @param postParams
	 * @return
	 */
	public static TrainQueryResult queryTrains(HashMap<String, Object> postParams){
		
		// The result's name field carries the outcome. It is "success" when routes are set, and
		// "null" when the reply is blank, the code is not success or the item list is empty. It is
		// "exception" when parsing fails, which includes a success code with no item array.
		String response = null;
  	    response = postJson("http://203.0.113.75:8888/ticketfn/GetData.do",postParams);
  	    
	    TrainQueryResult data = new TrainQueryResult();
		
		if (response!= null && !"".equals(response.trim())) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				// A failure answer may come without items; the code below is checked first.
				JSONArray trainsJsonArray = jsonObj.optJSONArray("item");
				
				// 返回码
				String returnCode = jsonObj.get("code").toString();
				data.setName(returnCode);
				if (returnCode.equals("success") && trainsJsonArray.length()!=0) {


					ArrayList<TrainInfo> trains = new ArrayList<TrainInfo>();
					for (int i = 0; i < trainsJsonArray.length(); i++) {
						JSONObject trainJson = trainsJsonArray.getJSONObject(i);
						TrainInfo train = new TrainInfo();
						
						// Each reply field is copied by the key constants above into the TrainInfo
						// setter on its line, so changing a constant changes which field fills
						// which setter.
						train.setArriveTime(trainJson.getString(reachsiteKey));
						train.setDuration(trainJson.getString(arrivalTimeKey));
						train.setTrainNo(trainJson.getString(mileageKey));
						train.setStationName(trainJson.getString(ridesiteKey));
						train.setStartTime(trainJson.getString(runsTimeKey));
						train.setRemark(trainJson.getString(timeConsumingKey));
						// The train number is kept because the seat filter below needs it.
						String trainNum = trainJson.getString(trainNumKey);
						train.setStationCode(trainNum);
						train.setSeatType(trainJson.getString(trainTypeKey));

						JSONArray seatTypeJSONArray = trainJson.getJSONArray("seatType");
						
						ArrayList<SeatInfo> seats = new ArrayList<SeatInfo>();
						if(seatTypeJSONArray.length()!=0){
							
							boolean firstAvailable = true;
							for(int j=0; j<seatTypeJSONArray.length();j++){
								SeatInfo seatInfo = new SeatInfo();
								JSONObject seatJson = seatTypeJSONArray.getJSONObject(j);
								String leftSeatNumberString = seatJson.getString(leftSeatKey);//剩余票数
								
								// A seat class is dropped when its count is exactly the string "0"
								// or InputValidator rejects that class for this train number. Any
								// other count, including a non-numeric one, is kept.
								if ("0".equals(leftSeatNumberString) || !InputValidator.isSeatTypeAllowed(trainNum, seatJson.getString("name"))) {
									continue;
								}
								seatInfo.setSeatStatus(seatJson.getString("name"));
								seatInfo.setSeatName(seatJson.getString("value"));
								seatInfo.setSeatCode(leftSeatNumberString);
								// markBooked runs once per train, on the first seat class that is
								// kept, so a train whose classes are all dropped is never marked.
								if (firstAvailable) {
									train.markBooked();
									firstAvailable=false;
								}
								
								seats.add(seatInfo);
								
								
							}
							// Seats are set only when the reply's seat array is non-empty. An
							// empty array leaves the train's seats untouched, while an array that
							// is fully filtered out gives an empty list.
							train.setSeats(seats);
							
						
						}
						
						trains.add(train);
					}
						
					data.setRoutes(trains);
				}else {
					data.setName("null");
					return data;
				}
				
			} catch (Exception e) {
				data.setName("exception");
				e.printStackTrace();
			}
			return data;
		}
        
		data.setName("null");
		return data;
	
		
	}


}
