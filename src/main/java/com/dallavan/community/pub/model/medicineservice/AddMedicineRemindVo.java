/*
 * Holds one medicine reminder and provides a deep copy, a field-by-field comparison and a copy
 * from a MedicineRemindListVo. clone writes the object into a byte array with Java serialization
 * and reads it back as a new object, so the copy shares no mutable state with the source.
 */
package com.dallavan.community.pub.model.medicineservice;

import android.text.TextUtils;

import com.dallavan.community.pub.model.base.BaseVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AddMedicineRemindVo extends BaseVo {
    public String remindId;// 提醒Id
    public int useId; //使用Id
    public String drugCode; // 药品代码
    public String drugName; // 药品名称
    public String repeatInterval; // 间隔天数
    public String remindCount; // 提醒次数
    public String days;  // 用药天数
    public String remindTime; // 提醒时间
    public String startDate; // 开始时间
    public String endDate; // 结束时间
    public String mpiId; // 家庭成员mpiid
    public String personName; // 家庭成员姓名
    public String userId; // 服药人的姓名(userid)
    public String createTime; // 创建时间
    public String remind; // 提醒类型 0:不再提醒 1:提醒
    public String status; // 使用状态 1:服药 2:未服 3:保留"
    public String frequencyType; // 频次类型
    public String avatar; // 头像
    public String idcard; // 用药人身份证号

    @Override
    public AddMedicineRemindVo clone() {
        // 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝

        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bis = null;
        ObjectOutputStream oos = null;
        ObjectInputStream ois = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // writeObject throws NotSerializableException, an IOException, if any object reached
            // from here is not serializable.
            oos.writeObject(this);

            // 将流序列化成对象
            bis = new ByteArrayInputStream(bos.toByteArray());
            ois = new ObjectInputStream(bis);
            return (AddMedicineRemindVo) ois.readObject();
        } catch (IOException e) {
            // Both catch blocks print the trace and fall through to return null.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes every stream that was opened, whether the copy succeeded or
            // not.
            try {
                if (bos != null)
                    bos.close();
                if (oos != null)
                    oos.close();
                if (bis != null)
                    bis.close();
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * This overload takes an AddMedicineRemindVo, so calls made through equals(Object), as
     * collections do, do not reach it.
     */
    public boolean equals(AddMedicineRemindVo vo) {
        boolean equal = false;
        if (vo != null) {
            if (vo instanceof AddMedicineRemindVo) {
                // Compares 17 fields with TextUtils.equals, which counts two nulls as equal;
                // avatar and idcard are not compared, so two reminders differing only there count
                // as equal.
                equal = TextUtils.equals(vo.remindId, this.remindId)
                        && vo.useId == this.useId
                        && TextUtils.equals(vo.drugCode,this.drugCode)
                        && TextUtils.equals(vo.repeatInterval,this.repeatInterval)
                        && TextUtils.equals(vo.remindCount,this.remindCount)
                        && TextUtils.equals(vo.days,this.days)
                        && TextUtils.equals(vo.remindTime,this.remindTime)
                        && TextUtils.equals(vo.startDate,this.startDate)
                        && TextUtils.equals(vo.endDate,this.endDate)
                        && TextUtils.equals(vo.mpiId,this.mpiId)
                        && TextUtils.equals(vo.drugName,this.drugName)
                        && TextUtils.equals(vo.personName,this.personName)
                        &&  TextUtils.equals(vo.userId,this.userId)
                        && TextUtils.equals(vo.frequencyType,this.frequencyType)
                        && TextUtils.equals(vo.createTime,this.createTime)
                        && TextUtils.equals(vo.remind,this.remind)
                        && TextUtils.equals(vo.status,this.status);
            }
        }
        return equal;

    }

    /**
     * Copies field references from a list entry; a null argument throws NullPointerException on
     * the first access.
     */
    public void cloneMedicineRemindListVo(MedicineRemindListVo vo) {
        this.remindId = vo.remindId;
        this.useId = vo.useId;
        this.drugCode = vo.drugCode;
        this.drugName = vo.drugName;
        this.repeatInterval = vo.repeatInterval;
        this.remindCount = vo.remindCount;
        this.days = vo.days;
        this.remindTime = vo.remindTime;
        this.startDate = vo.startDate;
        this.endDate = vo.endDate;
        this.mpiId = vo.mpiId;
        this.personName = vo.personName;
        this.userId = vo.userId;
        this.createTime = vo.createTime;
        this.remind = vo.remind;
        this.status = vo.status;
        this.frequencyType = vo.frequencyType;
        this.avatar = vo.avatar;
        // userId ends up holding vo.uId, since this assignment replaces the earlier one from
        // vo.userId.
        this.userId = vo.uId;
        this.idcard = vo.idcard;
    }

}
