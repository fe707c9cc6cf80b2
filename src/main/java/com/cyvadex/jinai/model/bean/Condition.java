/*
 * Bundles a set of person attributes for Gson mapping. Age, height and sex are strings, address
 * and native place are Region references, and education, salary, industry, marital and housing
 * status are typed references. Car is an int. The class also has getters, setters and a toString
 * for logging.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

public class Condition extends BaseModel {

	@Expose
	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	/**
	 * Stored as text, so nothing here checks that the value is numeric or within a range.
	 */
	@Expose
	private String age;
	@Expose
	private Region address;
	@Expose
	private String height;
	@Expose
	private Educational educational;
	@Expose
	private Salary salary;
	@Expose
	private Industry industry;
	@Expose
	private MaritalStatus maritalStatus;
	@Expose
	private HouseStatus houseStatus;
	/**
	 * A plain int, so it reads as 0 when the source data leaves it out.
	 */
	@Expose
	private int car;
	@Expose
	private Region nativePlace;
	@Expose
	private String sex;

	public Industry getIndustry() {
		return industry;
	}

	public void setIndustry(Industry industry) {
		this.industry = industry;
	}

	public MaritalStatus getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(MaritalStatus maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public HouseStatus getHouseStatus() {
		return houseStatus;
	}

	public void setHouseStatus(HouseStatus houseStatus) {
		this.houseStatus = houseStatus;
	}

	/**
	 * An explicit no-argument constructor, so reflective builders such as Gson can create empty
	 * instances and fill the fields afterwards.
	 */
	public Condition() {

	}

	public int getCar() {
		return car;
	}

	public void setCar(int car) {
		this.car = car;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public Region getAddress() {
		return address;
	}

	public void setAddress(Region address) {
		this.address = address;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public Educational getEducational() {
		return educational;
	}

	public void setEducational(Educational educational) {
		this.educational = educational;
	}

	public Salary getSalary() {
		return salary;
	}

	public void setSalary(Salary salary) {
		this.salary = salary;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Region getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(Region nativePlace) {
		this.nativePlace = nativePlace;
	}

	/**
	 * Joins every field into one string, printing nested objects through their own toString and
	 * null fields as null; nativePlace is printed right after address, not in declaration order.
	 */
	@Override
	public String toString() {
		return "Condition [id=" + id + ", age=" + age + ", address=" + address
				 + ", nativePlace=" + nativePlace + ", height=" + height + ", educational=" + educational + ", salary="
				+ salary + ", industry=" + industry + ", maritalStatus=" + maritalStatus
				+ ", houseStatus=" + houseStatus + ", car=" + car + ", sex=" + sex + "]";
	}

}
