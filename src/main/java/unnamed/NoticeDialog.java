/*
 * Joins every notice of a MessageBean into one text and shows it in an AlertDialog whose only
 * button just closes it. setData must come before show, because show iterates data.getData() with
 * no null check.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.brametix.chaojisong.model.bean.MessageBean;

/**
 * The home screen's notices (message centre, type 3): each notice's title and time in one dialog.
 */
public class NoticeDialog {

    private final Context context;
    private MessageBean data;

    private NoticeDialog(Context context) {
        this.context = context;
    }

    public static NoticeDialog create(Context context) {
        return new NoticeDialog(context);
    }

    public NoticeDialog setData(MessageBean data) {
        this.data = data;
        return this;
    }

    public void show() {
        StringBuilder text = new StringBuilder();
        for (MessageBean.DataBean notice : data.getData()) {
            // A blank line separates notices, and the first notice gets no leading separator. A
            // notice whose time is null shows only its title.
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append(notice.getTitle());
            if (notice.getCreate_time() != null) {
                text.append("\n").append(notice.getCreate_time());
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("公告")
                .setMessage(text)
                .setPositiveButton("知道了", null)
                .show();
    }
}
