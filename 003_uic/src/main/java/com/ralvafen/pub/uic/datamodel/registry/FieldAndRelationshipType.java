/*
 * Holds the fixed catalogue of type choices offered when defining a data model: each entry pairs a
 * numeric type id with a display name, a help text and whether it is a field type or a
 * relationship type. getFieldAndRelationshipTypeList builds the catalogue once, on the first call,
 * into a static list and returns that same list afterwards. The TYPE_FIELD_ constants repeat the
 * field type ids used in the catalogue, so code can compare a stored type id against a name
 * instead of a bare number.
 */
package com.ralvafen.pub.uic.datamodel.registry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances are plain value holders; the constructor takes all four values and every setter can
 * change them later, including on catalogue entries, since the catalogue hands out its own
 * objects.
 */
public class FieldAndRelationshipType implements Serializable{

	private static final long serialVersionUID = 8365504293850201371L;

	/**
	 * Type id as stored on a field or reference; ids restart at 1 for relationships, so Text and
	 * ONE-TO-ONE both carry id 1 and only fieldOrRelationship tells them apart.
	 */
	private Long typeId;
	
	/**
	 * Short label shown for the type, such as "Date/Time" for id 6.
	 */
	private String typeName;
	
	/**
	 * Help text describing what the user can enter for this type.
	 */
	private String typeDescription;
	
	/**
	 * Holds TYPE_FIELD or TYPE_RELATIONSHIP for catalogue entries; the constructor does not check
	 * the value.
	 */
	private int fieldOrRelationship;
	
	/**
	 * Kind codes start at 1 here, while in FieldAndNodeInfo TYPE_FIELD is 0, so the two classes'
	 * kind codes cannot be compared directly.
	 */
	public final static int TYPE_FIELD = 1;
	
	/**
	 * Marks the ONE-TO-ONE and ONE-TO-MANY entries in the catalogue.
	 */
	public final static int TYPE_RELATIONSHIP = 2;
	
	//List of "Field Type"
    public final static int TYPE_FIELD_Text = 1;
	
	public final static int TYPE_FIELD_MultiLineText = 2;
	
	public final static int TYPE_FIELD_BooleanCheckBox = 3;
	
	public final static int TYPE_FIELD_Currency = 4;
	
	/**
	 * Date and DateOrTime are separate ids; by their catalogue texts only Date/Time also records a
	 * time, taking the current time when a date is picked from the popup.
	 */
	public final static int TYPE_FIELD_Date = 5;
	
	public final static int TYPE_FIELD_DateOrTime = 6;
	
	public final static int TYPE_FIELD_Year = 7;
	
	public final static int TYPE_FIELD_YearMonth = 8;
	
	public final static int TYPE_FIELD_Organization = 9;
	
	public final static int TYPE_FIELD_Email = 10;
	
	public final static int TYPE_FIELD_Number = 11;
	
	public final static int TYPE_FIELD_Percent = 12;
	
	public final static int TYPE_FIELD_Phone = 13;
	
	public final static int TYPE_FIELD_Mobile = 14;
	
	public final static int TYPE_FIELD_BankAccount = 15;
	
	public final static int TYPE_FIELD_UnitNumber = 16;
	
    /**
     * Its catalogue entry, "United Table", is described as a selection from a cascade dropdown
     * list.
     */
    public final static int TYPE_FIELD_UnitedTable = 17;
	
	public final static int TYPE_FIELD_CertificationCode = 18;
	
	public final static int TYPE_FIELD_Fax = 19;
	
	public final static int TYPE_FIELD_CodeTable = 20;
	
	public final static int TYPE_FIELD_Premium = 21;
	
	public final static int TYPE_FIELD_SumAssured = 22;
	
	public final static int TYPE_FIELD_PolicyNumber = 23;
	
	public final static int TYPE_FIELD_AgentCode = 24;
	
	public final static int TYPE_FIELD_ApplyCode = 25;
	
	public final static int TYPE_FIELD_ClaimCaseCode = 26;
	
	public final static int TYPE_FIELD_ChangeCode = 27;
	
	public final static int TYPE_FIELD_BankCode = 28;
	
	public final static int TYPE_FIELD_CreditCode = 29;
	
	/**
	 * Integer (30) is a separate id from Number (11); the catalogue texts set them apart only as
	 * any integer versus any number.
	 */
	public final static int TYPE_FIELD_Integer = 30;
	
	public final static int TYPE_FIELD_DropDown = 31;
	
	public final static int TYPE_FIELD_Zipcode=	32;
	
	public final static int TYPE_FIELD_Carnumber = 33;
	
	public final static int TYPE_FIELD_Digitstring = 34;
	
	/**
	 * 999 stands outside the consecutive run 1 to 34; the catalogue lists it last among the field
	 * types, after Digit String.
	 */
	public final static int TYPE_FIELD_Special = 999;
	
	
	/**
	 * Shared by every caller and filled lazily: it stays null until the first call of
	 * getFieldAndRelationshipTypeList and is never reassigned after that call has built it.
	 */
	private static List<FieldAndRelationshipType> fieldAndRelationshipTypeList;
	
	/**
	 * Values are stored as given, with no null or range checks, so a null typeId or an unknown
	 * kind code is accepted.
	 */
	public FieldAndRelationshipType(Long typeId, String typeName,
			String typeDescription, int fieldOrRelationship) {
		
		super();
		this.typeId = typeId;
		this.typeName = typeName;
		this.typeDescription = typeDescription;
		this.fieldOrRelationship = fieldOrRelationship;
	}

	public Long getTypeId() {
		
		return typeId;
	}

	public void setTypeId(Long typeId) {
		
		this.typeId = typeId;
	}

	public String getTypeName() {
		
		return typeName;
	}

	public void setTypeName(String typeName) {
		
		this.typeName = typeName;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public void setTypeDescription(String typeDescription) {
		
		this.typeDescription = typeDescription;
	}

	public int getFieldOrRelationship() {
		
		return fieldOrRelationship;
	}

	public void setFieldOrRelationship(int fieldOrRelationship) {
		
		this.fieldOrRelationship = fieldOrRelationship;
	}


	
	/**
	 * Synchronized on the class so that two first calls cannot both see null and build the list
	 * twice; later calls just return the same ArrayList, which all callers share and could alter.
	 */
	public static synchronized List<FieldAndRelationshipType> getFieldAndRelationshipTypeList(){
		if(fieldAndRelationshipTypeList == null){
			
			// The only reader of this private field is this synchronized method, so no caller can
			// obtain the list while it is still being filled.
			fieldAndRelationshipTypeList = new ArrayList<FieldAndRelationshipType>();
			
			/*** TYPE FIELD ***/
			
			FieldAndRelationshipType text = new FieldAndRelationshipType(new Long(
					1), "Text",
					"Allows users to enter any combination of letters and numbers.",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType multiLineText = new FieldAndRelationshipType(
					new Long(2), "MultiLine Text",
					"Allows users to enter any combination of letters and numbers.",
					FieldAndRelationshipType.TYPE_FIELD);
			
			
			FieldAndRelationshipType booleanCheckBox = new FieldAndRelationshipType(
					new Long(3), "BooleanCheckBox",
					"Allows users to select a True (checked) or False (unchecked) value.",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType currency = new FieldAndRelationshipType(
					new Long(4), "Currency",
					"Allows users to enter a dollar or other currency amount and automatically formats the field as a currency amount",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType date = new FieldAndRelationshipType(
					new Long(5), "Date", "Allows users to enter a date or pick a date from a popup calendar",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType dateAndTime = new FieldAndRelationshipType(
					new Long(6), "Date/Time",
					"Allows users to enter a date and time, or pick a date from a popup calendar. When users click a date in the popup, that date and the current time are entered into the Date/Time field.",
					FieldAndRelationshipType.TYPE_FIELD);
			
			
			FieldAndRelationshipType year =	new FieldAndRelationshipType(
					new Long(7), "Year",
					"Allows users to enter a year value",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType yearMonth = new FieldAndRelationshipType(
					new Long(8), "YearMonth",
					"Allows users to enter a year value and select a month value from dropdown list",
					FieldAndRelationshipType.TYPE_FIELD);

			FieldAndRelationshipType organization = new FieldAndRelationshipType(
					new Long(9), "Organization",
					"Allows users to select an organization from tree of organization",
					FieldAndRelationshipType.TYPE_FIELD);

			FieldAndRelationshipType email = new FieldAndRelationshipType(
					new Long(10), "Email",
					"Allows users to enter an email address. The entered address is validated to ensure that it is in the proper format",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType number = new FieldAndRelationshipType(
					new Long(11), "Number", "Allows users to enter any number.", FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType percent = new FieldAndRelationshipType(
					new Long(12), "Percent",
					"Allows users to enter a percentage number, for example, 10 and automatically adds the percent sign to the number.",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType phone = new FieldAndRelationshipType(
					new Long(13), "Phone", "Allows users to enter any phone number.",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType mobile = new FieldAndRelationshipType(
					new Long(14), "Mobile", "Allows users to enter any mobile number.",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType bankAccount = new FieldAndRelationshipType(
					new Long(15), "BankAccount", "Allows users to enter a bank account",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType unitNumber = new FieldAndRelationshipType(
					new Long(16), "Unit Number", "Allows users to enter any number with a unit sign",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType unitedTable = new FieldAndRelationshipType(
					new Long(17), "United Table", "Allows users to select a value from cascade dropdown list",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType certificationCode = new FieldAndRelationshipType(
					new Long(18), "Certification Code", "Allows users to enter a certification code",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType fax = new FieldAndRelationshipType(
					new Long(19), "Fax", "Allows users to enter a fax number",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType codeTable = new FieldAndRelationshipType(
					new Long(20), "Code Table", "Allows users to enter a value by using code table control",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType premium = new FieldAndRelationshipType(
					new Long(21), "Premium", "Allows user to enter a value of premium",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType sumAssured = new FieldAndRelationshipType(
					new Long(22), "Sum Assured", "Allows users to enter a value of sum assured",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType policyNumber = new FieldAndRelationshipType(
					new Long(23), "Policy Number", "Allows users to enter any policy number",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType agentCode = new FieldAndRelationshipType(
					new Long(24), "Agent Code", "Allows users to enter any agent code",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType applyCode = new FieldAndRelationshipType(
					new Long(25), "Apply Code", "Allows users to enter any apply code",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType claimCaseCode = new FieldAndRelationshipType(
					new Long(26), "Claim Case Code", "Allows users to enter any claim case code",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType changeCode = new FieldAndRelationshipType(
					new Long(27), "Change Code", "Allows users to enter any change code",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType bankCode = new FieldAndRelationshipType(
					new Long(28), "Bank Code", "Allows users to enter any bank code",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType creditCode = new FieldAndRelationshipType(
					new Long(29), "Credit Code", "Allows users to enter any credit code",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType integer = new FieldAndRelationshipType(
					new Long(30), "Integer", "Allows users to enter any integer",
					FieldAndRelationshipType.TYPE_FIELD);
			
			// Id 31, TYPE_FIELD_DropDown; unlike Code Table (20), its help text speaks of a custom
			// datasource defined for the dropdown.
			FieldAndRelationshipType dropDownList = new FieldAndRelationshipType(
					new Long(31), "DropDown", "Allows users to define a custom datasource for DropDown list",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType zipCode = new FieldAndRelationshipType(
					new Long(32), "Zip Code", "Allows users to enter a zip code",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType carnumber = new FieldAndRelationshipType(
					new Long(33), "Car Number", "Allows users to enter a car number",
					FieldAndRelationshipType.TYPE_FIELD);
			
			FieldAndRelationshipType Digitstring = new FieldAndRelationshipType(
					new Long(34), "Digit String", "Allows users to enter a digit string",
					FieldAndRelationshipType.TYPE_FIELD);
			
			// Uses id 999, the value of TYPE_FIELD_Special, and is still marked as a field type
			// rather than a relationship.
			FieldAndRelationshipType special = new FieldAndRelationshipType(new Long(
					999), "(Special)", "Allows users to use a special component",
					FieldAndRelationshipType.TYPE_FIELD);

			
			// Field types are added in ascending id order, 1 to 34 and then 999, so a field type
			// with id n below 35 sits at list index n - 1; for example, Email, id 10, is at index
			// 9.
			fieldAndRelationshipTypeList.add(text);
			fieldAndRelationshipTypeList.add(multiLineText);
			fieldAndRelationshipTypeList.add(booleanCheckBox);
			fieldAndRelationshipTypeList.add(currency);
			fieldAndRelationshipTypeList.add(date);
			fieldAndRelationshipTypeList.add(dateAndTime);
			fieldAndRelationshipTypeList.add(year);
			fieldAndRelationshipTypeList.add(yearMonth);
			fieldAndRelationshipTypeList.add(organization);
			fieldAndRelationshipTypeList.add(email);
			fieldAndRelationshipTypeList.add(number);
			fieldAndRelationshipTypeList.add(percent);
			fieldAndRelationshipTypeList.add(phone);
			fieldAndRelationshipTypeList.add(mobile);
			fieldAndRelationshipTypeList.add(bankAccount);
			fieldAndRelationshipTypeList.add(unitNumber);
			fieldAndRelationshipTypeList.add(unitedTable);
			fieldAndRelationshipTypeList.add(certificationCode);
			fieldAndRelationshipTypeList.add(fax);
			fieldAndRelationshipTypeList.add(codeTable);
			fieldAndRelationshipTypeList.add(premium);
			fieldAndRelationshipTypeList.add(sumAssured);
			fieldAndRelationshipTypeList.add(policyNumber);
			fieldAndRelationshipTypeList.add(agentCode);
			fieldAndRelationshipTypeList.add(applyCode);
			fieldAndRelationshipTypeList.add(claimCaseCode);
			fieldAndRelationshipTypeList.add(changeCode);
			fieldAndRelationshipTypeList.add(bankCode);
			fieldAndRelationshipTypeList.add(creditCode);
			fieldAndRelationshipTypeList.add(integer);
			fieldAndRelationshipTypeList.add(dropDownList);
			fieldAndRelationshipTypeList.add(zipCode);
			fieldAndRelationshipTypeList.add(carnumber);
			fieldAndRelationshipTypeList.add(Digitstring);
			// After this line the list holds the 35 field types.
			fieldAndRelationshipTypeList.add(special);
			
			/*** TYPE RELATIONSHIP ***/
			
			FieldAndRelationshipType one2one = new FieldAndRelationshipType(
					new Long(1), "ONE-TO-ONE", "Create a relationship that links this object to another object",
					FieldAndRelationshipType.TYPE_RELATIONSHIP);
			
			// Id 2 is the relationship code that ObjectDiagramController renders as List<...>
			// around the target node name.
			FieldAndRelationshipType one2many = new FieldAndRelationshipType(
					new Long(2), "ONE-TO-MANY",
					"Create a special type of parent-child relationship between this object",
					FieldAndRelationshipType.TYPE_RELATIONSHIP);

			// Relationship types go after all field types, at indexes 35 and 36, giving 37 entries
			// in all; a caller wanting only one kind has to filter on getFieldOrRelationship.
			fieldAndRelationshipTypeList.add(one2one);
			fieldAndRelationshipTypeList.add(one2many);
		}
		
		// Returns the shared list itself, not a copy, so every call after the first returns the
		// same object.
		return fieldAndRelationshipTypeList;
	}
}
