package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 用药咨询我的处方列表返回数据
 *
 */
public class RecipeVo extends BaseVo {
	/**
	 * 商户号(取全局变量sId)
	 */
	public String hosCode;
	
	/**
	 * 处方单号(公司号)
	 */
	public String cfh;
	
	/**
	 * 原处方单号(医院号)
	 */
	public String ycfh;
	
	/**
	 * 就诊科室 <字典，待定，参考门诊缴费明细code6字段>
	 */
	public String jzks;
	
	/**
	 * 就诊时间
	 */
	public String jzsj;
	
	/**
	 * 处方主诉
	 */
	public String zs;
	
	/**
	 * 处方诊断说明
	 */
	public String zdsm;
	
	/**
	 * 处方注意事项
	 */
	public String zzms;
	
	/**
	 * 处方状态
	 */
	public String cfzt;
	
	/**
	 * 住院病人编码
	 */
	public String hzdh;
	
	/**
	 * 患者姓名
	 */
	public String hzxm;
	
	/**
	 * 接收医院名称
	 */
	public String yymc;
	
	/**
	 * 医院编码
	 */
	public String yybm;
	
	/**
	 * 原处方号
	 */
	public String yycfh;
	
	/**
	 * 配送方式 UI默认到店支付
	 */
	public String psfs;
	
	/**
	 * 配送店编码
	 */
	public String psdbm;
	
	/**
	 * 配送地址
	 */
	public String psdz;
	
	/**
	 * 医生编号
	 */
	public String ysxm;
	
	/**
	 * 数据来源
	 */
	public String sjly;
	
	/**
	 * 开方时间
	 */
	public String kfsj;
	
	/**
	 * 病人信息对象
	 */
	public PatientVo patient;
	
	/**
	 * 处方明细对象列表
	 */
	public List<RecipeMedicineVo> mx;
	
	/**
	 * PatientVo is an inner class, not a static nested one. Every instance holds a reference to an
	 * enclosing RecipeVo and can only be built as recipe.new PatientVo(). Code that creates it by
	 * reflection without that outer instance finds no no-argument constructor. Flags such as
	 * pregnancy and breastFeeding are the strings "true" or "false", not booleans.
	 */
	public class PatientVo extends BaseVo{
		/**
		 * 建档时是否怀孕 String(true=怀孕 false=不怀孕)
		 */
		public String pregnancy;
		
		/**
		 * 建档时怀孕时间
		 */
		public String timeOfPreg;
		
		/**
		 * 出生日期yyyy-mm-dd
		 */
		public String birthday;
		
		/**
		 * 性别 (0=未知的性别，1=男性，2=女性）
		 */
		public String sex;
		
		/**
		 * 体重 <Number>与后台用户信息一致
		 */
		public String weight;
		
		/**
		 * 是否哺乳 String (true=是 false=否)
		 */
		public String breastFeeding;
		
		/**
		 * 就诊卡号与用户地址最后一个地址键值相关联(取全局变量sId)
		 */
		public String key;
		
		/**
		 * 注册键值时间
		 */
		public String keyDate;
		
		/**
		 * 医院就诊卡号与用户地址最后一个地址键值相关联 (取全局变量sId)
		 */
		public String patientNo;
		
		/**
		 * 公司的患者编号
		 */
		public String appMedId;
	}
}
