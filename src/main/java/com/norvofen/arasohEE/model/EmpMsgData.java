/*
 * Wraps one reply of EmpMsgService's list and notice calls: an int nextkey, a list of EmpMsg
 * entries under "empmsg" and a second EmpMsg list under "noticeList".
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EmpMsgData {
    @SerializedName("nextkey")
    @Expose
    private int nextkey;
    /**
     * Both lists start null and stay null when their key is missing from the reply, so check
     * before iterating; the setters store the given list itself, not a copy.
     */
    @SerializedName("empmsg")
    @Expose
    private ArrayList<EmpMsg> empmsg = null;

    @SerializedName("noticeList")
    @Expose
    private ArrayList<EmpMsg> noticeList = null;

    public ArrayList<EmpMsg> getEmpmsg() {
        return empmsg;
    }
    public void setEmpmsg(ArrayList<EmpMsg> empmsg) {
        this.empmsg = empmsg;
    }

    public int getNextkey() {
        return nextkey;
    }
    public void setNextkey(int nextkey) {
        this.nextkey = nextkey;
    }

    public ArrayList<EmpMsg> getNoticeList() {
        return noticeList;
    }
    public void setNoticeList(ArrayList<EmpMsg> noticeList) {
        this.noticeList = noticeList;
    }
}
