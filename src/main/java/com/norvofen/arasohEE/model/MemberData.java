/*
 * Binds a member record from JSON through Gson, mapping each key to the field of the same name
 * with @SerializedName. SharedPrefData.setMemberData writes an instance as JSON under "memberdata"
 * and getMemberData reads it back. This class therefore fixes the shape of what is kept across
 * sessions. Getters and setters only copy values in and out; nothing here validates or converts
 * them.
 */
package com.norvofen.arasohEE.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberData {
    /**
     * curver, update and updatemsg are stored side by side with no check between them; update is
     * an int and reads 0 when its key is absent.
     */
    @SerializedName("curver")
    @Expose
    private String curver;
    @SerializedName("update")
    @Expose
    private int update;
    @SerializedName("updatemsg")
    @Expose
    private String updatemsg;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("enname")
    @Expose
    private String enname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("bcemail")
    @Expose
    private String bcemail;
    /**
     * profimg is kept as the String from the JSON; nothing here loads or checks it.
     */
    @SerializedName("profimg")
    @Expose
    private String profimg;
    @SerializedName("gender")
    @Expose
    private int gender;
    @SerializedName("lunar")
    @Expose
    private int lunar;
    @SerializedName("notrc")
    @Expose
    private int notrc;
    /**
     * The five sid ints (mbrsid, empsid, cmpsid, ttmsid, temsid) default to 0 when their keys are
     * absent, so a 0 cannot be told apart from a missing id.
     */
    @SerializedName("mbrsid")
    @Expose
    private int mbrsid;
    @SerializedName("empsid")
    @Expose
    private int empsid;
    @SerializedName("cmpsid")
    @Expose
    private int cmpsid;
    @SerializedName("ttmsid")
    @Expose
    private int ttmsid;
    @SerializedName("temsid")
    @Expose
    private int temsid;
    @SerializedName("pushid")
    @Expose
    private String pushid;
    @SerializedName("regdt")
    @Expose
    private String regdt;
    /**
     * MainData also has a joindt field; the two are separate copies filled from separate replies,
     * and nothing here keeps them in step.
     */
    @SerializedName("joindt")
    @Expose
    private String joindt;
    /**
     * empnum and phonenum are Strings, so leading zeros or symbols in the JSON text are kept
     * exactly as sent.
     */
    @SerializedName("empnum")
    @Expose
    private String empnum;
    @SerializedName("phonenum")
    @Expose
    private String phonenum;
    @SerializedName("author")
    @Expose
    private int author;
    /**
     * birth is a String and lunar a separate int; nothing in this class combines them.
     */
    @SerializedName("birth")
    @Expose
    private String birth;
    @SerializedName("spot")
    @Expose
    private String spot;
    /**
     * The name Strings cmpname, ttmname and temname sit beside the matching sid ints, but no code
     * here ties a name to its id.
     */
    @SerializedName("cmpname")
    @Expose
    private String cmpname;
    @SerializedName("ttmname")
    @Expose
    private String ttmname;
    @SerializedName("temname")
    @Expose
    private String temname;

    /**
     * The accessors follow a different order from the fields; Gson works on the fields, not the
     * methods, so reordering methods changes nothing in the stored JSON.
     */
    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getRegdt() {
        return regdt;
    }

    public void setRegdt(String regdt) {
        this.regdt = regdt;
    }

    public String getCurver() {
        return curver;
    }

    public void setCurver(String curver) {
        this.curver = curver;
    }

    public int getMbrsid() {
        return mbrsid;
    }

    public void setMbrsid(int mbrsid) {
        this.mbrsid = mbrsid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnname() {
        return enname;
    }

    public void setEnname(String enname) {
        this.enname = enname;
    }

    public String getUpdatemsg() {
        return updatemsg;
    }

    public void setUpdatemsg(String updatemsg) {
        this.updatemsg = updatemsg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfimg() {
        return profimg;
    }

    public void setProfimg(String profimg) {
        this.profimg = profimg;
    }

    public String getPushid() {
        return pushid;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBcemail() {
        return bcemail;
    }

    public void setBcemail(String bcemail) {
        this.bcemail = bcemail;
    }

    public String getEmpnum() {
        return empnum;
    }

    public void setEmpnum(String empnum) {
        this.empnum = empnum;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public int getLunar() {
        return lunar;
    }

    public void setLunar(int lunar) {
        this.lunar = lunar;
    }

    public int getEmpsid() {
        return empsid;
    }

    public void setEmpsid(int empsid) {
        this.empsid = empsid;
    }

    public int getCmpsid() {
        return cmpsid;
    }

    public void setCmpsid(int cmpsid) {
        this.cmpsid = cmpsid;
    }

    public int getTtmsid() {
        return ttmsid;
    }

    public void setTtmsid(int ttmsid) {
        this.ttmsid = ttmsid;
    }

    public int getTemsid() {
        return temsid;
    }

    public void setTemsid(int temsid) {
        this.temsid = temsid;
    }

    public int getAuthor() {
        return author;
    }

    public void setAuthor(int author) {
        this.author = author;
    }

    public int getNotrc() {
        return notrc;
    }

    public void setNotrc(int notrc) {
        this.notrc = notrc;
    }

    public String getSpot() {
        return spot;
    }

    public void setSpot(String spot) {
        this.spot = spot;
    }

    public String getCmpname() {
        return cmpname;
    }

    public void setCmpname(String cmpname) {
        this.cmpname = cmpname;
    }

    public String getTtmname() {
        return ttmname;
    }

    public void setTtmname(String ttmname) {
        this.ttmname = ttmname;
    }

    public String getTemname() {
        return temname;
    }

    public void setTemname(String temname) {
        this.temname = temname;
    }

    public String getJoindt() {
        return joindt;
    }

    public void setJoindt(String joindt) {
        this.joindt = joindt;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

}
