/*
 * Shows the signed-in account's id and phone, and lets the user replace the avatar, open the
 * nickname and password editors, or switch accounts. The avatar change runs through activity
 * results. checkUserImg's dialog starts either the camera, whose photo is then cropped, or a
 * gallery pick that carries crop extras. A crop result arriving while imgUri is set leads to
 * UpLoadImg. UpLoadImg posts the file and, on ret 200, shows the image read back from imgUri.
 * imgFile and imgUri are shared across these steps, so checkFromCamara or checkFromGallery must
 * set them before any result comes back.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.UpLoadImgBean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.login.LoginIfengActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

import java.io.File;
import java.io.InputStream;

public class UserEditInfoActivity extends Activity implements OnClickListener {

	private ImageView userinfo_back;
	private RelativeLayout userinfo_editimg;
	private ImageView userinfo_userimg;
	private RelativeLayout userinfo_editname;
	private RelativeLayout userinfo_changgeaccount;
	private RelativeLayout userinfo_eidtpassword;
	private TextView userinfo_qiyId;
	private TextView userinfo_userphone;
	private TextView userinfo_userNic;
	private File imgFile;
	private Uri imgUri;
	/**
	 * Request codes that onActivityResult uses to tell the camera result apart from the crop
	 * result.
	 */
	private final int result_for_camara = 1006;
	private final int result_for_cropimg = 1007;
	/**
	 * Read once when the activity object is created; null means no one is signed in, which the
	 * click handlers check before each account action.
	 */
	private Account user = BookApp.getUserBean();
	private Dialog pb;

	/**
	 * Posts uid, the full getSessionId_beiwo value as token, and imgFile as the image part,
	 * passing "jpg" as the third argument with the file.
	 */
	private void UpLoadImg() {
		HttpUtils hu = new HttpUtils();
		RequestParams rps = new RequestParams();
		rps.addBodyParameter("uid", user.getU_id());
		rps.addBodyParameter("token", user.getSessionId_beiwo());
		rps.addBodyParameter("image", imgFile, "jpg");
		hu.send(
				HttpRequest.HttpMethod.POST,
				"http://appapi.example/web/qy_user.php?a=post_user_headimg",
				rps, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// A new dialog is created on every upload start and kept in pb so
						// onSuccess and onFailure can close it.
						pb = ViewUtils.showProgressBar(
								UserEditInfoActivity.this, "头像修改中...");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UpLoadImgBean bean = new Gson().fromJson(arg0.result,
								UpLoadImgBean.class);

						// On ret 200 the avatar is redrawn from imgUri, the local file the crop
						// wrote, not from anything in the reply; user is stored back into BookApp
						// without this method changing it.
						if (bean.ret.equals("200")) {
							pb.dismiss();
							Toast.makeText(UserEditInfoActivity.this, "上传成功",
									Toast.LENGTH_SHORT).show();
							userinfo_userimg.setImageBitmap(decodeUriBitmap(imgUri));
							BookApp.setUserBean(user);
						} else {
							pb.dismiss();
							Toast.makeText(UserEditInfoActivity.this, "上传失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (pb != null) {
							pb.dismiss();
						}
						Toast.makeText(UserEditInfoActivity.this, "上传失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * show is called before setContentView on the window, so this layout replaces the default
	 * AlertDialog content that is installed on the first show.
	 */
	private void checkUserImg() {
		final AlertDialog aldialog = new AlertDialog.Builder(this).create();
		aldialog.show();
		Window window = aldialog.getWindow();
		window.setContentView(R.layout.userimgdialog);
		View zhaoxiang = window.findViewById(R.id.checkimg_gallery);
		View xiangce = window.findViewById(R.id.checkimg_camara);
		View quxiao = window.findViewById(R.id.checkimg_cancel);
		View caidandialog_quxiao = window
				.findViewById(R.id.useredit_dialogcancel);

		// zhaoxiang starts the camera flow; the dialog is dismissed before the camera activity
		// opens.
		zhaoxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aldialog.dismiss();
				checkFromCamara();
			}
		});
		xiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aldialog.dismiss();
				// The gallery flow starts only when external storage is mounted; otherwise the tap
				// just closes the dialog.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					checkFromGallery();
				}
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aldialog.dismiss();
			}
		});
		caidandialog_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aldialog.dismiss();
			}
		});
	}

	/**
	 * Sends the camera photo at imgUri to the system crop action with a 1:1 aspect scaled to 360
	 * by 360 and the JPEG written back over the same file. It returns under result_for_cropimg, so
	 * the upload follows.
	 */
	private void cropCamaraUriImg() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, result_for_cropimg);
	}

	/**
	 * Opens a stream for the given Uri and decodes it. Any exception is printed and yields null,
	 * which clears the ImageView when passed to setImageBitmap. The finally block closes the
	 * stream on both paths.
	 */
	private Bitmap decodeUriBitmap(Uri imgUri2) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = this.getContentResolver().openInputStream(imgUri2);
			bitmap = BitmapFactory.decodeStream(in);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Uses the same crop extras as cropCamaraUriImg, but on an ACTION_GET_CONTENT pick, so the
	 * picker is asked to crop and save to imgUri in one step; imgUri must already be set, as
	 * checkFromGallery does.
	 */
	private Intent getCropImgIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/**
	 * Only looks up views and wires clicks; onCreate calls it after setContentView, which the
	 * lookups need.
	 */
	private void initDate() {
		userinfo_back = (ImageView) findViewById(R.id.userinfo_back);
		userinfo_editimg = (RelativeLayout) findViewById(R.id.userinfo_editimg);
		userinfo_userimg = (ImageView) findViewById(R.id.userinfo_userimg);
		userinfo_editname = (RelativeLayout) findViewById(R.id.userinfo_editusername);
		userinfo_changgeaccount = (RelativeLayout) findViewById(R.id.userinfo_changeaccount);
		userinfo_eidtpassword = (RelativeLayout) findViewById(R.id.userinfo_editpassword);
		userinfo_qiyId = (TextView) findViewById(R.id.userinfo_qiyid);
		userinfo_userphone = (TextView) findViewById(R.id.userinfo_userphone);
		userinfo_userNic = (TextView) findViewById(R.id.userinfo_usernic);
		userinfo_back.setOnClickListener(this);
		userinfo_userimg.setOnClickListener(this);
		userinfo_editname.setOnClickListener(this);
		userinfo_changgeaccount.setOnClickListener(this);
		userinfo_eidtpassword.setOnClickListener(this);
	}

	/**
	 * Chooses the platform from the stored last login type: QQ or Sina, and any other type leaves
	 * it null. If that platform is authorised, its stored OAuth grant is deleted. Both callbacks
	 * are empty, so the caller goes on without waiting.
	 */
	private void logout() {
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.login");
		Constants.LoginType lastLoginType = LocalStore
				.getLastLoginType(UserEditInfoActivity.this);
		SHARE_MEDIA qq = null;
		if (lastLoginType == Constants.LoginType.qq) {
			qq = SHARE_MEDIA.QQ;
		} else if (lastLoginType == Constants.LoginType.sina) {
			qq = SHARE_MEDIA.SINA;
		}

		if (OauthHelper.isAuthenticated(this, qq)) {
			mController.deleteOauth(this, qq, new SocializeListeners.SocializeClientListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(int status, SocializeEntity entity) {

				}
			});
		}
	}

	/**
	 * Creates upload/userimg under external storage if absent, points imgFile and imgUri at it,
	 * and asks the camera app to save the photo there. The same file is overwritten on each
	 * attempt, and any exception is only printed.
	 */
	protected void checkFromCamara() {
		try {
			File root = new File(Environment.getExternalStorageDirectory(),
					"/upload");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (!root.exists()) {
				root.mkdirs();
			}
			imgFile = new File(root, "userimg");

			if (!imgFile.exists()) {
				imgFile.createNewFile();
			}

			imgUri = Uri.fromFile(imgFile);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			startActivityForResult(intent, result_for_camara);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares the same target file as checkFromCamara, then goes straight to the picker with crop
	 * extras, so no separate crop step follows.
	 */
	protected void checkFromGallery() {
		try {
			File root = new File(Environment.getExternalStorageDirectory(),
					"/upload");
			if (!root.exists()) {
				root.mkdirs();
			}
			imgFile = new File(root, "userimg");

			if (!imgFile.exists()) {
				imgFile.createNewFile();
			}

			imgUri = Uri.fromFile(imgFile);
			Intent imgintent = getCropImgIntent();
			startActivityForResult(imgintent, result_for_cropimg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 is RESULT_CANCELED, so a cancelled camera or crop ends the flow here; any
		// other code is treated as done.
		if (resultCode != 0) {
			switch (requestCode) {
			// The photo is now in imgFile, so it is cropped in place and the crop result comes
			// back through the case below.
			case result_for_camara:
				try {
					cropCamaraUriImg();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Uploads whatever imgFile now holds; the returned data Intent is not read.
			case result_for_cropimg:
				try {
					if (imgUri != null) {
						UpLoadImg();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_back:
			finish();
			overridePendingTransition(R.anim.left_enteranim,
					R.anim.left_outanim);
			break;
		case R.id.userinfo_editusername:
			if (user != null) {
				Intent intent_2 = new Intent(UserEditInfoActivity.this,
						EditNicNameActivity.class);
				startActivity(intent_2);
				overridePendingTransition(R.anim.right_enteranim,
						R.anim.overrid_outanim);
			} else {
				Toast.makeText(UserEditInfoActivity.this, "您还没有登录哦！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Clears a QQ or Sina OAuth grant, then opens the login screen without finishing this
		// activity, so it stays on the back stack.
		case R.id.userinfo_changeaccount:
			logout();
			Intent intent = new Intent(UserEditInfoActivity.this,
					LoginIfengActivity.class);
			startActivity(intent);
			break;
		case R.id.userinfo_editpassword:
			if (user != null) {
				Intent intent_1 = new Intent(UserEditInfoActivity.this,
						editPassWordActivity.class);
				startActivity(intent_1);
				overridePendingTransition(R.anim.right_enteranim,
						R.anim.overrid_outanim);
			} else {
				Toast.makeText(UserEditInfoActivity.this, "您还没有登录，无法修改密码！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.userinfo_userimg:
			if (user != null) {
				checkUserImg();
			} else {
				Toast.makeText(UserEditInfoActivity.this, "需要登录才能修改头像哦",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usereditinfo_activity);
		CloseActivity.add(this);
		initDate();
	}

	/**
	 * Re-reads the id and phone from the user captured at construction on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The try block keeps a null user or a failed call from ending the activity; the exception
		// is only printed and the fields keep their layout text.
		try {

			userinfo_qiyId.setText("qy" + user.getU_id());
			String mobile = user.getMobile();
			if (mobile != null) {
				userinfo_userphone.setText(mobile);
			} else {
				userinfo_userphone.setText("您还没有绑定手机哦！");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

}
