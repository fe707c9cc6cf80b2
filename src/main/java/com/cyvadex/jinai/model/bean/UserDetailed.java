/*
 * Full member profile as parsed by Gson, returned by LoginResponse, SomeOneResponse,
 * SetpasswordResponse and FillInformationResponse alike. Fields with setters can be edited in
 * place on a held instance, while fields with getters only keep their parsed values until a fresh
 * profile is parsed. Identity rests on id alone through equals and hashCode, so two copies of one
 * member fetched at different times compare equal.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;
import com.cyvadex.jinai.model.BaseModel;

/**
 * 用户详细信息
 */
public class UserDetailed extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Sole key for equals and hashCode; setId changes the hash, so an instance must not be
	 * re-keyed while it sits in a HashSet or serves as a HashMap key.
	 */
	@Expose
	private int id;
	/**
	 * The session id has no setter and keeps its parsed value.
	 */
	@Expose
	private String sessionid;
	@Expose
	private String password;
	/**
	 * Status is read-only here, an int that Gson leaves at 0 when the key is absent.
	 */
	@Expose
	private int status;
	@Expose
	private String nickname;
	@Expose
	private String realname;
	@Expose
	private String headimg;
	@Expose
	private String sex;
	/**
	 * Age has no setter, so changing the birthday through setBirthday leaves it unchanged until a
	 * new profile is parsed.
	 */
	@Expose
	private int age;
	@Expose
	private String birthday;
	/**
	 * Height is kept as text, unlike age, which is an int.
	 */
	@Expose
	private String height;
	/**
	 * Address and nativePlace share the Region type but are separate objects that are set
	 * independently.
	 */
	@Expose
	private Region address;
	@Expose
	private Region nativePlace;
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
	 * An int, so Gson expects a JSON number here and not a boolean.
	 */
	@Expose
	private int car;
	@Expose
	private String school;
	@Expose
	private String work;
	@Expose
	private String position;
	/**
	 * Company has a getter only, unlike school, work and position, which can be edited.
	 */
	@Expose
	private Company company;
	@Expose
	private String qq;
	@Expose
	private String monologue;
	@Expose
	private String tag;
	/**
	 * Coin has a setter, so the balance held in memory can differ from the server's until the
	 * profile is fetched again.
	 */
	@Expose
	private int coin;
	@Expose
	private int service;
	/**
	 * Of the counters, only atteCount has a setter; fansCount, visitorCount and giftCoinCount keep
	 * their parsed values.
	 */
	@Expose
	private int atteCount;
	@Expose
	private int fansCount;
	@Expose
	private int visitorCount;
	@Expose
	private int giftCoinCount;
	/**
	 * Distance is a read-only int with no setter.
	 */
	@Expose
	private int distance;
	/**
	 * A boolean with a setter, so this flag can be toggled on the held copy without a new fetch.
	 */
	@Expose
	private boolean attention;
	@Expose
	private String alipayAccount;
	@Expose
	private String alipayName;
	/**
	 * Account has a getter only, while condition and deadline can be replaced through their
	 * setters.
	 */
	@Expose
	private Account account;
	@Expose
	private Condition condition;
	@Expose
	private Deadline deadline;
	@Expose
	private PersonageVideoDetailed perVideo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getPassword() {
		return password;
	}

	public int getStatus() {
		return status;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public Region getAddress() {
		return address;
	}

	public void setAddress(Region address) {
		this.address = address;
	}

	public Region getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(Region nativePlace) {
		this.nativePlace = nativePlace;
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

	public int getCar() {
		return car;
	}

	public void setCar(int car) {
		this.car = car;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Company getCompany() {
		return company;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMonologue() {
		return monologue;
	}

	public void setMonologue(String monologue) {
		this.monologue = monologue;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getService() {
		return service;
	}

	public void setService(int service) {
		this.service = service;
	}

	public int getAtteCount() {
		return atteCount;
	}

	public void setAtteCount(int atteCount) {
		this.atteCount = atteCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getVisitorCount() {
		return visitorCount;
	}

	public int getGiftCoinCount() {
		return giftCoinCount;
	}

	public int getDistance() {
		return distance;
	}

	public boolean isAttention() {
		return attention;
	}

	public void setAttention(boolean attention) {
		this.attention = attention;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public String getAlipayName() {
		return alipayName;
	}

	public void setAlipayName(String alipayName) {
		this.alipayName = alipayName;
	}

	public Account getAccount() {
		return account;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public Deadline getDeadline() {
		return deadline;
	}

	public void setDeadline(Deadline deadline) {
		this.deadline = deadline;
	}

	public PersonageVideoDetailed getPerVideo() {
		return perVideo;
	}

	/** 同一会员（id相同）即相等：列表据此找回从资料页带回的会员 */
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false; an instance of a subclass
		// with the same id also counts as equal.
		return o instanceof UserDetailed && ((UserDetailed) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returning the id keeps hashCode consistent with equals: two profiles with id 42 but
		// different nicknames are equal and both hash to 42, so a HashSet keeps only the first.
		return id;
	}

}
