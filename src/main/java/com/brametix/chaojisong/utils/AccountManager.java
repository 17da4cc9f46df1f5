/*
 * Keeps a list of saved login accounts as one JSON array string under the preference key
 * "accounts", where each entry holds a token, an expiry time, a user key and a login-data JSON
 * string. Every method reads the whole string, builds a new array and writes it back in full, so
 * nothing is cached between calls. Accounts are matched by the "id" field parsed out of each
 * entry's login-data string. addAccount puts the newest entry first and removes older entries with
 * the same id. fixCurrentAccountCache fills an empty list from the single-account preference keys.
 */
package com.brametix.chaojisong.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PreferenceHelper;

public class AccountManager {

    //添加账号
    public static synchronized void addAccount(String api_token, long exp_time, String user_key, String user_login_data) {
        try {
            // The "[]" default makes the first call on a fresh install see an empty array instead
            // of failing to parse.
            String accountsStr = (String) PreferenceHelper.get("accounts", "[]");
            JSONArray accountsArray = new JSONArray(accountsStr);
            JSONArray reAccountsArray = new JSONArray();
            JSONObject accountObj = new JSONObject();
            accountObj.put("user_apitoken", api_token);
            accountObj.put("user_exp_time", exp_time);
            accountObj.put("user_user_key", user_key);
            accountObj.put("user_user_login_data", user_login_data);

            // If user_login_data is not valid JSON the constructor throws, the catch below
            // swallows it and nothing is stored; a missing "id" gives "".
            String findUserId = new JSONObject(user_login_data).optString("id");
            // The new entry goes in before the old ones are copied, so the newest login is always
            // first. Example: stored [A(id 1), B(id 2)], adding A' with id 1 gives [A', B].
            reAccountsArray.put(accountObj);
            for (int i = 0; i < accountsArray.length(); i++) {
                accountObj = accountsArray.optJSONObject(i);
                String userData = accountObj.optString("user_user_login_data");
                String userId = new JSONObject(userData).optString("id");
                if (!userId.equals(findUserId)) {
                    reAccountsArray.put(accountObj);
                }
            }
            // The write happens only after the whole rebuild succeeds, so an old entry whose login
            // data fails to parse leaves the stored list unchanged.
            PreferenceHelper.put("accounts", reAccountsArray.toString());
        } catch (Exception e) {

        }
    }

    //删除账号
    public static void delAccount(String userId) {
        try {
            String accountsStr = (String) PreferenceHelper.get("accounts", "[]");
            JSONArray accountsArray = new JSONArray(accountsStr);
            JSONArray reAccountsArray = new JSONArray();
            JSONObject accountObj;
            for (int i = 0; i < accountsArray.length(); i++) {
                accountObj = accountsArray.optJSONObject(i);
                String userData = accountObj.optString("user_user_login_data");
                String findUserId = new JSONObject(userData).optString("id");
                // A null userId never equals a parsed id, so every entry is kept and the list is
                // rewritten unchanged.
                if (!findUserId.equals(userId)) {
                    reAccountsArray.put(accountObj);
                }
            }

            PreferenceHelper.put("accounts", reAccountsArray.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Parses a fresh copy each time, so edits to the returned array are not saved; an unparsable
     * stored value yields an empty array.
     */
    public static JSONArray getAccounts() {
        try {
            String accountsStr = (String) PreferenceHelper.get("accounts", "[]");
            return new JSONArray(accountsStr);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    // 账号列表为空时，把当前登录的账号写入列表
    public static void fixCurrentAccountCache() {
        String api_token = (String) PreferenceHelper.get("user_apitoken", "");
        // An empty token means no one is logged in, so there is nothing to copy.
        if (!TextUtils.isEmpty(api_token)) {
            try {
                String accountsStr = (String) PreferenceHelper.get("accounts", "[]");
                JSONArray accountsArray = new JSONArray(accountsStr);
                // Returns early when the list already has entries, so this never overwrites or
                // duplicates saved accounts.
                if (accountsArray.length() != 0) return;

                JSONObject accountObj = new JSONObject();
                accountObj.put("user_apitoken", api_token);
                accountObj.put("user_exp_time", PreferenceHelper.get("user_exp_time", 0l));
                accountObj.put("user_user_key", PreferenceHelper.get("user_user_key", ""));
                accountObj.put("user_user_login_data", PreferenceHelper.get("user_user_login_data", ""));
                accountsArray.put(accountObj);
                PreferenceHelper.put("accounts", accountsArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
