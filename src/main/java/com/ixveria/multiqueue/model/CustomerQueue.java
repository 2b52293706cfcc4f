/*
 * Plain data holder for a queue request. It holds q, a system id, a password and a reason, all set
 * by the constructor, plus a number that starts as null and is filled in only through setQNumber.
 * The getters and setters read or replace single fields without any checks.
 */
package com.ixveria.multiqueue.model;

public class CustomerQueue {

    /**
     * Boxed Integer, so an unassigned number stays null instead of defaulting to 0.
     */
    private Integer qNumber;
    private String q;
    private String systemid;
    private String password;
    private String reason;


    public CustomerQueue(String q, String id, String password, String reason) {
        this.q = q;
        this.systemid = id;
        this.password = password;
        this.reason = reason;
    }

    public Integer getQNumber() {
        return qNumber;
    }

    public void setQNumber(Integer qNumber) {
        this.qNumber = qNumber;
    }


    public String getQLetter() {
        return q;
    }

    public void setQLetter(String q) {
        this.q = q;
    }

    public String getQReason() {
        return reason;
    }

    public void setQReason(String reason) {
        this.reason = reason;
    }

    public String getSystemID() {
        return systemid;
    }

    public void setSystemID(String id) {
        this.systemid = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
