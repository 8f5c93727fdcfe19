package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

/** 处方药品 */
public class RecipeMedicineVo extends BaseVo{
	/**
	 * 处方明细号 Number
	 */
	public String cfmxh;
	
	/**
	 * 药品名称
	 */
	public String ypmc;
	
	/**
	 * 药品编码
	 */
	public String ypbm;
	
	/**
	 * 规格
	 */
	public String gg;
	
	/**
	 * 数量 Number
	 */
	public String sl;
	
	/**
	 * 单价 Number
	 */
	public String dj;
	
	/**
	 * 批次
	 */
	public String pc;
	
	/**
	 * 单位
	 */
	public String dw;
	
	/**
	 * 剂量
	 */
	public String jl;
	
	/**
	 * 生产厂家
	 */
	public String sccj;
	
	/**
	 * 剂型 Number(参管理 区分注射与口服)
	 */
	public String jx;
	
	/**
	 * 可否口服
	 */
	public String sfkys;
	
	/**
	 * 可否引用数量 Number
	 */
	public String sfykc;
	
	/**
	 * 配送状态 (1=处理中 2=已完成  3=退费中  4=已退药 5=待取药 6=待配送 ; ）
	 */
	public String pszt;
	
	/**
	 * 用法
	 */
	public String yf;
	
	/**
	 * 通用名
	 */
	public String tym;
}
