/*
 * Lets the user pick one phone number from the device contacts and returns it to the caller as
 * JSON. initData creates the phone dialog and asks for READ_CONTACTS. Once the permission is
 * granted, a pool thread reads every contact's name and id, and the adapter is then built on the
 * UI thread and the loading dialog closed. Tapping a contact loads its numbers into the phone
 * dialog, and confirming puts the chosen one under "selectContact" with RESULT_OK. The search
 * field filters by name, and the side bar jumps to the first row for a letter.
 */
package com.brametix.chaojisong.ui.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brametix.R;
import com.brametix.chaojisong.model.bean.ContactsListBean;
import com.brametix.chaojisong.ui.BaseActivity;
import com.brametix.chaojisong.ui.dialog.PhoneDialog;
import com.brametix.chaojisong.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityHelper;
import unnamed.ContactsAdapter;
import unnamed.JsonUtils;
import com.brametix.chaojisong.utils.LoadingDialog;
import unnamed.PermissionResult;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtils;

/**
 * 电话本
 */

public class ContactsActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener,
        View.OnClickListener {
    private final static String TAG = "ContactsActivity";
    private ListView contactListView;
    private SideBar sideBar;
    private ContactsAdapter contactsAdapter;

    //可选联系人集合
    private List<ContactsListBean> allContacts;
    /**
     * Rebuilt from allContacts on every text change.
     */
    private List<ContactsListBean> filteredContacts;
    // 当前选择的联系人
    private ContactsListBean selectedContact;
    // 选择电话弹窗
    private PhoneDialog phoneDialog;
    // 加载弹窗
    private LoadingDialog loadingDialog;
    private EditText searchEditText;
    @Override
    public void onTouchingLetterChanged(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // The adapter stays null until loading finishes, so letter touches before that do nothing.
        if (contactsAdapter != null) {
            //滑动----从某个集合获取位置
            int position = contactsAdapter.getFirstPositionOf(s.charAt(0));
            if (position != -1) {
                contactListView.setSelection(position);
            }
        }
    }

    /**
     * 获取指定联系人的电话号码
     */
    private List<ContactsListBean> getPhoneNumbers(ContactsListBean contacts) {
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        List<ContactsListBean> phoneNumberBeanList = new ArrayList<>();

        // Filters the phone table by the tapped contact's id, so each returned row is one number
        // of that contact.
        Cursor cursor = getContentResolver().query(phoneUri, null, ContactsContract.
                CommonDataKinds.Phone.CONTACT_ID + "=" + contacts.contantId, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.
                        CommonDataKinds.Phone.NUMBER));
                // Spaces are removed, so a number stored as "138 0000 0000" becomes "13800000000".
                phoneNumber = phoneNumber.replace(" ", "");
                // Each number gets its own bean that copies the contact's id and name, so the
                // dialog can list one row per number.
                ContactsListBean contactsBean = new ContactsListBean();
                contactsBean.contantId = contacts.contantId;
                contactsBean.name = contacts.name;
                contactsBean.phone = phoneNumber;
                phoneNumberBeanList.add(contactsBean);
            }
            cursor.close();
        } else {
            // Returns null when the query gives no cursor; otherwise the list may still be empty
            // if the contact has no numbers.
            return null;
        }
        return phoneNumberBeanList;
    }

    /**
     * 加载所有联系人
     */
    private void loadAllContacts() {
        // Sorts ascending by display name using the device locale's collation rather than raw
        // character order.
        final String order = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED asc";
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, order);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                ContactsListBean bean = new ContactsListBean();
                bean.contantId = contactID;
                bean.name = displayName;
                // This runs on the pool thread and appends to the list created in initData, before
                // the adapter exists.
                allContacts.add(bean);
            }

            cursor.close();
        }
    }

    private void loadContacts() {
        loadAllContacts();
        // The adapter and ListView must be touched on the UI thread, so their setup is posted
        // there after the background read.
        runOnUiThread(this::setupContactAdapter);
    }

    private ActivityHelper permissionRequester;

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initData() {
        phoneDialog = new PhoneDialog();
        mRightName.setText(R.string.confirm);
        // 默认隐藏确定按钮
        mRightName.setVisibility(View.GONE);
        allContacts = new ArrayList<>();
        initToolbar();
        mToolbar.setNavigationIcon(R.drawable.back_top_nav_whit);
        sideBar.setTextView((TextView) findView(R.id.dialog));
        mTitleName.setText(R.string.my_contacts);
        permissionRequester = new ActivityHelper(this);
        // Each permission result is delivered to onPermissionResult.
        permissionRequester.requestEach(android.Manifest.permission.READ_CONTACTS).subscribe(this::onPermissionResult);
    }

    private void onPermissionResult(PermissionResult permission) throws Exception {
        if (permission.granted) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(R.string.loading).show();
            // The contact query runs off the main thread; the loading dialog created here is
            // dismissed in setupContactAdapter once the list is bound.
            ThreadPoolManager.getInstance().newSmallPool().execute(this::loadContacts);
        } else if (permission.shouldShowRationale) {//请求权限但是没有权限
            ToastUtils.show(this, "请允许上述权限");
        } else {// 被永久拒绝授权，请手动授予录音和日历权限
            ToastUtils.show(this, "被永久拒绝授权，请手动授予录音和日历权限");
        }
    }

    @Override
    protected void initListener() {
        sideBar.setOnTouchingLetterChangedListener(this);
        mRightName.setOnClickListener(this);
        // 点击弹窗确定按钮
        phoneDialog.setConfirmClickListener(this::onConfirmClick);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filteredContacts = new ArrayList<>();
                for (ContactsListBean allContact : allContacts) {
                    // A contact matches when its name contains the trimmed search text.
                    if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(allContact.name) && allContact.name.contains(s.toString().trim())) {
                        filteredContacts.add(allContact);
                    }
                }
                // Before loading finishes the adapter is null, and the filtered list is not shown.
                if (contactsAdapter != null) contactsAdapter.updateList(filteredContacts);
            }
        });
    }

    @Override
    protected void initView() {
        mTitleName = findView(R.id.head_title_name);
        mToolbar = findView(R.id.head_title_toolbar);
        contactListView = findView(R.id.listView1);
        sideBar = findView(R.id.activity_contacts_sidebar);
        mRightName = findView(R.id.head_title_right_name);
        searchEditText = findView(R.id.edit_search);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_title_right_name:// 点击右边文字
                break;

            default:
                break;
        }
    }

    /**
     * 关联数据
     */
    private void setupContactAdapter() {
        // The adapter is bound to allContacts, which the search filter later swaps out through
        // updateList.
        contactsAdapter = new ContactsAdapter(this, allContacts);
        // 点击列表
        contactsAdapter.setOnContactClickListener(this::showPhoneDialog);
        contactListView.setAdapter(contactsAdapter);
        loadingDialog.dismiss();
    }

    /**
     * 弹出选择电话弹窗
     */
    private void showPhoneDialog(ContactsListBean bean) {
        // 设置数据源
        List<ContactsListBean> phoneNumberBeanList = getPhoneNumbers(bean);
        phoneDialog.setData(this, phoneNumberBeanList);
        // The check keeps an already shown dialog from being added to the fragment manager a
        // second time.
        if (!phoneDialog.isAdded()) {
            phoneDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * 电话弹窗点击确认
     */
    private void onConfirmClick(View view) {
        selectedContact = phoneDialog.getSelectedContact();
        // Confirming without picking a number shows a toast and leaves the dialog open.
        if (selectedContact == null) {
            ToastUtils.show(this, R.string.select_contact);
            return;
        }
        phoneDialog.dismiss();
        // The selected contact is sent back as a JSON string in the inherited mIntent.
        mIntent.putExtra("selectContact", JsonUtils.toJson(selectedContact));
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Returns the decoded photo of the contact, or null when there is no photo row, the blob is
     * null, decoding runs out of memory or any exception occurs; the cursor is closed in finally
     * on every path.
     */
    public Bitmap loadContactPhoto(String contactId) {
        Cursor cursor = null;
        try {
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Photo.DATA15};
            // The contact id is bound as an argument, and the MIME type clause keeps only photo
            // rows.
            String selection = ContactsContract.Data.CONTACT_ID + "=?" + " AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
            String[] selectionArgs = new String[]{String.valueOf(contactId)};
            cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    Bitmap bitmap = null;
                    cursor.moveToFirst();
                    byte[] data = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.DATA15));
                    if (data != null) {
                        try {
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        } catch (OutOfMemoryError e) {
                        }
                    }
                    return bitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
