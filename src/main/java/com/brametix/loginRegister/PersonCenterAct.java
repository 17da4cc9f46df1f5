/*
 * Profile screen that shows the signed-in user's phone number and avatar and lets the user replace
 * the avatar or log out; each of its exits sets RESULT_OK for the caller. Without a stored user it
 * opens LoginAct and closes once that returns. A new avatar, from the camera or the gallery, is
 * compressed into a JPEG file and uploaded through AccountHttp. This activity observes
 * AccountHttp, and its update method chains the upload_file reply into an update_icon request,
 * then saves the new URL locally when that succeeds.
 */
package com.brametix.loginRegister;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.brametix.App;
import com.brametix.BaseActivity;
import com.brametix.R;
import com.brametix.db.DbUtil;
import com.brametix.http.AccountHttp;
import com.brametix.model.BaseBean;
import com.brametix.model.UpdateFileBean;
import com.brametix.model.UserBeanInfo;
import com.brametix.util.PicUtils;
import com.brametix.util.SDUtils;
import com.brametix.util.SpUtils;
import com.brametix.util.StorageUtils;
import com.brametix.util.ToastUtils;
import com.brametix.widget.DialogTakePic;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class PersonCenterAct extends BaseActivity implements View.OnClickListener,Observer{
  private TextView phoneNumber;
    private TextView title;
    private UserBeanInfo userInfo;
    private Button logOut;
    private ImageView userIcon;
    private AccountHttp accountHttp;
    /**
     * URL of the uploaded avatar, saved by the upload_file reply and read by the later update_icon
     * reply.
     */
    private String fileUrl;
    @Override
    protected void logic() {
        accountHttp = new AccountHttp(this);
        // Registering as an observer is what lets update receive the upload and icon-change
        // replies.
        accountHttp.addObserver(this);
        title.setText("个人中心");
        // userInfo is null when loadLayout sent the user to login, and setUserInfo then leaves the
        // views empty.
        setUserInfo(userInfo);
    }

    @Override
    protected void setAllClick() {
            ((ImageView)findViewById(R.id.back)).setOnClickListener(this);
        logOut.setOnClickListener(this);
        userIcon.setOnClickListener(this);

    }

    @Override
    protected void initViews() {
        phoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        title = (TextView) findViewById(R.id.title);
        logOut = (Button)findViewById(R.id.btn_logout);
        userIcon = (ImageView)findViewById(R.id.user_icon);
        ((ImageView)findViewById(R.id.icon_background)).setAlpha(90);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_person_center);
        if (SpUtils.getUserInfo(this) == null) {
            // Request code 99 is handled in onActivityResult, which closes this screen whatever
            // the login outcome.
            startActivityForResult(new Intent(this, LoginAct.class),99);
        }else {
            userInfo = SpUtils.getUserInfo(this);
        }
    }
    private void setUserInfo(UserBeanInfo userInfo){
        if (userInfo != null) {
            phoneNumber.setText(userInfo.getTel());
            // An empty avatar keeps whatever image the layout gives user_icon.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                ImageAware imageAware = new ImageViewAware(userIcon, false);
                ImageLoader.getInstance().displayImage(userInfo.getAvatar(), imageAware, App.getInstance().getOptions());
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.user_icon:
                DialogTakePic dialogTakePic = new DialogTakePic(this);
                dialogTakePic.show();
                break;
            case R.id.btn_logout:
                logout();
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Clears only local state, the stored user and the address history; no server call is made.
     */
    private void logout() {

        ToastUtils.showShortToast(this, "退出登录成功");
        SpUtils.clearUser(this);
        DbUtil.clearHistoryAddress(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both login outcomes close this screen with RESULT_OK, so the logged-in profile shows
        // only when the caller starts this screen again.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 99 && resultCode==Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_OK);
            finish();
        }

        if (requestCode==1&&resultCode==RESULT_OK){           //相机

            // Request 1 reads a Bitmap from the "data" extra, while request 2 below reads a
            // content Uri.
            Bitmap bitmap = data.getParcelableExtra("data");

            // A millisecond timestamp names the file, so each upload writes a new JPEG under the
            // picture directory.
            File imgPath =SDUtils.getFile(SDUtils.getPath(StorageUtils.getPicturePath(this))+
                    File.separator+System.currentTimeMillis()+".jpg");

            PicUtils.compressBmpToFile(bitmap, imgPath);

           // The preview is decoded from the compressed file, so it shows what is uploaded rather
           // than the raw capture.
           Bitmap iconBitmap =  BitmapFactory.decodeFile(imgPath.toString());
            userIcon.setImageBitmap(iconBitmap);
            accountHttp.uploadAvater(imgPath.toString());
            // The dialog stays up until update receives AccountHttp's next notification.
            dialogLoading.show();
        }

        if (requestCode==2&&resultCode==RESULT_OK){     //相册


            Uri selectedImage = data.getData();
            // Asks the MediaStore for the file-system path of the picked image through its DATA
            // column.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn,null,null,null);
            // A null cursor, an empty result or a missing column all end with a failure toast and
            // no upload.
            if (cursor == null) {
                ToastUtils.showShortToast(this,"上传头像失败");
                return;
            }
            String picturePath = null;
            try {
                if (cursor.moveToFirst()) {
                    int colunmIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (colunmIndex >= 0) {
                        picturePath = cursor.getString(colunmIndex);
                    }
                }
            } finally {
                cursor.close();
            }
            if (picturePath == null) {
                ToastUtils.showShortToast(this,"上传头像失败");
                return;
            }

            // PicUtils.getimage loads the picture from its path; it is shown at once and then
            // written to a new file for upload.
            Bitmap bitmap = PicUtils.getimage(picturePath);
            userIcon.setImageBitmap(bitmap);

            File imgPath =SDUtils.getFile(SDUtils.getPath(StorageUtils.getPicturePath(this)) +
                    File.separator + System.currentTimeMillis() + ".jpg");
            PicUtils.compressBmpToFile(bitmap, imgPath);
            accountHttp.uploadAvater(imgPath.toString());
            dialogLoading.show();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The dialog is dismissed for any notification, success or failure, before the type is
        // checked.
        if (dialogLoading.isShowing()) {
            dialogLoading.cancel();
        }
        Bundle bundle = (Bundle) data;
        String type = bundle.getString("http_type");
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("upload_file")) {
                UpdateFileBean updateFile = (UpdateFileBean) bundle.getSerializable("response");
                if (updateFile!=null) {
                    // Code 0 marks success; the server's file path goes to updateUserIcon, while
                    // the file URL waits in fileUrl for the next step.
                    if (updateFile.getCode() ==0) {
                        accountHttp.updateUserIcon(updateFile.getValue().getFilePath());
                       fileUrl = updateFile.getValue().getFileUrl();
                    } else {
                        ToastUtils.showShortToast(this,"上传头像失败");
                    }
                } else {

                    ToastUtils.showShortToast(this,"上传头像失败");
                }

            } else if (type.equals("update_icon")) {
                BaseBean baseBean = (BaseBean) bundle.getSerializable("response");
                if (baseBean != null) {
                    if (baseBean.getCode()==0) {
                       // The URL is stored locally only after the server accepts the new icon, so
                       // a failure keeps the previous avatar in preferences.
                       SpUtils.setUserAvatar(this,fileUrl);
                        ToastUtils.showShortToast(this, "修改头像成功");
                    } else {
                        ToastUtils.showShortToast(this,"上传头像失败");
                    }
                }else{
                    ToastUtils.showShortToast(this,"上传头像失败");
                }
            }

        }
    }
}
