/*
 * Lets the logged-in user edit name and sex, change the profile picture, and post the changes to
 * the server. onCreate fills the form from the stored login User. Tapping the avatar opens a
 * bottom dialog; choosing camera or gallery sets a new path in min_photo and starts a capture or a
 * pick. onActivityResult sends that image to the system crop screen, and the crop result is
 * written to min_photo and shown. Save posts sex, name, member ID, the IMEI and, if it exists, the
 * picture file; a successful flag-1 reply updates and saves the User, then closes the screen.
 */
package com.syvadex.caredrive.manager.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telrodex.util.UIHelper;
import com.syvadex.caredrive.manager.client.MyApplication;
import com.syvadex.caredrive.manager.client.R;
import com.syvadex.caredrive.manager.client.dialog.ChageUserHeadDialog;
import com.syvadex.caredrive.manager.client.eneity.Photo;
import com.syvadex.caredrive.manager.client.eneity.PhotoResult;
import com.syvadex.caredrive.manager.client.eneity.User;
import com.syvadex.caredrive.manager.client.photo.CircleImageView;
import com.syvadex.caredrive.manager.client.util.BitmapUtil;
import com.syvadex.caredrive.manager.client.util.Common;
import com.syvadex.caredrive.manager.client.util.MyConstans;
import com.syvadex.caredrive.manager.client.util.MyRequestCallBack;
import com.syvadex.caredrive.manager.client.util.NetConnect;
import com.syvadex.caredrive.manager.client.util.ResultUtils;
import com.syvadex.caredrive.manager.client.util.StringUtil;
import com.syvadex.caredrive.manager.client.util.URLs;
import com.syvadex.caredrive.manager.client.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.UUID;

/**
 * 功能描述：用户信息界面
 */
public class UserMsgInfoActivity extends BaseActivity {
    @ViewInject(R.id.title_back)
    TextView tvBack;
    @ViewInject(R.id.title_name)
    TextView tvTitle;
    @ViewInject(R.id.user_msg_info_photo)
    CircleImageView ivPhoto;
    @ViewInject(R.id.user_msg_info_name)
    EditText etName;
    @ViewInject(R.id.user_msg_info_tel)
    TextView tvTel;
    @ViewInject(R.id.user_msg_info_rg)
    RadioGroup rg;
    @ViewInject(R.id.user_msg_info_rb1)
    RadioButton rb1;
    @ViewInject(R.id.user_msg_info_rb2)
    RadioButton rb2;
    @ViewInject(R.id.user_msg_info_btSave)
    Button btSave;
  /**
   * min_photo stays null until the camera or gallery option is tapped; a "file" part is added to
   * the save request only once a picture has been written at that path. XingMing holds the name that is written back to the local user once
   * the server accepts it.
   */
  String min_photo = null, XingMing;   // 选择头像后的图片完成路径
    Uri imageUri = null;
    User user;
    int sex = 0;
    ChageUserHeadDialog userHeadDialog;
    /**
     * Request codes for startActivityForResult: CAMERA (0) is the camera capture, PHOTO (1) the
     * gallery pick, and IMAGE_CUT (3) the crop result. They must stay distinct because
     * onActivityResult switches on them.
     */
    public static final int PHOTO = 1;
    public static final int IMAGE_CUT = 3;
    private static final int CAMERA = 0; // 调取系统相机

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_msg_info);
        // Fills every @ViewInject field; it must run after setContentView and before any of those
        // fields are touched, or they stay null.
        ViewUtils.inject(this);
        tvTitle.setTypeface(Utils.getTitleTypeface(this));
        // The activity itself is the click listener for these four views; their clicks arrive in
        // onClick below, which forwards to BaseActivity first.
        tvBack.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        tvTel.setOnClickListener(this);
        btSave.setOnClickListener(this);
        // The same User object is later updated in onSuccessResult and saved back, so the form
        // both starts from it and writes into it.
        user = MyApplication.getInstance().getLogin();
        // Seeded with the stored name; the save button overwrites it with the trimmed text before
        // sending.
        XingMing = user.getXingMing();

        etName.setText(user.getXingMing());
        tvTel.setText(user.getTel());
        BitmapDisplayConfig bdc = new BitmapDisplayConfig();
        // If the photo URL cannot be loaded, the bundled user_head drawable is shown instead.
        bdc.setLoadFailedDrawable(getResources().getDrawable(R.drawable.user_head));
        MyApplication.getInstance().getBitmapUtilsInstance().display(ivPhoto, user.getPhoto(), bdc);
        // Stored sex 0 checks rb2 and any other value checks rb1, and sex is set to match, so
        // saving without touching the buttons resends 0 or 1; a stored 2, for example, would go
        // back as 1.
        if (user.getSex() == 0) {
            sex = 0;
            rb2.setChecked(true);
        } else {
            sex = 1;
            rb1.setChecked(true);
        }
        // Keeps sex in step with the buttons: rb1 gives 1, rb2 gives 0, and any other id leaves it
        // as it was.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.user_msg_info_rb1) {
                    sex = 1;
                } else if (checkedId == R.id.user_msg_info_rb2) {
                    sex = 0;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                MyApplication.getInstance().finishActivity();
                break;
            case R.id.user_msg_info_photo: // 显示更换头像的Dialog
                showUserHeadDialog();
                break;
            // The phone number is not edited on this screen; tapping it opens ChangeTelActivity
            // instead.
            case R.id.user_msg_info_tel:
                Intent intent = new Intent(this, ChangeTelActivity.class);
                startActivity(intent);
                break;
            case R.id.user_msg_info_btSave:
                // The name is trimmed before the empty check, so a name of only spaces is rejected
                // and no request is sent.
                XingMing = etName.getText().toString().trim();
                if (StringUtil.isEmpty(XingMing)) {
                    UIHelper.ToastMessage(this, "请输入您的姓名!");
                    return;
                }
                RequestParams rp = new RequestParams();
                rp.addBodyParameter("Sex", String.valueOf(sex));
                rp.addBodyParameter("XingMing", XingMing);
                rp.addBodyParameter("MemberId", user.getID());
                // The file part is added only when a picture option set min_photo and a file
                // exists at that path, so a cancelled capture or failed crop saves name and sex
                // alone.
                if (min_photo != null && new File(min_photo).exists()) {
                    rp.addBodyParameter("file", new File(min_photo));
                }
                rp.addBodyParameter("AppPass", MyApplication.getInstance().getIMEI());
                // Flag 1 ties the reply to case 1 in onSuccessResult.
                MyApplication.getInstance().getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,
                        URLs.UPDATE_USERNAME_SEX, rp, new MyRequestCallBack(this, 1));
                break;
            default:
                break;
        }

    }

    /**
     * 更换头像: 拍照或从相册选择
     */
    private void showUserHeadDialog() {
        // The dialog sits at the bottom centre, animates in with ContactAnimationPreview and
        // closes on a touch outside it.
        userHeadDialog = new ChageUserHeadDialog(this, R.style.popup_dialog_style);
        Window win = userHeadDialog.getWindow();
        // 获取并设置Dialog的参数
        win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        win.setWindowManager(mWindowManager, null, null);
        userHeadDialog.setCanceledOnTouchOutside(true); // 点击外面区域能否让dialog消失
        win.setWindowAnimations(R.style.ContactAnimationPreview);
        userHeadDialog.show();
        // The listener is attached after show(); each of the three options also dismisses the
        // dialog.
        userHeadDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.contact_dialog_camera:
                        Intent intentFromCapture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        /** 每次点击的时候重新定义一个路径 **/
                        min_photo = Common.CACHE_DIR + "/" + UUID.randomUUID().toString()
                                + ".jpg";
                        // imageUri is kept in a field so that the CAMERA branch of
                        // onActivityResult can pass the same file to the crop step, since the
                        // capture writes its picture to this URI.
                        imageUri = Uri.fromFile(new File(min_photo));
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intentFromCapture, CAMERA);
                        userHeadDialog.dismiss();
                        break;
                    case R.id.contact_dialog_photo:
                        /** 每次点击的时候重新定义一个路径 **/
                        min_photo = Common.CACHE_DIR + "/" + UUID.randomUUID().toString()
                                + ".jpg";
                        // For a gallery pick, min_photo is only the target file for the cropped
                        // picture; the picked image's own URI comes back in the result data.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // 如果朋友们要限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
                        startActivityForResult(intent, PHOTO);
                        userHeadDialog.dismiss();
                        break;
                    case R.id.contact_dialog_cancel:
                        userHeadDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onSuccessResult(String result, int flag) {
        super.onSuccessResult(result, flag);
        switch (flag) {
            case 1:
                PhotoResult pr = PhotoResult.parseToT(result, PhotoResult.class);
                // Code -2 means the session has timed out; any other parsed reply goes on to the
                // success check.
                if (MyConstans.objectNotNull(pr) && pr.getCode() == -2) {
                    ResultUtils.getInstance().showSessionTimeoutDialog(this);
                } else if (MyConstans.objectNotNull(pr)) {
                    if (pr.getSuccess()) {
                        // The photo URL from the reply replaces the stored one whether or not a
                        // file was sent, while name and sex come from the values that were posted.
                        Photo photo = pr.getJsondata();
                        user.setPhoto(photo.getPhoto());
                        user.setXingMing(XingMing);
                        user.setSex(sex);
                        //保存到本地
                        MyApplication.getInstance().saveLogin(user);
                        // The screen closes only after the local save; on a failed reply the
                        // server's message is shown and the form stays open, and an unparsable
                        // reply does nothing.
                        MyApplication.getInstance().finishActivity();
                    } else {
                        UIHelper.ToastMessage(this, pr.getMsg());
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so min_photo may name a file that was never
        // written; the existence check on save keeps it out of the request.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    // imageUri is set before every capture, so the result data's URI is used only
                    // when it is null.
                    if (imageUri == null) {
                        imageUri = data.getData();
                    }
                    startPhotoZoom(imageUri);
                    break;
                case PHOTO:
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                    break;
                case IMAGE_CUT:
                    // Without a network connection, the cropped picture is neither saved nor
                    // shown.
                    if (NetConnect.getInstance().checkNet(this)) {
                        getImageToView(data);
                        if (StringUtil.isEmpty(min_photo)) {
                            Toast.makeText(this, "剪切照片失败..", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Decodes the file written during the crop step, so the avatar shows
                        // exactly what the save button will upload.
                        Bitmap bitmap = getLocalBitmap(min_photo);
                        ivPhoto.setImageBitmap(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes the file at the given path; it returns null when the file cannot be opened, and
     * decodeStream also returns null for data it cannot decode.
     */
    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 剪切图片
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        try {
            // Sends the image to the crop action with a 1:1 ratio and a 320 x 320 output, so the
            // uploaded avatar is always square.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 裁剪图片的宽高比
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 裁剪后输出图片的尺寸大小
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            // 图片格式
            if (Build.MODEL.equals("M9")) {
                intent.putExtra("output", Uri.fromFile(new File(min_photo)));
                intent.putExtra("outputFormat", "JPEG");
            } else {
                intent.putExtra("return-data", true);
            }

            startActivityForResult(intent, IMAGE_CUT);
        } catch (Exception e) {
            Toast.makeText(this, "抱歉，您的手机没有本地图库，无法修改头像!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 剪切后图片展示
     */
    private void getImageToView(Intent data) {
        try {
            // With no extras in the result, nothing is written, and min_photo keeps the path set
            // when the option was chosen.
            Bundle extras = data.getExtras();
            if (extras != null) {
                if (Build.MODEL.equals("M9")) {
                    Drawable.createFromPath(min_photo);
                } else {
                    /**
                     * 获取裁剪后的图片
                     */
                    Bitmap bitmap = extras.getParcelable("data");
                    // Saves the returned bitmap at min_photo, then stores the saved file's
                    // absolute path so that decoding and upload both read that file.
                    File faceFile = BitmapUtil.saveBitmapToFile(bitmap, min_photo);
                    min_photo = faceFile.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "抱歉，您的手机没有本地图库，无法修改头像!", Toast.LENGTH_SHORT).show();
        }
    }



}
