/*
 * Shows the patient's name, ID-card number and a Code 128 barcode of that number, and opens the
 * payment record screens. The patient is the "familyVo" argument if one was passed, otherwise
 * loginUser. initData copies the number, name, sex and age into fields that onCreateView and the
 * barcode preview read. Tapping the barcode opens CardCodePreViewDialog with a larger barcode. The
 * two record rows start PMAlreadyPayRecordActivity with a type string plus the hospital and family
 * member taken from the arguments.
 */
package com.dallavan.community.pub.fragment.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.PMAlreadyPayRecordActivity;
import com.dallavan.community.pub.dialog.CardCodePreViewDialog;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.my.HosVo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Calendar;

/**
 * 已缴费：就诊人的条码（点击放大预览），今日支付记录和历史记录入口
 */
public class PMAlreadyPayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These display strings are sent as the "type" extra, so the record screen receives the label
     * text itself.
     */
    public static final String TYPE_TODAY = "今日支付记录";
    public static final String TYPE_HISTORY = "历史记录";

    private View mView;
    public HosVo hosVo;
    FamilyVo familyVo;//选择的家庭成员
    private ImageView iv_barcodes;
    /**
     * Filled by initData; all four stay null when there is neither a familyVo nor a loginUser.
     */
    private String number, name, sex, age;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pm_alreadypay, container, false);
        // Both arguments are optional; without them hosVo and familyVo stay null and the login
        // user is used.
        if (getArguments() != null) {
            hosVo = (HosVo) (getArguments().getSerializable("hosVo"));
            familyVo = (FamilyVo) (getArguments().getSerializable("familyVo"));
        }
        // Must run before the text views and barcode below are set, since they read number and
        // name.
        initData();
        mView.findViewById(R.id.rl_today_pay).setOnClickListener(this);
        mView.findViewById(R.id.rl_history_pay).setOnClickListener(this);
        iv_barcodes = (ImageView) mView.findViewById(R.id.iv_barcodes);
        iv_barcodes.setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.tv_name)).setText(name);
        ((TextView) mView.findViewById(R.id.tv_cardnumber)).setText(number);
        // No barcode is drawn for an empty or null number.
        if (!TextUtils.isEmpty(number)) {
            iv_barcodes.setImageBitmap(createBarcode(number, 600, 160));
        }
        return mView;
    }

    /**
     * 就诊人：选择的家庭成员，否则是登录用户
     */
    private void initData() {
        if (familyVo != null) {
            number = familyVo.idcard;
            name = familyVo.personName;
            sex = familyVo.sexcode;
            age = getAge(familyVo.dob);
        } else if (loginUser != null) {
            number = loginUser.idcard;
            name = loginUser.realname;
            // The login user's sexcode goes through String.valueOf here, while a family member's
            // sexcode is used as it is.
            sex = String.valueOf(loginUser.sexcode);
            age = "";
            // age stays empty unless birthdate is a positive millisecond time; only its calendar
            // year is passed on to getAge.
            if (loginUser.birthdate > 0) {
                Calendar birth = Calendar.getInstance();
                birth.setTimeInMillis(loginUser.birthdate);
                age = getAge(String.valueOf(birth.get(Calendar.YEAR)));
            }
        }
    }

    /**
     * @param dob yyyy 开头的出生日期
     */
    private String getAge(String dob) {
        // Null input or input shorter than four characters gives an empty age rather than an
        // error.
        if (dob == null || dob.length() < 4) {
            return "";
        }
        try {
            // Only the first four characters are read and only years are compared, so month and
            // day play no part: a dob whose year is 30 before the current year gives 30岁 whatever
            // the birthday.
            int year = Integer.parseInt(dob.substring(0, 4));
            return (Calendar.getInstance().get(Calendar.YEAR) - year) + "岁";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 把号码画成 Code 128 条码
     */
    public static Bitmap createBarcode(String content, int width, int height) {
        try {
            // w and h are read back from the matrix rather than reusing width and height, so the
            // pixel buffer matches what was actually encoded.
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major layout: pixel (x, y) sits at y * w + x, the order setPixels
                    // expects with a stride of w.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_today_pay:
                openRecord(TYPE_TODAY);
                break;
            case R.id.rl_history_pay:
                openRecord(TYPE_HISTORY);
                break;
            case R.id.iv_barcodes:
                if (!TextUtils.isEmpty(number)) {
                    // Builds a 4x4 bitmap filled with the white color resource and passes it to
                    // the preview dialog, together with an 800x220 barcode and the patient's name,
                    // sex and age.
                    Bitmap bg = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
                    bg.eraseColor(getResources().getColor(R.color.white));
                    new CardCodePreViewDialog(getActivity(), number, createBarcode(number, 800, 220), null, bg, name, sex, age).show();
                }
                break;
        }
    }

    private void openRecord(String type) {
        Intent intent = new Intent(getActivity(), PMAlreadyPayRecordActivity.class);
        intent.putExtra("type", type);
        // familyVo is null when the login user is the patient; hosVo is whatever the arguments
        // held, possibly null.
        intent.putExtra("vo", hosVo);
        intent.putExtra("familyVo", familyVo);
        startActivity(intent);
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }
}
