/*
 * Wraps each call to the backend's mobile-user web service. Each method builds name/value
 * parameters, sends them through ServiceHandler as GET or POST, and turns the JSON reply into a
 * map, a boolean, or changes to local data held by VaccineManager, RecordManager and
 * ChapterManager. Download methods replace or merge server data into those local stores. Upload
 * methods mark a local record as uploaded only once the server echoes back its ids. Most methods
 * first check Utils.checkNetworkStatus and return false or null without sending a request; parse
 * failures are caught, printed and mapped to that same failure value, so callers see one result
 * for both.
 */
package com.synorex.poketmediaguide.manager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.httprequest.ServiceHandler;
import com.synorex.poketmediaguide.models.Chapter;
import com.synorex.poketmediaguide.models.Record;
import com.synorex.poketmediaguide.models.Vaccine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryManager {
	/**
	 * Posts the credentials and copies Status, Message and Id into a map under the keys status,
	 * message and userId. Returns null when no reply string comes back, when the reply is not a
	 * JSON object, or when any of the three keys is missing, because getString throws and the
	 * catch falls through to the final return. Unlike most methods here, it skips the network
	 * check.
	 */
	public static HashMap<String, String> login(String username, String password) {
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("UserName", username));
		_params.add(new BasicNameValuePair("Password", password));
		Log.d("POCKETMEDIAGUIDE", "Login");
		String jsonStr = sh
				.makeServiceCall(
						"http://backend.example/api/mobileuser/Login",
						ServiceHandler.POST, _params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		// A null reply skips parsing and leads straight to the null result.
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("status", jsonObj.getString("Status"));
				map.put("message", jsonObj.getString("Message"));
				map.put("userId", jsonObj.getString("Id"));
				return map;
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Has the same shape and failure rules as login, with ConfirmPassword added. Whether the two
	 * passwords match is left to the server; the reply is mapped the same way, and the caller
	 * reads the outcome from status.
	 */
	public static HashMap<String, String> register(String username,
			String password, String repassword) {
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("UserName", username));
		_params.add(new BasicNameValuePair("Password", password));
		_params.add(new BasicNameValuePair("ConfirmPassword", repassword));
		Log.d("POCKETMEDIAGUIDE", "Register");
		String jsonStr = sh.makeServiceCall(
				"http://backend.example/api/mobileuser/Register", ServiceHandler.POST, _params);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("status", jsonObj.getString("Status"));
				map.put("message", jsonObj.getString("Message"));
				map.put("userId", jsonObj.getString("Id"));
				return map;
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Fetches the full vaccine list, which takes no parameters, and rebuilds the local vaccine
	 * table from it. Returns true only after every entry has been stored.
	 */
	public static boolean downloadVaccines(Context context) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return false;
		}
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		// The parameter list logged here is always empty.
		Log.d("POCKETMEDIAGUIDE", "Download vaccines" + _params);
		String jsonStr = sh.makeServiceCall(
				"http://backend.example/api/mobileuser/GetAllVaccine", ServiceHandler.GET, _params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				// The reply must be a top-level JSON array. A JSON object here throws
				// JSONException, and the method returns false without touching local data.
				JSONArray jsonObjArray = new JSONArray(jsonStr);
				Vaccine vaccine;
				JSONObject jsonObject;
				int count = jsonObjArray.length();
				// The local table is cleared only when the server returns at least one entry, so
				// an empty array keeps the old list and still returns true. For example, a reply
				// of [] gives count 0, so there is no delete and no insert, and the result is
				// true.
				if (count > 0) {
					VaccineManager.deleteVaccine(context);
				}
				// If an entry partway through lacks VaccineName or VaccineID, getString throws
				// after the delete and after the earlier inserts. The table then holds only the
				// entries before it, and false is returned.
				for (int i = 0; i < count; i++) {
					jsonObject = jsonObjArray.getJSONObject(i);
					vaccine = new Vaccine();
					vaccine.setVaccine_name(jsonObject.getString("VaccineName"));
					vaccine.setVaccine_id(jsonObject.getString("VaccineID"));
					VaccineManager.addNewVaccine(vaccine, context);
				}
				return true;
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Merges the server's records for userId into the local store. Each record is updated or
	 * inserted by its record id, and then uploaded local copies that the server no longer lists
	 * are pruned.
	 */
	public static boolean downloadRecord(String userId, Context context) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return false;
		}
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("userId", userId));
		Log.d("POCKETMEDIAGUIDE", "Download records" + _params);
		String jsonStr = sh.makeServiceCall(
				"http://backend.example/api/mobileuser/GetAllVaccineRecord", ServiceHandler.GET,
				_params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				JSONArray jsonObjArray = new JSONArray(jsonStr);
				ArrayList<Record> serverRecords = new ArrayList<Record>();
				Record localRecord, record;
				JSONObject jsonObject;
				int count = jsonObjArray.length();
				for (int i = 0; i < count; i++) {
					jsonObject = jsonObjArray.getJSONObject(i);
					record = new Record();
					record.setNote(jsonObject.getString("Note"));
					// Server records are stored as STATUS_UPLOADED, which is the status the
					// pruning step below queries. HadDisease is read with getInt, so a non-numeric
					// value throws and ends the sync with false.
					record.setStatus(Utils.STATUS_UPLOADED);
					record.setVaccine_id(jsonObject.getString("VaccineID"));
					record.setRecord_id(jsonObject.getString("VaccineRecordID"));
					record.setDatetime(jsonObject.getString("Date"));
					record.setDisease_name(jsonObject.getString("DiseaseName"));
					record.setHad_disease(jsonObject.getInt("HadDisease"));
					record.setUser_id(jsonObject.getString("UserID"));
					serverRecords.add(record);
					// A lookup by the server's record id chooses between update and insert. The
					// update is keyed by the local copy's record id, which matches the server's
					// because the lookup found it.
					localRecord = RecordManager.getRecordByRecordId(
							record.getRecord_id(), context);
					if (localRecord != null) {
						RecordManager.updateRecord(record,
								localRecord.getRecord_id(), context);
						Log.d("POCKETMEDIAGUIDE", "Update record");
					} else {
						RecordManager.addNewRecord(record, context);
						Log.d("POCKETMEDIAGUIDE", "Add New record");
					}
				}
				// Remove synced local records that no longer exist on the server
				ArrayList<Record> needDelete = new ArrayList<Record>();
				// Only records in STATUS_UPLOADED are candidates for removal, so local records
				// still waiting to be posted are never pruned here.
				ArrayList<Record> localRecords = RecordManager
						.getAllRecordByStatus(Utils.STATUS_UPLOADED, context);
				// The comparison runs only when there are more uploaded local records than server
				// records; with an equal or smaller count, nothing is deleted. For example, with 5
				// local uploaded records and 4 from the server, each local id is searched among
				// the 4, and one without a match is queued.
				if (localRecords.size() > serverRecords.size()) {
					boolean isExist = false;
					for (Record temp : localRecords) {
						isExist = false;
						// This is a linear scan of the server list for each local record, matched
						// by exact string equality of record ids.
						for (Record s : serverRecords) {
							if (temp.getRecord_id().contentEquals(
									s.getRecord_id())) {
								isExist = true;
								break;
							}
						}
						if (!isExist)
							needDelete.add(temp);
					}
				}
				// Deletes by record id happen after the whole comparison has finished, so the scan
				// works from the lists read before any removal.
				for (Record d : needDelete) {
					RecordManager.deleteRecordById(d.getRecord_id(), context);
					Log.d("POCKETMEDIAGUIDE", "Delete record");
				}
				return true;
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The reply is an object whose Status must equal "Accepted", compared exactly and with case.
	 * Any other status returns false and leaves local chapters untouched.
	 */
	public static boolean downloadChapters(String userId, Context context) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return false;
		}
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("userId", userId));
		Log.d("POCKETMEDIAGUIDE", "Download book" + _params);
		String jsonStr = sh.makeServiceCall(
				"http://backend.example/api/mobileuser/GetBook", ServiceHandler.GET, _params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.getString("Status").contentEquals("Accepted")) {
					JSONArray jsonObjArray = jsonObj.getJSONArray("Chapter");
					Chapter chapter;
					JSONObject jsonObject;
					int count = jsonObjArray.length();
					// As with vaccines, the local chapters are cleared only when at least one
					// chapter arrives. An empty Chapter array therefore keeps the old chapters and
					// returns true.
					if (count > 0) {
						ChapterManager.deleteChapter(context);
					}
					for (int i = 0; i < count; i++) {
						jsonObject = jsonObjArray.getJSONObject(i);
						chapter = new Chapter();
						chapter.setChapter_content(jsonObject
								.getString("ChapterContent"));
						chapter.setChapter_description(jsonObject
								.getString("ChapterDescription"));
						chapter.setChapter_group(jsonObject
								.getString("ChappterGroup"));
						// ChapterID and Page are read as ints. A non-numeric value throws after
						// the table was cleared, leaving only the chapters inserted so far.
						chapter.setChapter_id(jsonObject.getInt("ChapterID"));
						chapter.setChapter_page(jsonObject.getInt("Page"));
						chapter.setIcon(jsonObject.getString("Icon"));
						ChapterManager.addNewChapter(chapter, context);
					}
					return true;
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Uploads a locally created record. Its local id is sent as Sync_Id so the reply can name the
	 * local row to mark as uploaded.
	 */
	public static boolean postRecord(Record record, Context context) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return false;
		}
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("DiseaseName", record
				.getDisease_name()));
		_params.add(new BasicNameValuePair("Date", record.getDatetime()));
		_params.add(new BasicNameValuePair("HadDisease", String.valueOf(record
				.getHad_disease())));
		_params.add(new BasicNameValuePair("Note", record.getNote()));
		// Sync_Id is the only link between the server's reply and the local row. The server is
		// expected to echo it back unchanged.
		_params.add(new BasicNameValuePair("Sync_Id", record.getLocal_id()));
		_params.add(new BasicNameValuePair("UserID", record.getUser_id()));
		_params.add(new BasicNameValuePair("VaccineID", record.getVaccine_id()));
		Log.d("POCKETMEDIAGUIDE", "Post record" + _params);
		String jsonStr = sh
				.makeServiceCall(
						"http://backend.example/api/mobileuser/CreateVaccineRecord",
						ServiceHandler.POST, _params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Success needs three things: Status "Created", a Sync_Id that parses to a
				// positive int, and updateStatusWithId returning more than -1. For example, with
				// Sync_Id "12" and Server_Id "340", the call is updateStatusWithId(12,
				// STATUS_UPLOADED, "340", context). A non-numeric Sync_Id throws
				// NumberFormatException, which the generic catch maps to false.
				if (jsonObj.getString("Status").contentEquals("Created")) {
					String local_id = jsonObj.getString("Sync_Id");
					String server_id = jsonObj.getString("Server_Id");
					if (Integer.valueOf(local_id) > 0
							&& RecordManager.updateStatusWithId(
									Integer.valueOf(local_id),
									Utils.STATUS_UPLOADED, server_id,
									context) > -1) {
						return true;
					}
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;

	}

	/**
	 * Sends the same fields as postRecord plus VaccineRecordID, so the server can find the
	 * existing record. It expects Status "Accepted" instead of "Created".
	 */
	public static boolean updateRecord(Record record, Context context) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return false;
		}
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("DiseaseName", record
				.getDisease_name()));
		_params.add(new BasicNameValuePair("Date", record.getDatetime()));
		_params.add(new BasicNameValuePair("HadDisease", String.valueOf(record
				.getHad_disease())));
		_params.add(new BasicNameValuePair("Note", record.getNote()));
		_params.add(new BasicNameValuePair("Sync_Id", record.getLocal_id()));
		_params.add(new BasicNameValuePair("UserID", record.getUser_id()));
		_params.add(new BasicNameValuePair("VaccineID", record.getVaccine_id()));
		_params.add(new BasicNameValuePair("VaccineRecordID", record
				.getRecord_id()));
		Log.d("POCKETMEDIAGUIDE", "Update record" + _params);
		String jsonStr = sh
				.makeServiceCall(
						"http://backend.example/api/mobileuser/UpdateVaccineRecord",
						ServiceHandler.POST, _params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.getString("Status").contentEquals("Accepted")) {
					String local_id = jsonObj.getString("Sync_Id");
					String server_id = jsonObj.getString("Server_Id");
					// Server_Id must also parse to a positive int. A reply of "0" or a negative
					// number returns false, and because && short-circuits, the local status update
					// never runs in that case.
					if (Integer.valueOf(local_id) > 0
							&& Integer.valueOf(server_id) > 0
							&& RecordManager.updateStatusWithId(
									Integer.valueOf(local_id),
									Utils.STATUS_UPLOADED, server_id,
									context) > -1) {
						return true;
					}
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;

	}

	/**
	 * Asks the server to delete the record by vaccineRecordId. The local row is removed only when
	 * Status is "MovedPermanently" and the reply carries a positive Server_Id.
	 */
	public static boolean deleteRecord(String record_id, Context context) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return false;
		}
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("vaccineRecordId", record_id));
		Log.d("POCKETMEDIAGUIDE", "Delete record" + _params);
		String jsonStr = sh
				.makeServiceCall(
						"http://backend.example/api/mobileuser/DeleteVaccineRecord",
						ServiceHandler.POST, _params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj.getString("Status").contentEquals("MovedPermanently")) {
					String server_id = jsonObj.getString("Server_Id");

					// The local delete uses the Server_Id from the reply, not the record_id
					// argument. RecordManager.deleteRecordById must return more than -1 for the
					// method to return true.
					if (
							Integer.valueOf(server_id) > 0
							&& RecordManager.deleteRecordById(server_id,
									context) > -1) {
						return true;
					}
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;

	}

	/**
	 * Registers a push token with Type "1" for the given user. Both "Created" and "Redirect" count
	 * as success; any other status, or a parse failure, returns false.
	 */
	public static boolean postToken(String token, Context context, String userId) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return false;
		}
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("TokenID", token));
		_params.add(new BasicNameValuePair("Type", "1"));
		_params.add(new BasicNameValuePair("UserId", userId));
		Log.d("POCKETMEDIAGUIDE", "Post Token" + _params);
		String jsonStr = sh
				.makeServiceCall(
						"http://backend.example/api/mobileuser/CreateToken",
						ServiceHandler.POST, _params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				String status = jsonObj.getString("Status");
				if (status.contentEquals("Created")
						|| status.contentEquals("Redirect")) {
					return true;
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;

	}

	/**
	 * Takes the user id from Utils.getUserId instead of a parameter, so it removes the token for
	 * whichever user the context currently holds. Only Status "Accepted" counts as success.
	 */
	public static boolean deleteToken(String token, Context context) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return false;
		}
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("TokenID", token));
		_params.add(new BasicNameValuePair("Type", "1"));
		_params.add(new BasicNameValuePair("UserId", Utils.getUserId(context)));
		Log.d("POCKETMEDIAGUIDE", "Delete Token" + _params);
		String jsonStr = sh
				.makeServiceCall(
						"http://backend.example/api/mobileuser/DeleteToken",
						ServiceHandler.POST, _params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				String status = jsonObj.getString("Status");
				if (status.contentEquals("Accepted")) {
					return true;
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Runs the three downloads in the order vaccines, records, chapters. Because &&
	 * short-circuits, the first failure skips the later ones, while earlier ones stay applied.
	 * Each download repeats the network check.
	 */
	public static boolean downloadData(Context context, String userId) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return false;
		}
		if (downloadVaccines(context) && downloadRecord(userId, context)
				&& downloadChapters(userId, context))
			return true;
		return false;
	}

	/**
	 * Registers with GoogleCloudMessaging, which does blocking network I/O, and then posts the id
	 * to the backend. It returns an empty string, never null, when registration throws IOException
	 * or postToken fails.
	 */
	public static String getToken(Context context, String userId) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String regid = null;
		try {
			regid = gcm.register(Utils.SENDER_ID);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When regid is null, short-circuiting skips postToken, so nothing is sent to the backend.
		if (regid == null || !postToken(regid, context, userId)) {
			regid = "";
		}
		return regid;
	}

	/**
	 * Sends the old and new passwords and returns only status and message, with no userId. It
	 * returns null when no network is reported, when no reply arrives, or when either key is
	 * missing.
	 */
	public static HashMap<String, String> changePassword(String userId,
			String newPass, String oldPass, Context context) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return null;
		}
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("UserId", userId));
		_params.add(new BasicNameValuePair("OldPassword", oldPass));
		_params.add(new BasicNameValuePair("NewPassword", newPass));
		Log.d("POCKETMEDIAGUIDE", "Post change password");
		String jsonStr = sh
				.makeServiceCall(
						"http://backend.example/api/mobileuser/ChangePassword",
						ServiceHandler.POST, _params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("status", jsonObj.getString("Status"));
				map.put("message", jsonObj.getString("Message"));
				return map;
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Sends the email address and returns a status and message map shaped like changePassword's,
	 * with the same null cases.
	 */
	public static HashMap<String, String> forGotPassword(String email,
			Context context) {
		if (Utils.checkNetworkStatus(context) == Utils.NO_NETWORK_AVAILABLE) {
			Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
			return null;
		}
		ServiceHandler sh = new ServiceHandler();
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		_params.add(new BasicNameValuePair("email", email));
		Log.d("POCKETMEDIAGUIDE", "Post forgot password" + _params);
		String jsonStr = sh
				.makeServiceCall(
						"http://backend.example/api/mobileuser/ForgotPassword",
						ServiceHandler.POST, _params);
		Log.d("POCKETMEDIAGUIDE", "> " + jsonStr);
		if (jsonStr != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("status", jsonObj.getString("Status"));
				map.put("message", jsonObj.getString("Message"));
				return map;
			} catch (final JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}
}
