/*
 * Holds a patient profile and converts it to and from JSON. buideJson reads the personal, address
 * and certificate keys into string fields, and each field keeps its default, mostly an empty
 * string, when its key is missing or null. toJson writes the same top-level fields back, plus a
 * nested certificate. The sex helpers turn codes into labels and back. cardtype, idcard, realname,
 * mobile, the address Text fields and the body and habit fields are neither read nor written by
 * these two methods.
 */
package com.dallavan.community.pub.model.cardmanage;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.model.base.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人用户对象
 */
public class UserInfoVo extends BaseVo {

    public String cardtype;

    public String idcard;

    public String realname;
    public String uid;
    public String fid;
    public String id;
    public String activated;//是否激活


    public String personName = "";
    public String mpiId = "";// 就诊人ID
    public String sex = "";// 就诊人性别 1：男性、2：女性
    /**
     * Has no default and starts null, so it must be set before getSexValueCode or getSexValueInt
     * is called.
     */
    public String sexcode;// 就诊人性别 1：男性、2：女性
    public String dob = "";// 就诊人出生日期时间格式：yyyy-MM-dd
    public String phoneNo = "";// 联系电话
    public String mobile;
    public String avatar = "";// 用户头像ID
    public String nation = "";// 就诊人民族 1：汉族、2：少数民族
    public String nationality = "";// 就诊人国籍 1：中国、2：其他
    public String education = "";// 就诊人学历 1：小学、2：初中、3：高中、4：大专、5：本科、6：硕士、7：博士
    public String income = "";// 就诊人年收入 1：0万~5万、2：5万~10万、3：10万~20万、4：20万~50万、5：50万以上
    public String bloodType = "";// 血型 1：A、2：B、3：AB、4：O、5：其他、6：未知
    public String rhBloodType = "";// Rh血型，1：阴性、2：阳性
    public String maritalStatus = "";// 婚姻状况 1：未婚、2：已婚、3：离婚、4：丧偶、5：未知
    public String insuranceType = "";// 医保类型 1：城镇企业职工医疗保险、2：城镇居民基本医疗保险、3：新型农村合作医疗保险、4：无保险、5：未知
    public String houseHold = "";// 户籍类型 1：非农、2：农业
    public String province = "";// 户口所在地省份
    public String city = "";// 户口所在地城市
    public String district = "";// 户口所在地区县
    public String street = "";// 户口所在地街道
    public String address = "";// 户口所在地详细地址

    public String provinceText = "";// 户口所在地省份
    public String cityText = "";// 户口所在地城市
    public String districtText = "";// 户口所在地区县
    public String streetText = "";// 户口所在地街道

    /**
     * Starts as an empty CertificateVo, so toJson can read its fields before any certificate has
     * been parsed.
     */
    public CertificateVo certificate = new CertificateVo();// 证件信息

    public String weight = "";//体重
    public String height = "";//身高
    public String profession = "";//职业1：在岗人员、2：退休人员、3：学生及儿童、4：失业/无业人员、5：其他
    public String exerciseHabits = "";//锻炼习惯0：禁止、1：偶尔活动（每月2-3次）、2：每周1-2次、3：每周3-5次、4：每周5-7次，1、2、3、4可多选
    public String drinkingHabits = "";//饮酒习惯0：不喝、1：偶尔（每月少于2次）、2：经常（不应酬天天喝）、3：天天（应酬天天喝）
    public String smokingHabits = "";//吸烟习惯0：不吸、1：偶尔、2：经常、3：天天
    public String dietHabits = "";//饮食习惯1：荤素均衡、2：荤为主、3：素为主
    public UserInfoVo(){

    }

    /**
     * Checks only the last character: "1" gives 男, "2" gives 女, and anything else, including the
     * empty default, gives an empty string; "11" also gives 男.
     */
    public String getSexValue() {
        String value = "";
        if (this.sex.endsWith("1")) {
            value = "男";
        } else if (this.sex.endsWith("2")) {
            value = "女";
        }
        return value;
    }

    /**
     * Same rule as getSexValue but applied to sexcode, so "2" gives 女 and "12" also gives 女.
     */
    public String getSexValueCode() {
        String value = "";
        if (this.sexcode.endsWith("1")) {
            value = "男";
        } else if (this.sexcode.endsWith("2")) {
            value = "女";
        }
        return value;
    }

    /**
     * Reverses getSexValueCode by reading a label in sexcode: "男" gives "1", "女" gives "2", and
     * any other value gives an empty string.
     */
    public String getSexValueInt() {
        String value = "";
        if (this.sexcode.endsWith("男")) {
            value = "1";
        } else if (this.sexcode.endsWith("女")) {
            value = "2";
        }
        return value;
    }

    /**
     * A JSONException is printed and swallowed, so keys read before the failure keep their new
     * values and later keys stay as they were.
     */
    @Override
    public void buideJson(JSONObject job) {
        try {
            if (!job.isNull("personName")) {
                personName = job.getString("personName");
            }
            if (!job.isNull("mpiId")) {
                mpiId = job.getString("mpiId");
            }
            if (!job.isNull("sex")) {
                sex = job.getString("sex");
            }
            // Only a non-empty dob replaces the old value, so an empty string in the JSON keeps
            // the earlier dob; for the other keys an empty string does overwrite.
            if (!job.isNull("dob")) {
                if (!StringUtil.isEmpty(job.getString("dob"))) {
                    dob = job.getString("dob");
                }
            }
            if (!job.isNull("phoneNo")) {
                phoneNo = job.getString("phoneNo");
            }
            if (!job.isNull("avatar")) {
                avatar = job.getString("avatar");
            }
            if (!job.isNull("nation")) {
                nation = job.getString("nation");
            }
            if (!job.isNull("nationality")) {
                nationality = job.getString("nationality");
            }
            if (!job.isNull("education")) {
                education = job.getString("education");
            }
            if (!job.isNull("income")) {
                income = job.getString("income");
            }
            if (!job.isNull("bloodType")) {
                bloodType = job.getString("bloodType");
            }
            if (!job.isNull("rhBloodType")) {
                rhBloodType = job.getString("rhBloodType");
            }
            if (!job.isNull("maritalStatus")) {
                maritalStatus = job.getString("maritalStatus");
            }
            if (!job.isNull("insuranceType")) {
                insuranceType = job.getString("insuranceType");
            }
            if (!job.isNull("houseHold")) {
                houseHold = job.getString("houseHold");
            }
            if (!job.isNull("province")) {
                province = job.getString("province");
            }
            if (!job.isNull("district")) {
                district = job.getString("district");
            }
            if (!job.isNull("city")) {
                city = job.getString("city");
            }
            if (!job.isNull("street")) {
                street = job.getString("street");
            }
            if (!job.isNull("address")) {
                address = job.getString("address");
            }

            // A fresh CertificateVo replaces the old one, so a certificate key missing from the
            // nested object resets to an empty string instead of keeping the earlier value.
            if (!job.isNull("certificate")) {
                JSONObject jsonObject = job.getJSONObject("certificate");
                certificate = new CertificateVo();
                certificate.buideJson(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toJsonString() {
        return super.toJsonString();
    }

    /**
     * 将对象专程JSON对象
     *
     * @return
     */
    @Override
    public JSONObject toJson() {
        // Every field is put even when empty, so with the empty-string defaults all twenty
        // top-level keys appear. A field set to null is left out, because org.json's put removes
        // the key for a null value.
        JSONObject ob = new JSONObject();
        try {
            ob.put("mpiId", mpiId);
            ob.put("personName", personName);
            ob.put("sex", sex);
            ob.put("dob", dob);
            ob.put("phoneNo", phoneNo);
            ob.put("avatar", avatar);
            ob.put("nation", nation);
            ob.put("nationality", nationality);
            ob.put("education", education);
            ob.put("income", income);
            ob.put("bloodType", bloodType);
            ob.put("rhBloodType", rhBloodType);
            ob.put("maritalStatus", maritalStatus);
            ob.put("insuranceType", insuranceType);
            ob.put("houseHold", houseHold);
            ob.put("province", province);
            ob.put("city", city);
            ob.put("district", district);
            ob.put("street", street);
            ob.put("address", address);
            // The nested object carries only number, type and source, so the two Text fields that
            // CertificateVo.buideJson reads are not written back; certificate must not be null
            // here.
            JSONObject ob1 = new JSONObject();
            ob1.put("certificateNo", certificate.certificateNo);
            ob1.put("certificateType", certificate.certificateType);
            ob1.put("source", certificate.source);
            ob.put("certificate", ob1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }
}
