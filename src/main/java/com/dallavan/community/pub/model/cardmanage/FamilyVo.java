/*
 * A family member: UserInfoVo plus relation, name, birth time in milliseconds and selection flags,
 * with equality decided by mpiId alone.
 */
package com.dallavan.community.pub.model.cardmanage;

/**
 * 一个家庭中，家庭成员对象
 */
public class FamilyVo extends UserInfoVo {
    public String relation;//关系
    public String name;//个人名称
    public long birthdate;//出生日期（毫秒）

    public boolean isSelected;//是否已选中

    //是否已注册
    public Boolean registered = false;
    public  boolean isChoosed =false;


    @Override
    public boolean equals(Object obj) {
        return this.mpiId.equals(((FamilyVo)obj).mpiId);
    }
}
