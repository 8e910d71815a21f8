/*
 * Serializable data holder for one contact: plain getters and setters over its fields, with the
 * list fields stored and returned as the same ArrayList objects rather than copies.
 */
package com.gallarel.sipdex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 联系人（本地通讯录或公司目录），联系人列表缓存时以序列化方式保存
 */
public class Contact implements Serializable {

    /**
     * Fixed so that cached contacts stay readable after the class is recompiled; changing it makes
     * reading previously cached lists fail with InvalidClassException, while adding or removing
     * fields with it unchanged is tolerated by Java serialization.
     */
    private static final long serialVersionUID = 4137252380912556331L;

    /**
     * Has no setter, so only the five-argument constructor gives it a value; the no-argument
     * constructor leaves it null.
     */
    private String id;
    private String name;
    /**
     * ArrayList implements Serializable, so these list fields are written out with the contact as
     * long as their elements are serializable, which String and Integer both are.
     */
    private ArrayList<String> numbers;  //联系电话
    private ArrayList<Integer> labels;  //电话类型，0 为 SIP
    private String sortKey;     //字母索引
    private String email;
    private String company;
    private String companyDepartment;
    private String companyPosition;
    private String companyAddress;
    private String personalCountry;
    private String personalCity;
    private String personalPostcode;
    private String personalAddress;

    public Contact() {
    }

    /**
     * Sets only these five fields; labels and every company and personal field stay null until
     * their setters run, so readers must handle null.
     */
    public Contact(String id, String name, ArrayList<String> numbers, String sortKey, String email) {
        this.id = id;
        this.name = name;
        this.numbers = numbers;
        this.sortKey = sortKey;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this contact and in
     * any cache written afterwards.
     */
    public ArrayList<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(ArrayList<String> numbers) {
        this.numbers = numbers;
    }

    public ArrayList<Integer> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<Integer> labels) {
        this.labels = labels;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyDepartment() {
        return companyDepartment;
    }

    public void setCompanyDepartment(String companyDepartment) {
        this.companyDepartment = companyDepartment;
    }

    public String getCompanyPosition() {
        return companyPosition;
    }

    public void setCompanyPosition(String companyPosition) {
        this.companyPosition = companyPosition;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getPersonalCountry() {
        return personalCountry;
    }

    public void setPersonalCountry(String personalCountry) {
        this.personalCountry = personalCountry;
    }

    public String getPersonalCity() {
        return personalCity;
    }

    public void setPersonalCity(String personalCity) {
        this.personalCity = personalCity;
    }

    public String getPersonalPostcode() {
        return personalPostcode;
    }

    public void setPersonalPostcode(String personalPostcode) {
        this.personalPostcode = personalPostcode;
    }

    public String getPersonalAddress() {
        return personalAddress;
    }

    public void setPersonalAddress(String personalAddress) {
        this.personalAddress = personalAddress;
    }
}
