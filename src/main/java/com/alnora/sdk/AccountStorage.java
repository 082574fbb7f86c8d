/*
 * Keeps a list of remembered accounts and one session record as JSON text, shared through the
 * single static instance created when the class loads. Every list operation reads the whole
 * account file through getDataFromSDcard, edits the maps in memory, then rewrites the whole file
 * through saveDataToSDcard. A record has string fields para1 account, para2 account length in
 * decimal, para3 password or token, para4 its length, and para5 game. An entry matches an account
 * only when both para1 and para2 agree. Both file paths are built when the class loads, so
 * AppConfig must already hold its game directory and app context.
 */
package com.alnora.sdk;

import com.alnora.sdk.framework.AppConfig;
import com.alnora.sdk.framework.base.utils.UtilsFile;
import com.alnora.sdk.framework.base.utils.UtilsFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 本地帐号信息存储
 * 帐号列表以 JSON 明文写入外部存储空间，会话记录写入应用私有目录（如果没有外部存储空间，不进行存储）
 */
public class AccountStorage {
	/**
	 * Plain holder that loadAccount builds from entries that pass its checks.
	 */
	public static class AccountItem {
		public String account;
		public String pwd;
		public String game;

		public AccountItem(String account, String pwd, String game) {
			this.account = account;
			this.pwd = pwd;
			this.game = game;
		}
	}

	/**
	 * Non-static inner class, so an instance can only be built from an AccountStorage instance, as
	 * loadSessionData does.
	 */
	public class SessionData {
		public String account;
		public int	  accountlen;
		public String token;
		public int	  tokenlen;
	}

	private static final int RECORD_LIMIT = 100;

	private static AccountStorage instance = new AccountStorage();
	private static final String PARA_1 = "para1";
	private static final String PARA_2 = "para2";
	private static final String PARA_3 = "para3";
	private static final String PARA_4 = "para4";
	private static final String PARA_5 = "para5";
	/**
	 * Evaluated once when the class is initialised, so a later change to AppConfig's game
	 * directory does not move this file.
	 */
	public static final String filePath = AppConfig.getInstance().getGameDir() + File.separator + "zootopiaV2.txt";
	/**
	 * Also fixed when the class is initialised: a file in the app's files directory whose name
	 * starts with the package name.
	 */
	public static final String sessionRecordPath = AppConfig.getInstance().getAppContext().getFilesDir() + File.separator +  AppConfig.getInstance().getAppContext().getPackageName() +"V2.txt";

	public static AccountStorage shareInstance() {
		return instance;
	}

	/*
	 * 保存list到本地
	 */
	public boolean saveDataToSDcard(List<Map<String, Object>> list) {
		boolean ok = false;
		File file = new File(filePath);// 得到文件
		// Each map becomes a JSON object string, and List.toString joins them as "[a, b]", which
		// getDataFromSDcard parses back as a JSON array; an empty list writes "[]".
		List<String> cache = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			JSONObject obj = new JSONObject(list.get(i));
			cache.add(obj.toString());
		}
		String listStr = cache.toString();
		// Writes only when external storage is mounted; otherwise the file is left untouched and
		// false is returned.
		if (android.os.Environment.MEDIA_MOUNTED.equals(
				android.os.Environment.getExternalStorageState())) {
			ok = true;
			try {
				// The stream is not in append mode, so each save replaces the whole file.
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				// getBytes uses the platform default charset, which matches new String(bytes) on
				// the read side.
				fileOutputStream.write(listStr.getBytes());
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ok = false;
			}
		}
		return ok;
	}


	public boolean saveSessionDataToSDcard(Map<String, Object> dataMap) {
		boolean ok = false;
		File file = new File(sessionRecordPath);// 得到文件
		JSONObject obj = new JSONObject(dataMap);
		String data = obj.toString();
		// The same external-storage check applies here even though the session file is in the
		// app's files directory, so when storage is not mounted no session is saved.
		if (android.os.Environment.MEDIA_MOUNTED.equals(
				android.os.Environment.getExternalStorageState())) {
			ok = true;
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				fileOutputStream.write(data.getBytes());
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ok = false;
			}
		}
		return ok;
	}

	/*
	 *list数据读取
	 */
	public List<Map<String, Object>> getDataFromSDcard() {
		String resultStr = null;
		File file = new File(filePath);
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			// Reads the file in a single read sized by available(). A missing file leaves
			// resultStr null, and the method then returns an empty list.
			byte[] bytes = new byte[fileInputStream.available()];
			fileInputStream.read(bytes);
			resultStr = new String(bytes);
			if (fileInputStream != null) {
				fileInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("读文件出错");
		}
		List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
		try {
			JSONArray jsonArray = new JSONArray(resultStr);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
					HashMap<String, Object> map = new HashMap<String, Object>();
					// JSONObject.get throws when a key is absent, so one entry missing any of the
					// five keys ends the loop, and only the entries before it are returned.
					map.put(PARA_1, jsonObject.get(PARA_1));
					map.put(PARA_2, jsonObject.get(PARA_2));
					map.put(PARA_3, jsonObject.get(PARA_3));
					map.put(PARA_4, jsonObject.get(PARA_4));
					map.put(PARA_5, jsonObject.get(PARA_5));
					tempList.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("转化list出错");
		}
		return tempList;
	}

	public Map<String, Object> getSessionDataFromSDcard() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String resultStr = null;
		File file = new File(sessionRecordPath);
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] bytes = new byte[fileInputStream.available()];
			fileInputStream.read(bytes);
			resultStr = new String(bytes);
			if (fileInputStream != null) {
				fileInputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("读文件出错");
		}
		// A missing or unreadable file gives an empty map, which loadSessionData treats as no
		// session.
		if(resultStr!=null){
			try {
				JSONObject jsonObject = new JSONObject(resultStr);
				// A missing key throws partway through, leaving only the keys copied before it in
				// the map.
				map.put(PARA_1, jsonObject.get(PARA_1));
				map.put(PARA_2, jsonObject.get(PARA_2));
				map.put(PARA_3, jsonObject.get(PARA_3));
				map.put(PARA_4, jsonObject.get(PARA_4));
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("转化json出错");
			}
		}
		return map;
	}

	public void saveAccount(String account, String pwd, String game) {
		// When UtilsFunction.empty reports either account or pwd, the method returns and the file
		// is not rewritten.
		if (UtilsFunction.empty(account) || UtilsFunction.empty(pwd)) {
			return;
		}
		List<Map<String, Object>> list = getDataFromSDcard();
		Iterator<Map<String, Object>> iter = list.iterator();
		Map<String, Object> item;
		// Strips malformed entries and the existing entry for this account, so the rewritten file
		// holds each account once.
		while (iter.hasNext()) {
			item = iter.next();
			if (!item.containsKey(PARA_1) ||
					!item.containsKey(PARA_2) ||
					!item.containsKey(PARA_3) ||
					!item.containsKey(PARA_4) ||
					!item.containsKey(PARA_5)) {
				iter.remove();
				continue;
			}
			String para1 = null, para2 = null;
			try {
				// A value that is not a string, such as a number stored in the JSON, makes the
				// cast throw; the fields stay null and the entry is dropped below.
				para1 = (String) item.get(PARA_1);
				para2 = (String) item.get(PARA_2);
			} catch (Exception e) {

			}
			if (para1 == null || para2 == null) {
				iter.remove();
				continue;
			}
			// Matching needs both the name and its stored length: account "abc" matches only an
			// entry whose para2 is "3".
			if (!para1.equals(account) || !para2.equals(String.valueOf(account.length()))) {
				continue;
			}

			iter.remove();
		}

		List<Map<String, Object>> newlist = new ArrayList<Map<String, Object>>();
		// 对用户名密码进行长度记录
		final HashMap<String, Object> mapUser = new HashMap<String, Object>();
		mapUser.put(PARA_1, account);
		mapUser.put(PARA_2, String.valueOf(account.length()));
		mapUser.put(PARA_3, pwd);
		mapUser.put(PARA_4, String.valueOf(pwd.length()));
		mapUser.put(PARA_5, game);
		// The new entry goes first, so the list runs from most recent to oldest: saving A onto [B,
		// A] gives [A with the new password, B].
		newlist.add(mapUser);
		newlist.addAll(list);

		saveDataToSDcard(newlist);
	}

	public void replaceAccount(String account, String oldAccount) {
		// Renames the entry for oldAccount to account and moves it to the front, keeping its
		// password and game. A null oldAccount, or one equal to account, leaves the file
		// unchanged.
		if (oldAccount == null || oldAccount.equals(account)) {
			return;
		}
		HashMap<String, Object> mapUser = null;
		List<Map<String, Object>> list = getDataFromSDcard();
		Iterator<Map<String, Object>> iter = list.iterator();
		Map<String, Object> item;

		while (iter.hasNext()) {
			item = iter.next();
			if (!item.containsKey(PARA_1) ||
					!item.containsKey(PARA_2) ||
					!item.containsKey(PARA_3) ||
					!item.containsKey(PARA_4) ||
					!item.containsKey(PARA_5) ) {
				iter.remove();
				continue;
			}

			String para1 = null, para2 = null;
			String para3 = null, para4 = null, para5 = null;
			try {
				para1 = (String) item.get(PARA_1);
				para2 = (String) item.get(PARA_2);
				para3 = (String) item.get(PARA_3);
				para4 = (String) item.get(PARA_4);
				para5 = (String) item.get(PARA_5);
			} catch (Exception e) {

			}
			if (para1 == null || para2 == null || para3 == null || para4 == null || para5 == null) {
				iter.remove();
				continue;
			}
			if (!para1.equals(oldAccount) || !para2.equals(String.valueOf(oldAccount.length()))) {
				continue;
			}

			mapUser = new HashMap<String, Object>();
			mapUser.put(PARA_1, account);
			mapUser.put(PARA_2, String.valueOf(account.length()));
			mapUser.put(PARA_3, para3);
			mapUser.put(PARA_4, para4);
			mapUser.put(PARA_5, para5);
			// The scan stops at the first match, so malformed entries after it are not removed
			// here.
			break;
		}
		List<Map<String, Object>> newlist = new ArrayList<Map<String, Object>>();
		if (mapUser != null) {
			newlist.add(mapUser);
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> it = list.get(i);
			// Once a match is found, every other entry named either account or oldAccount is
			// dropped by name alone, so [X, old, new] becomes [new with old's password, X]. With
			// no match, the list is rewritten without the malformed entries.
			if (mapUser != null && (account.equals(it.get(PARA_1)) || oldAccount.equals(it.get(PARA_1)))) {
				continue;
			}
			newlist.add(it);
		}
		saveDataToSDcard(newlist);
	}

	public void replacePwd(String accountCode, String pwd) {
		if (accountCode == null || accountCode.length() == 0 || pwd == null) {
			return;
		}
		List<Map<String, Object>> list = getDataFromSDcard();
		Iterator<Map<String, Object>> iter = list.iterator();
		Map<String, Object> item;
		while (iter.hasNext()) {
			item = iter.next();
			if (!item.containsKey(PARA_1) ||
					!item.containsKey(PARA_2) ||
					!item.containsKey(PARA_3) ||
					!item.containsKey(PARA_4) ||
					!item.containsKey(PARA_5)) {
				iter.remove();
				continue;
			}
			String para1 = null, para2 = null;
			try {
				para1 = (String) item.get(PARA_1);
				para2 = (String) item.get(PARA_2);
			} catch (Exception e) {

			}
			if (para1 == null || para2 == null) {
				iter.remove();
				continue;
			}
			if (!para1.equals(accountCode) || !para2.equals(String.valueOf(accountCode.length()))) {
				continue;
			}
			// Updates the first matching entry in place, so its position is kept; with no match
			// the file is still rewritten without the malformed entries it scanned.
			item.put(PARA_3, pwd);
			item.put(PARA_4, String.valueOf(pwd.length()));
			break;
		}
		List<Map<String, Object>> newlist = new ArrayList<Map<String, Object>>();
		newlist.addAll(list);
		saveDataToSDcard(newlist);
	}

	public void removeAccount(String account) {
		if (account == null) {
			return;
		}
		List<Map<String, Object>> list = getDataFromSDcard();
		Iterator<Map<String, Object>> iter = list.iterator();
		Map<String, Object> item;
		while (iter.hasNext()) {
			item = iter.next();
			if (!item.containsKey(PARA_1) ||
					!item.containsKey(PARA_2) ||
					!item.containsKey(PARA_3) ||
					!item.containsKey(PARA_4) ||
					!item.containsKey(PARA_5)) {
				iter.remove();
				continue;
			}
			String para1 = null, para2 = null;
			try {
				para1 = (String) item.get(PARA_1);
				para2 = (String) item.get(PARA_2);
			} catch (Exception e) {

			}
			if (para1 == null || para2 == null) {
				iter.remove();
				continue;
			}
			// Removes only the first match; the file is rewritten even when nothing matched.
			if (para1.equals(account) && para2.equals(String.valueOf(account.length()))) {
				iter.remove();
				break;
			}
		}
		List<Map<String, Object>> newlist = new ArrayList<Map<String, Object>>();
		newlist.addAll(list);
		saveDataToSDcard(newlist);
	}

	public List<AccountItem> loadAccount() {
		List<AccountItem> accountlist = new ArrayList<AccountItem>();
		// Any exception ends the loop and returns the items gathered so far; nothing is written
		// back, so skipped entries stay in the file.
		try {
			List<Map<String, Object>> list = getDataFromSDcard();
			for (Map<String, Object> item : list) {
				boolean isLegal = true;
				// Values need not be strings here, because String.valueOf accepts any object; only
				// the two length fields must parse as integers.
				if (!item.containsKey(PARA_1) || item.get(PARA_1) == null || String.valueOf(item.get(PARA_1)) == null) {
					isLegal = false;
				} else if (!item.containsKey(PARA_3) || item.get(PARA_3) == null || String.valueOf(item.get(PARA_3)) == null) {
					isLegal = false;
				} else if (!item.containsKey(PARA_5) || item.get(PARA_5) == null || String.valueOf(item.get(PARA_5)) == null) {
					isLegal = false;
				} else if (!item.containsKey(PARA_2) || item.get(PARA_2) == null) {
					isLegal = false;
				} else {
					Object object = item.get(PARA_2);
					try {
						Integer.parseInt(object.toString());
					} catch (NumberFormatException e) {
						isLegal = false;
					}
				}
				// This is a separate check outside the chain above, so a bad para4 marks the entry
				// illegal even when the other fields passed.
				if (!item.containsKey(PARA_4) || item.get(PARA_4) == null) {
					isLegal = false;
				} else {
					Object object = item.get(PARA_4);
					try {
						Integer.parseInt(object.toString());
					} catch (NumberFormatException e) {
						isLegal = false;
					}
				}
				if (isLegal) {
					String account = String.valueOf(item.get(PARA_1));
					String pwd = String.valueOf(item.get(PARA_3));
					if (!UtilsFunction.empty(account) && !UtilsFunction.empty(pwd)) {
						AccountItem accountItem = new AccountItem(account,
								pwd,
								String.valueOf(item.get(PARA_5)));
						accountlist.add(accountItem);
					}
				}
			}
		} catch (Exception e) {

		}
		return accountlist;
	}

	public void saveSessionData(String account, String token) {

		// 对用户名密码进行长度记录
		final HashMap<String, Object> mapUser = new HashMap<String, Object>();
		// account and token must not be null, since their lengths are taken; the new record
		// replaces any previous session.
		mapUser.put(PARA_1, account);
		mapUser.put(PARA_2, String.valueOf(account.length()));
		mapUser.put(PARA_3, token);
		mapUser.put(PARA_4, String.valueOf(token.length()));
		saveSessionDataToSDcard(mapUser);
	}

	public SessionData loadSessionData() {
		SessionData data = null;
		Map<String, Object> mapUser;
		mapUser = getSessionDataFromSDcard();
		// Any missing field means no session and null is returned; the stored lengths are parsed
		// but never compared with the strings.
		if (mapUser == null ||
				mapUser.get(PARA_1) == null ||
				mapUser.get(PARA_2) == null ||
				mapUser.get(PARA_3) == null ||
				mapUser.get(PARA_4) == null) {
			return data;
		}

		String account = (String) mapUser.get(PARA_1);
		String accountlenStr = (String) mapUser.get(PARA_2);
		String token = (String) mapUser.get(PARA_3);
		String tokenlenStr = (String) mapUser.get(PARA_4);
		if (account == null ||
				accountlenStr == null ||
				token == null ||
				tokenlenStr == null) {
			return data;
		}
		int accountlen;
		int tokenlen;
		try {
			// Length strings that are not numbers also make the method return null.
			accountlen = Integer.parseInt(accountlenStr);
			tokenlen = Integer.parseInt(tokenlenStr);
		} catch (NumberFormatException e) {
			return data;
		}
		data = new SessionData();
		data.account = account;
		data.accountlen = accountlen;
		data.token = token;
		data.tokenlen = tokenlen;
		return data;
	}

	public void removeSessionData() {
		// Once the file is gone, getSessionDataFromSDcard returns an empty map and loadSessionData
		// returns null.
		UtilsFile.deleteFile(sessionRecordPath);
	}

}
