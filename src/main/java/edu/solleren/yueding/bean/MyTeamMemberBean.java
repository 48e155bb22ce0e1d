/*
 * Plain holder for one team member's real name, gender, ID number and phone number. All four are
 * strings with no format checks, so leading zeros and separators in the numbers are kept as given.
 */
package edu.solleren.yueding.bean;

public class MyTeamMemberBean {

    private String realName;
    private String gender;
    private String idNumber;
    private String phoneNumber;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
