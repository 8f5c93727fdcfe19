package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * The user the health monitoring module measures and records for: card number and type (the
 * module's plain number codes), name, who enters the readings, mobile, age in years, birthday
 * (yyyy-MM-dd HH:mm:ss) and sex (男/女).
 */
public class UpdateBean implements Serializable {

    public String cardNo;
    public String cardType;
    public String name;
    public String inputer;
    public String mobile;
    public String age;
    public String birthday;
    public String sex;
}
