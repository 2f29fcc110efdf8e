package com.ralvafen.pub.uic.example;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's data of the sample page "policyPage" (data model PolicyModel: alias "policy", its list "insureds"),
 * a request-scoped managed bean named "policy" (META-INF/faces-config.xml). Its status "A" makes the field
 * Remark visible (visible-expression "policy.status==A").
 */
public class Policy {

	private String policyNo = "P-0001";
	private String holderName = "John Smith";
	private String status = "A";
	private String remark;
	private List<Insured> insureds = new ArrayList<Insured>();

	public Policy() {
		insureds.add(new Insured("John Smith", 42));
		insureds.add(new Insured("Mary Smith", 40));
		insureds.add(new Insured("Tom Smith", 12));
	}

	public String getPolicyNo() {
		return policyNo;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public String getHolderName() {
		return holderName;
	}

	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<Insured> getInsureds() {
		return insureds;
	}

	/** One row of the related list "insureds". */
	public static class Insured {
		private String name;
		private Integer age;

		public Insured(String name, Integer age) {
			this.name = name;
			this.age = age;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}
	}
}
