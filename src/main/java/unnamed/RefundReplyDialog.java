/*
 * Shows a reply dialog where the user either picks one reason from a grid or types a remark of
 * about 20 characters, then reports the choice through a callback. Every constructor calls
 * initViews, which inflates the layout and wires all listeners. Callers then call setReasons,
 * setCallback and the text setters. The list passed to setReasons is split: shown entries fill the
 * grid, and a hidden entry is kept as customReason. On submit, a selected grid reason wins;
 * otherwise the typed text is written into customReason's name and that object is sent.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coorchice.library.SuperTextView;
import com.brametix.R;
import com.brametix.chaojisong.model.bean.OrderReminderRefundTypeBean;
import com.brametix.chaojisong.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;
import androidx.core.content.ContextCompat;

public class RefundReplyDialog extends Dialog {

    private Context context;
    private TextView cancelText;
    private TextView titleText;
    private TextView confirmText;
    private XCFlowLayout flowLayout;
    private EditText remarkEdit;
    /**
     * Holds the trimmed text of the highlighted tag; it becomes "" when that tag is deselected or
     * the remark is edited.
     */
    private String selectedTag;
    private String remarkText;
    private TextView countText;
    private LinearLayout tagContainer;
    private int normalColor;
    private int selectedColor;
    private List<SuperTextView> tagViews;
    private SuperTextView leftButton;
    private SuperTextView submitView;
    private GridView reasonGrid;
    private List<OrderReminderRefundTypeBean> reasonList;
    ReasonGridAdapter reasonAdapter;
    /**
     * Set to the grid item just toggled on, and reset to null whenever any item is toggled off.
     */
    private OrderReminderRefundTypeBean selectedReason;
    private ReplyCallback callback;
    /**
     * The entry whose isDisplay is false, used to carry typed text on submit; setReasons sets it,
     * or makes a blank one when the list is empty.
     */
    private OrderReminderRefundTypeBean customReason;

    /**
     * Each constructor runs initViews after super, so the views exist before any setter touches
     * them.
     */
    public RefundReplyDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);
        this.context = context;
        initViews();
    }

    public RefundReplyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    protected RefundReplyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }

    /*
     * 流式标签栏
     * */
    private void populateTags(List<OrderReminderRefundTypeBean> data) {
        // A null or empty list leaves the existing tags and selection as they were.
        if (data == null || data.size() == 0) {
            return;
        }
        // One params object is shared by every tag view, so all tags get the same margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 20, 20);
        if (flowLayout != null) {
            flowLayout.removeAllViews();
        }

        if (tagContainer != null) {
            tagContainer.removeAllViews();
        }

        tagViews = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            // Entries with isDisplay false get no tag; the last such entry becomes customReason.
            if (data.get(i).isDisplay) {
                final SuperTextView tagView = new SuperTextView(context);
                tagView.setPadding(20, 20, 20, 20);
                String tag = data.get(i).name;
                tagView.setText(tag);
                tagView.setTextSize(14);
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setSingleLine();
                tagView.setGravity(android.view.Gravity.CENTER);
                tagView.setTextColor(normalColor);
                tagView.setStrokeColor(normalColor);
                tagView.setStrokeWidth(3f);
                tagView.setCorner(8f);
                tagView.setLayoutParams(params);
                tagView.setOnClickListener((v) -> {
                    this.selectTag(tagView, v);

                });

                tagViews.add(tagView);
            } else {
                customReason = data.get(i);

            }
        }

    }

    /*
     * 选中标签
     * */
    private void selectTag(SuperTextView tagView, View v) {
        // The label is read back from the clicked view, so the comparison below matches tags by
        // their trimmed text.
        String tag = ((SuperTextView)v).getText().toString().trim();

        // Every tag is reset to the normal colour first, so at most one tag is highlighted after
        // the click.
        if(tagViews != null && tagViews.size() > 0){
            for (SuperTextView item: tagViews) {
                item.setTextColor(normalColor);
                item.setStrokeColor(normalColor);
            }
        }

        if (!TextUtils.isEmpty(tag)) {
            // Clicking the highlighted tag again turns it off rather than keeping it on.
            if (tag.equals(selectedTag)) {
                selectedTag = "";
                tagView.setTextColor(normalColor);
                tagView.setStrokeColor(normalColor);
            } else {
                selectedTag = tag;
                // Choosing a tag clears the remark. The text watcher then sees empty text, so it
                // leaves selectedTag alone and the tag and remark stay mutually exclusive.
                if(!TextUtils.isEmpty(remarkEdit.getText().toString())){
                    remarkEdit.setText("");
                }
                tagView.setTextColor(selectedColor);
                tagView.setStrokeColor(selectedColor);

            }

        }

    }


    /*
     * 初始化布局
     * */
    private void initViews() {
        // The content view must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.dialog_order_reminder_reply);
        // A transparent background, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        titleText = (TextView) findViewById(R.id.tv_title);
        confirmText = (TextView) findViewById(R.id.tv_right_btn);
        cancelText.setOnClickListener((v) -> this.onCancelClick(v));
        flowLayout = (XCFlowLayout) findViewById(R.id.xcf_layout);
        remarkEdit = (EditText) findViewById(R.id.et_remark_text);
        countText = (TextView) findViewById(R.id.tv_text_num);
        leftButton = (SuperTextView) findViewById(R.id.st_left_lab);
        submitView = (SuperTextView) findViewById(R.id.st_right_lab);
        reasonGrid = (GridView) findViewById(R.id.gv_item_text_grid);
        reasonList = new ArrayList<>();
        reasonAdapter = new ReasonGridAdapter(context, reasonList);
        reasonAdapter.setItemClickListener(new ReasonGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(OrderReminderRefundTypeBean  data, int position) {
                // Toggles the clicked item's own flag; other items' flags are not changed here.
                if (!data.selectText) {
                    data.selectText  = true;
                    selectedReason = data;
                } else {
                    data.selectText  = false;
                    selectedReason = null;
                }

                // Redraws only the clicked cell so its selected look follows selectText.
                reasonAdapter.updateItem(position);
            }
        });
        reasonGrid.setAdapter(reasonAdapter);
        reasonGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Both colours are resolved here, before any tag view can be built with them.
        normalColor = ContextCompat.getColor(context, R.color.color_bbbbbb);
        selectedColor = ContextCompat.getColor(context, R.color.app_theme_btn_bg);

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The notice shows on every change while the text is 20 characters or longer, not
                // just the first time.
                if (s.length() >= 20) {
                    ToastUtils.show(context, "最多输入20个字");
                }
                remarkText = remarkEdit.getText().toString();
                // The counter shows the current length against 20, e.g. "7/20" after typing seven
                // characters.
                countText.setText(remarkText.length() + "/20");
                // Typing a non-empty remark while a tag is chosen drops the tag selection and
                // resets every tag's colour.
                if(!TextUtils.isEmpty(selectedTag) && !TextUtils.isEmpty(remarkText)){
                    if(tagViews != null && tagViews.size() > 0){
                        for (SuperTextView item: tagViews) {
                            item.setTextColor(normalColor);
                            item.setStrokeColor(normalColor);
                        }

                        selectedTag = "";
                    }

                }

            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever grid reason is selected, which may be null.
                callback.onLeftClick(selectedReason);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs at least typed text or a selected grid reason.
                if(TextUtils.isEmpty(remarkText) && selectedReason == null){
                    ToastUtils.show(context, "请输入或者选择原因");
                    return;
                }

                // A selected grid reason takes precedence: with reason A chosen and "late" typed,
                // A is sent and the text is not used.
                if(selectedReason != null){
                    callback.onSubmit(selectedReason);
                }else{
                    // 未选原因时，用隐藏项携带输入的文字
                    customReason.name = remarkText;
                    callback.onSubmit(customReason);
                }


            }
        });
    }

    private void onCancelClick(View v) {
        dismiss();
    }


    /*
     * 设置弹窗标题
     * */
    public void setTitleText(String title) {
        // A null or empty title keeps the title text from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /*
     * 设置原因列表
     * */
    public void setReasons(List<OrderReminderRefundTypeBean> list) {
        // The list is cleared and refilled in place because the adapter was built with this same
        // list instance.
        if(list != null && list.size() > 0){
            reasonGrid.setVisibility(View.VISIBLE);
            reasonList.clear();
            for (OrderReminderRefundTypeBean item: list) {
                if(!item.isDisplay){
                    customReason = item;
                }else{
                    reasonList.add(item);
                }
            }
            reasonAdapter.setData(reasonList);
        }else{
            reasonGrid.setVisibility(View.GONE);
            // With no reasons, a blank custom reason is created, so the typed-text path on submit
            // has an object to fill.
            customReason = new OrderReminderRefundTypeBean();
        }


    }

    /**
     * Returns the dialog so calls can be chained.
     */
    public RefundReplyDialog setCallback(ReplyCallback callback) {
        this.callback = callback;
        return this;
    }

    /*
    * 设置左侧按钮文字
    * */
    public void setLeftButtonText(String text) {
        // Null or empty text keeps the button's layout label.
        if (!TextUtils.isEmpty(text)) {
            leftButton.setText(text);
        }

    }

    /*
    * 设置右侧提交按钮文字
    * */
    public void setSubmitButtonText(String text) {
        // Null or empty text keeps the submit button's layout label.
        if (!TextUtils.isEmpty(text)) {
            submitView.setText(text);
        }

    }

    /**
     * onSubmit gets either a grid reason or the custom reason named with the typed text;
     * onLeftClick gets the current grid selection, possibly null.
     */
    public interface ReplyCallback {
        void onSubmit(OrderReminderRefundTypeBean reason);

        void onLeftClick(OrderReminderRefundTypeBean reason);
    }
}
