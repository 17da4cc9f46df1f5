/*
 * Shows a fixed-width, title-less dialog that lists contacts in a single-choice list and remembers
 * which contact is picked. The caller must call setData before the dialog builds its view, because
 * onCreateView hands that context and list to the adapter. Tapping a row moves the adapter's
 * highlight and updates selectedContact, and the first contact is preselected. The confirm button
 * only forwards clicks to the listener given through setConfirmClickListener, which can read the
 * choice through getSelectedContact.
 */
package com.brametix.chaojisong.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.ContactsListBean;

import java.util.List;

import unnamed.ContactAdapter;
import androidx.annotation.Nullable;
import unnamed.ColorUtils;

public class PhoneDialog extends DialogFragment {

    private Context context;
    private List<ContactsListBean> contacts;
    private ListView listView;
    private ContactAdapter adapter;
    private android.view.View.OnClickListener confirmClickListener;
    /**
     * Stays null until a row is chosen or preselected, so it is still null when the list is null
     * or empty.
     */
    private ContactsListBean selectedContact;

    public void setConfirmClickListener (android.view.View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public ContactsListBean getSelectedContact () {
        return selectedContact;
    }

    @Nullable
    @Override
    public android.view.View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        android.view.View view = inflater.inflate(R.layout.dialog_select_address, null);

        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new ContactAdapter(context, contacts);
        listView.setAdapter(adapter);

        SuperTextView confirmTv = (SuperTextView) view.findViewById(R.id.dialog_on_line_confirm);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        titleTv.setText("选择联系电话");
        // The listener is read when the view is created, so setConfirmClickListener must be called
        // before the view is built for it to take effect.
        confirmTv.setOnClickListener(confirmClickListener);

        listView.setOnItemClickListener((android.widget.AdapterView<?> parent, android.view.View view1, int position, long id) -> {
            adapter.setSelectedPosition(position);
            selectedContact = contacts.get(position);
        });

        view.findViewById(R.id.iv_close).setOnClickListener((android.view.View v) -> {
            dismiss();
        });
        // Preselecting index 0 keeps the highlight and getSelectedContact in step even if the user
        // confirms without tapping a row.
        if (contacts != null && contacts.size() > 0) {
            adapter.setSelectedPosition(0);
            selectedContact = contacts.get(0);
        }
        return view;
    }

    @Override
    public void onStart () {

        super.onStart();

        //调整尺寸和位置
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        if (getDialog().getWindow() != null) {
            // Width is fixed at 300 dp, while the height keeps whatever the window's current
            // layout attributes already hold.
            getDialog().getWindow().setLayout(ColorUtils.dp2px(300),
                    getDialog().getWindow().getAttributes().height);

        }

        // Touches outside the window no longer dismiss it; the close icon calls dismiss directly.
        getDialog().setCanceledOnTouchOutside(false);

        //去背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public PhoneDialog () {

    }

    /**
     * 通过地址获取选项的index
     */
    private int indexOfContact (String address) {
        int selectIndex = 0;
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).equals(address)) {
                selectIndex = i;
                break;
            }
        }
        return selectIndex;
    }


    /**
     * Only stores references, which onCreateView consumes, so calling this after the view is built
     * does not refresh the shown list.
     */
    public void setData (Context context, List<ContactsListBean> contacts) {
        this.context = context;
        this.contacts = contacts;
    }
}
