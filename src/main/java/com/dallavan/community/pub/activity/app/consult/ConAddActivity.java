/*
 * Composes a consultation from the question text, an optional target doctor and up to MAX_PHOTO
 * photos. Photos are kept in photos as file paths. Picks made through MultiPhotoPicker and crops
 * made through PhotoPicker both return through onActivityResult, which updates the list and calls
 * showPhotos to rebuild the thumbnails. cropIndex ties a crop request to the photo it will
 * replace. submit() checks the text and starts SubmitTask, which compresses each photo and uploads
 * them as numbered file fields along with the form.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.consult.DoctorVo;
import com.dallavan.community.pub.model.photo.PhotoBean;
import com.dallavan.community.pub.util.MultiPhotoPicker;
import com.dallavan.community.pub.util.PhotoPicker;
import com.selverio.android.common.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要咨询：写下问题，可从相册加照片（点照片可裁剪，长按去掉），提交到平台。
 * 从医生详情进来时 "doctor"（DoctorVo）是所问的医生；提交成功返回 RESULT_OK。
 */
public class ConAddActivity extends BaseActivity {
    /** 一次咨询最多带的照片数 */
    public static final int MAX_PHOTO = 4;

    private TextView tvDoctor;
    private EditText etContent;
    private LinearLayout llPhotos;
    private ImageView ivAddPhoto;

    private DoctorVo doctor;
    /**
     * Paths in display order; onActivityResult adds only new, non-empty paths and stops at
     * MAX_PHOTO. The order decides the picture1..N numbering at upload.
     */
    private List<String> photos = new ArrayList<>();
    /** 正在裁剪的照片在 photos 里的位置 */
    private int cropIndex = -1;
    SubmitTask submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_add);
        doctor = (DoctorVo) getIntent().getSerializableExtra("doctor");
        findView();
        setClick();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我要咨询");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.setRefreshTextView("提交", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                submit();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        tvDoctor = (TextView) findViewById(R.id.tv_doctor);
        etContent = (EditText) findViewById(R.id.et_content);
        llPhotos = (LinearLayout) findViewById(R.id.ll_photos);
        ivAddPhoto = (ImageView) findViewById(R.id.iv_add_photo);
        if (doctor != null) {
            // e.g. name "A" and orgName "B" show "咨询医生：A（B）"; an empty orgName drops the brackets.
            tvDoctor.setText("咨询医生：" + doctor.name + (TextUtils.isEmpty(doctor.orgName) ? "" : "（" + doctor.orgName + "）"));
            tvDoctor.setVisibility(View.VISIBLE);
        } else {
            tvDoctor.setVisibility(View.GONE);
        }
    }

    private void setClick() {
        ivAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPhotos hides this button at the limit, but the click still checks the count
                // itself.
                if (photos.size() >= MAX_PHOTO) {
                    Toast.makeText(baseContext, "最多添加" + MAX_PHOTO + "张照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Asks only for the free slots, e.g. with 1 photo already added the picker allows
                // up to 3 more.
                MultiPhotoPicker.getInstance(ConAddActivity.this).openMultiPhotoPicker("照片", MAX_PHOTO - photos.size());
            }
        });
    }

    private void submit() {
        // The text is trimmed, so whitespace alone counts as empty; photos without text cannot be
        // submitted.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(baseContext, "请输入咨询内容", Toast.LENGTH_SHORT).show();
            return;
        }
        hidekybroad();
        submitTask = new SubmitTask();
        submitTask.execute(content);
    }

    /** 按 photos 重建照片缩略图 */
    private void showPhotos() {
        // The thumbnails are rebuilt from scratch each time, so the index each one captures
        // matches the list after any add, remove or crop.
        llPhotos.removeAllViews();
        int side = getResources().getDimensionPixelSize(R.dimen.consult_photo_size);
        for (int i = 0; i < photos.size(); i++) {
            final int index = i;
            ImageView iv = new ImageView(baseContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Decoded at side pixels; a path that fails to decode stays in the list and shows a
            // placeholder image.
            Bitmap bmp = ImageUtils.getBitmapForPath(photos.get(i), baseContext, side);
            if (bmp != null) {
                iv.setImageBitmap(bmp);
            } else {
                iv.setImageResource(R.drawable.pic);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.consult_photo_gap);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembered so the crop result in onActivityResult can replace this entry.
                    cropIndex = index;
                    PhotoPicker.openCropPicker(ConAddActivity.this, photos.get(index));
                }
            });
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Removing an entry shifts the later photos left; redrawing at once gives
                    // their thumbnails the updated indexes.
                    photos.remove(index);
                    showPhotos();
                    return true;
                }
            });
            llPhotos.addView(iv, lp);
        }
        // Hides the add button once MAX_PHOTO (4) photos are present.
        ivAddPhoto.setVisibility(photos.size() >= MAX_PHOTO ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that carry data are handled; a cancelled pick leaves photos
        // unchanged.
        if (requestCode == MultiPhotoPicker.REQUEST_MULTI_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            List<PhotoBean> selected = (List<PhotoBean>) data.getSerializableExtra(AblumDetailActivity.SELECTED_PHOTO);
            if (selected != null) {
                for (PhotoBean bean : selected) {
                    // e.g. with 3 photos and 2 picked, only the first new one fits; duplicates and
                    // empty paths are skipped and take no slot.
                    if (photos.size() < MAX_PHOTO && !TextUtils.isEmpty(bean.imagePath) && !photos.contains(bean.imagePath)) {
                        photos.add(bean.imagePath);
                    }
                }
            }
            showPhotos();
        } else if (requestCode == PhotoPicker.REQUEST_CROP && resultCode == 4) {
            // CropActivity 以结果码 4 交回裁好的图片
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            // The crop is applied only if a path came back and cropIndex still points into photos.
            if (!TextUtils.isEmpty(path) && cropIndex >= 0 && cropIndex < photos.size()) {
                photos.set(cropIndex, path);
                showPhotos();
            }
            // Reset whatever happened, so a stale index is never reused by a later crop result.
            cropIndex = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops an in-flight submission when the screen is destroyed.
        AsyncTaskUtil.cancelTask(submitTask);
    }

    /**
     * 提交咨询：内容和医生随表单，照片压缩后作为文件 picture1..pictureN 一起上传
     */
    private class SubmitTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<String> keys = new ArrayList<>();
            StringBuilder paths = new StringBuilder();
            for (String photo : photos) {
                // A photo whose compressed copy comes back null is skipped without leaving a gap
                // in the numbering: if the second of three fails, the other two become picture1
                // and picture2.
                String path = ImageUtils.getThumbnails(photo, "", 1);
                if (path == null) {
                    continue;
                }
                keys.add("picture" + (keys.size() + 1));
                // Paths are joined with commas in the same order as keys, so picture1 pairs with
                // the first path.
                paths.append(paths.length() > 0 ? "," : "").append(path);
            }
            ArrayList<BsoftNameValuePair> pairs = HttpApi.getInstance().getPair(
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("uid", loginUser.id),
                    new BsoftNameValuePair("doctorid", doctor == null ? null : doctor.doctorId),
                    new BsoftNameValuePair("advisory", params[0]),
                    new BsoftNameValuePair("imgtext", keys.isEmpty() ? "0" : "1"));
            // imgtext was set to "1" only when at least one photo survived compression, and
            // doctorid is null when no doctor was passed in.
            return HttpApi.getInstance().postFiles(new ResultModel<NullModel>(), "auth/doctoradvisory/addAdvisory",
                    keys.toArray(new String[keys.size()]), paths.toString(),
                    pairs.toArray(new BsoftNameValuePair[pairs.size()]));
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                Toast.makeText(baseContext, "提交成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells a caller that opened this screen for a result that a
                // consultation was added.
                setResult(RESULT_OK);
                finish();
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
