/*
 * Recharge history for one patient, holding summary fields and a jkjllist of
 * RechargePayHistoryChildVo entries; convert flattens that list into RechargePayVo rows.
 */
package com.dallavan.community.pub.model.recharge;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.ArrayList;
import java.util.List;

public class RechargePayHistoryVo extends BaseVo {
	public String patientName; // 住院人姓名ZYRXM
    public String finishTime; // 日期
    public String payTypeText; // 充值方式
    public String totalFee; // 总费用
    public String jkje; // 金额
    public String jkrq; // 日期
    public String sjhm; // 电话
    public String jkfsname; // 缴款方式名称
    public String jkfs; // 缴款方式
    public String orgId;
    public String hosname;
	public String zyh;
	public String mzhm;
	public String zyhm;
	public String brxm; // 病人姓名
	
	public List<RechargePayHistoryChildVo>jkjllist ;
	
    /**
     * Builds one RechargePayVo per entry, in list order, taking date, amount and method name from
     * the entry and the patient name from this object's brxm. An empty jkjllist gives an empty
     * list, and a null one throws NullPointerException.
     */
    public List<RechargePayVo> convert(){
        List<RechargePayVo>list = new ArrayList<RechargePayVo>();
        for (RechargePayHistoryChildVo vo:jkjllist){
        	RechargePayVo obj = new RechargePayVo();
        	obj.finishTime = vo.jkrq;
        	obj.totalFee = vo.jkje;
        	obj.payTypeText = vo.jkfsname;
        	obj.patientName = brxm;
            list.add(obj);
        }
        return list;
    }
}
