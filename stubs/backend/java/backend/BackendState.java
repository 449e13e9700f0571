// Stand-in replacement of the app's backend for local runs and tests: not the real server.
// In-memory state (members, employees, commutes, leave, applications, messages) plus one
// handler per /android/*.jsp endpoint. Fixed data (companies, teams, join codes, areas,
// holidays, notices, banners, approver) comes from /backend-data.json.
// Also a plain stand-in of Naver's profile service (/v1/nid/me): it answers for the access
// tokens that the Naver login stand-in issues (OAuthLogin.TOKEN_PREFIX + the account as
// URL-safe Base64 JSON {"id","email","name"}), reading the account back from the token; any
// other token gets Naver's authentication error (resultcode "024").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.BackendServer.GSON;

final class BackendState {

    static final String NO_DATE = "1900-01-01";
    static final String DEFAULT_PROFIMG = "img_photo_default";
    static final String HOME_AREA_NAME = "재택근무지";
    private static final DateTimeFormatter DT_SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DT_MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    // ---------------------------------------------------------------------------------------
    // data file model (field names = keys of backend-data.json)

    static final class Data {
        String curver = "1.0.0", minver = "", updatemsg = "";  // update 1 below minver
        String masterPassword = "";
        List<Company> companies = new ArrayList<>();
        List<Notice> masterNotices = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
    }

    static final class Company {
        int sid;
        String name = "";
        String starttm = "09:00", endtm = "18:00";
        int wk52h, stAnual, stDAnual, anualddctn1, anualddctn2, anualddctn3;
        int dayAnualLimit;          // max people on leave per day, 0 = unlimited
        int homeLocscope = 100;     // radius (m) given to a registered home GPS area
        String hidebn = NO_DATE, hidebnm = NO_DATE, multicmtarea = NO_DATE;
        Approver approver;
        List<Team> teams = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<Holiday> holidays = new ArrayList<>();
        List<String> notdays = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();  // copied to every employee who joins
    }

    static final class Team { int sid, ttmsid; String name = "", code = "", ttmname = ""; }
    static final class Approver { int sid; String name = "", spot = ""; }
    static final class Area {
        int sid, cmtarea, locscope;
        String name = "", wifinm = "", wifimac = "", wifiip = "", loclat = "", loclong = "", beacon = "";
    }
    static final class Holiday { int sid, rptsetting; String holinm = "", holidt = ""; }
    static final class Notice { int sid; String title = "", content = "", regdt = ""; }
    static final class Banner { String img = "", link = ""; }
    static final class Msg {
        int sid, empsid, type, extsid, read;
        String title = "", msg = "", name = "", spot = "", tname = "", enname = "", profimg = DEFAULT_PROFIMG, regdt = "";
    }

    // ---------------------------------------------------------------------------------------
    // runtime records

    static final class Member {
        int sid, gender, lunar, empsid, cmpPush = 1, aprPush = 1, anlPush = 1;
        String platform = "email", pid = "", email = "", pw = "", name = "", phone = "", enname = "", bcemail = "",
                empnum = "", birth = NO_DATE, profimg = DEFAULT_PROFIMG, pushid = "", regdt = "", model = "", osvs = "", appvs = "";
    }
    static final class Emp {
        int sid, mbrsid, cmpsid, temsid, notrc, author, addmin, usemin;
        String joindt = NO_DATE, spot = "";
        List<Area> areas = new ArrayList<>();
        Home home;
    }
    static final class Home { int sid, status, cmtarea; String wifinm = "", wifimac = "", wifiip = "", loclat = "", loclong = "", locaddr = ""; }
    static final class Cmt { int sid, empsid; LocalDateTime start, end; String areaIn = "", areaOut = ""; }
    static final class Leave {
        int sid, empsid, type, ddctn, diffmin, status, anlsid, batch;
        boolean autoRejected;       // rejected by the system: its status names no approver
        String aprdt = "", std = "", etd = "", stm = "", etm = "", reason = "";
        List<Sub> subs = new ArrayList<>();
    }
    static final class Sub { int subsid, type, ddctn; String aprdt = "", stm = "", etm = ""; }
    static final class Apply { int sid, empsid, type, diffmin, status, aplsid; String aprdt = "", stm = "", etm = "", place = "", reason = ""; }

    record Day(LocalDate d, int type) { }
    record CodeHit(Company c, Team t) { }

    private final Data data;
    private final Path photoDir;
    private final String masterHash;
    private int seq = 1000;  // every id made at run time; ids in the data file stay below it
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<Integer, Emp> emps = new LinkedHashMap<>();
    private final Map<Integer, Cmt> cmts = new LinkedHashMap<>();
    private final Map<Integer, Leave> leaves = new LinkedHashMap<>();
    private final Map<Integer, Apply> applies = new LinkedHashMap<>();
    private final Map<Integer, Msg> msgs = new LinkedHashMap<>();

    BackendState(Data data, Path photoDir) {
        this.data = data == null ? new Data() : data;
        this.photoDir = photoDir;
        String mp = this.data.masterPassword;
        this.masterHash = mp == null || mp.isEmpty() ? null : sha1(mp);
    }

    void register(Map<String, BackendServer.Handler> m) {
        m.put("banner_list.jsp", r -> o("banner", arr(data.banners.stream().map(b -> o("img", b.img, "link", b.link)).collect(Collectors.toList()))));
        m.put("reg_mbr.jsp", this::regMbr);
        m.put("reg_mbr4google.jsp", r -> regPlatform(r, "google", "GID"));
        m.put("reg_mbr4naver.jsp", r -> regPlatform(r, "naver", "NID"));
        m.put("reg_mbr4kakao.jsp", r -> regPlatform(r, "kakao", "KID"));
        m.put("reg_mbr4apple.jsp", r -> regPlatform(r, "apple", "FID"));
        m.put("mod_mbr_info.jsp", this::modMbrInfo);
        m.put("mod_password.jsp", this::modPassword);
        m.put("upload_mbrphoto.jsp", this::uploadPhoto);
        m.put("set_mbr_addinfo.jsp", this::setMbrAddInfo);
        m.put("secede_mbr.jsp", this::secede);
        m.put("set_pushid.jsp", this::setPushId);
        m.put("check_mbr.jsp", this::checkMbr);
        m.put("check_mbr4googleNew.jsp", r -> checkPlatform(r, "google", "GID"));
        m.put("check_mbr4kakao.jsp", r -> checkPlatform(r, "kakao", "KID"));
        m.put("check_mbr4naver.jsp", r -> checkPlatform(r, "naver", "NID"));
        m.put("check_mbr4apple.jsp", r -> checkPlatform(r, "apple", "FID"));
        m.put("check_mst.jsp", this::checkMst);
        m.put("v1/nid/me", this::naverProfile);
        m.put("search_email.jsp", this::searchEmail);
        m.put("search_password.jsp", this::searchPassword);
        m.put("u/reg_applyapr.jsp", this::regApply);
        m.put("u/get_applyaprlist.jsp", this::applyList);
        m.put("u/del_applyapr.jsp", r -> delApply(r.i("APRSID"), r.i("EMPSID")));
        m.put("u/get_applyapr_status.jsp", r -> {
            Apply a = applies.get(r.i("APRSID"));
            return a == null ? aprStatus(0, 0, 0) : aprStatus(a.empsid, a.aplsid, a.status);
        });
        m.put("u/get_holiday_list.jsp", r -> o("holiday", arr(holidaysIn(company(r.i("CMPSID")), month(r.url("YM"))))));
        m.put("u/get_day_applylist.jsp", this::dayApplyList);
        m.put("u/reg_anualaprNew.jsp", this::regAnual);
        m.put("u/reg_anualapr_batchNew.jsp", this::regAnualBatch);
        m.put("u/get_anualaprlist.jsp", this::anualList);
        m.put("u/del_anualapr.jsp", r -> delAnual(r.i("ANRSID"), r.i("EMPSID")));
        m.put("u/get_anualapr_status.jsp", r -> {
            Leave l = leaves.get(r.i("ANRSID"));
            return l == null ? aprStatus(0, 0, 0) : aprStatus(l.empsid, l.autoRejected ? 0 : l.anlsid, l.status);
        });
        m.put("u/get_holi_anuallist.jsp", this::holiAnualMonth);
        m.put("u/get_day_anuallist.jsp", r -> dayAnual(r, false));
        m.put("u/get_day_teamanuallist.jsp", r -> dayAnual(r, true));
        m.put("u/get_workstatus.jsp", this::workStatus);
        m.put("u/go_work2.jsp", this::goWork);
        m.put("u/leave_work2.jsp", this::leaveWork);
        m.put("u/get_remainmin.jsp", r -> result(remain(emp(r))));
        m.put("u/set_emp_addinfo.jsp", this::setEmpAddInfo);
        m.put("u/get_main2.jsp", this::main);
        m.put("u/get_homecmtarea.jsp", r -> homeJson(emp(r).home));
        m.put("u/reg_homecmtarea.jsp", this::regHome);
        m.put("u/apply_del_homecmtarea.jsp", this::delHome);
        m.put("m/emp_cmtlist.jsp", this::cmtList);
        m.put("u/get_mbrpush_user.jsp", r -> {
            Member mb = members.get(r.i("MBRSID"));
            return mb == null ? o("cmpuser", 0, "anluser", 0, "apruser", 0)
                    : o("cmpuser", mb.cmpPush, "anluser", mb.anlPush, "apruser", mb.aprPush);
        });
        m.put("u/set_mbrpush_user.jsp", this::setPush);
        m.put("m/cmp_holidaylist.jsp", r -> o("cmpholiday", arr(company(r.i("CMPSID")).holidays.stream()
                .map(h -> o("sid", h.sid, "holinm", h.holinm, "holidt", h.holidt, "rptsetting", h.rptsetting))
                .collect(Collectors.toList()))));
        m.put("u/get_cmptem_name.jsp", r -> {
            CodeHit hit = byCode(r.b64("CODE"));
            return o("result", hit == null ? "" : (hit.c().name + " " + hit.t().name).trim());
        });
        m.put("u/join_cmpny.jsp", this::joinCmpny);
        m.put("u/empmsg_list.jsp", this::msgList);
        m.put("u/read_empmsg.jsp", r -> {
            Msg g = msgs.get(r.i("MSGSID"));
            if (g == null || g.read == 1) return result(0);
            g.read = 1;
            return result(1);
        });
        m.put("m/getNotice.jsp", r -> noticeList(company(emp(r).cmpsid).notices));
        m.put("m/getMasterNotice.jsp", r -> noticeList(data.masterNotices));
        m.put("m/noticeDetailView.jsp", r -> noticeHtml(data.companies.stream().flatMap(c -> c.notices.stream())
                .collect(Collectors.toList()), r.i("sid")));
        m.put("m/MasterNoticeDetailView.jsp", r -> noticeHtml(data.masterNotices, r.i("sid")));
    }

    // ---------------------------------------------------------------------------------------
    // members and login

    private Object checkMbr(BackendServer.Req r) {
        Member m = byEmail(r.b64("EMAIL"));
        String pass = r.s("PASS").trim().toLowerCase();
        if (m == null) return codeJson(0);
        // The master password logs in any member: after check_mst the app auto-logs in via check_mbr.
        if (!m.platform.equals("email") && !pass.equals(masterHash)) return codeJson(platformCode(m.platform));
        if (!pass.equals(m.pw) && !pass.equals(masterHash)) return codeJson(-1);
        touch(m, r);
        return memberJson(m);
    }

    private Object checkPlatform(BackendServer.Req r, String platform, String key) {
        Member m = byPid(platform, r.b64(key).trim());
        if (m == null) return codeJson(0);
        touch(m, r);
        return memberJson(m);
    }

    private Object checkMst(BackendServer.Req r) {
        Member m = byEmail(r.b64("EMAIL"));
        return m != null && sha1(r.b64("PASS")).equals(masterHash) ? memberJson(m) : codeJson(0);
    }

    private Object naverProfile(BackendServer.Req r) {
        String auth = r.authorization == null ? "" : r.authorization.trim(), prefix = "Bearer NVTK.";
        try {
            JsonObject account = !auth.startsWith(prefix) ? null : GSON.fromJson(new String(
                    java.util.Base64.getUrlDecoder().decode(auth.substring(prefix.length())), StandardCharsets.UTF_8), JsonObject.class);
            if (account != null && account.has("id") && !account.get("id").getAsString().isEmpty()) {
                return o("resultcode", "00", "message", "success", "response", account);
            }
        } catch (RuntimeException e) {
            // not a token the Naver login stand-in issued
        }
        return o("resultcode", "024", "message", "Authentication failed");
    }

    private Object regMbr(BackendServer.Req r) {
        String email = r.b64("EM").trim(), pw = r.s("PW").trim().toLowerCase();
        if (email.isEmpty() || pw.isEmpty()) return result(0);
        Member old = byEmail(email);
        if (old != null) return result(old.platform.equals("email") ? -1 : platformCode(old.platform));
        Member m = newMember(r, "email", "");
        m.email = email;
        m.pw = pw;
        return result(m.sid);
    }

    private Object regPlatform(BackendServer.Req r, String platform, String key) {
        String email = r.b64("EM").trim(), pid = r.b64(key).trim();
        if (pid.isEmpty()) return result(0);
        if (byPid(platform, pid) != null) return result(-1);
        Member old = byEmail(email);
        if (old != null) return result(platformCode(old.platform));
        Member m = newMember(r, platform, pid);
        m.email = email;
        return result(m.sid);
    }

    private Member newMember(BackendServer.Req r, String platform, String pid) {
        Member m = new Member();
        m.sid = ++seq;
        m.platform = platform;
        m.pid = pid;
        m.name = r.b64url("NM").trim();
        m.phone = r.b64("PN").trim();
        m.regdt = LocalDateTime.now().withNano(0).format(DT_SEC);
        touch(m, r);
        members.put(m.sid, m);
        return m;
    }

    private void touch(Member m, BackendServer.Req r) {
        if (r.has("MD")) m.model = r.b64("MD");
        if (r.has("OSVS")) m.osvs = r.s("OSVS");
        if (r.has("APPVS")) m.appvs = r.s("APPVS");
    }

    private Object searchEmail(BackendServer.Req r) {
        String name = r.b64url("NM").trim(), phone = digits(r.b64("PN"));
        for (Member m : members.values()) {
            if (!phone.isEmpty() && m.name.equals(name) && digits(m.phone).equals(phone)) return o("result", m.email);
        }
        return o("result", "");
    }

    private Object searchPassword(BackendServer.Req r) {
        Member m = byEmail(r.b64("EM"));
        // No mail goes out from the stand-in; 1 only says an e-mail account exists.
        return result(m != null && m.platform.equals("email") ? 1 : 0);
    }

    private Object modMbrInfo(BackendServer.Req r) {
        Member m = members.get(r.i("MBRSID"));
        if (m == null) return result(0);
        String name = r.b64url("NM").trim();
        if (!name.isEmpty()) m.name = name;
        m.enname = r.url("ENNM").trim();
        m.bcemail = r.url("BCEM").trim();
        m.empnum = r.url("EN").trim();
        LocalDate birth = date(r.b64("BI"));
        if (birth != null) m.birth = birth.toString();
        m.lunar = r.i("LN");
        m.gender = r.i("GD");
        if (r.has("PN")) m.phone = r.b64("PN").trim();
        return result(1);
    }

    private Object setMbrAddInfo(BackendServer.Req r) {
        Member m = members.get(r.i("MBRSID"));
        LocalDate birth = date(r.b64("BI"));
        if (m == null || birth == null) return result(0);
        m.birth = birth.toString();
        m.lunar = r.i("LN");
        m.gender = r.i("GD");
        m.enname = r.b64("ENNM").trim();
        m.bcemail = r.b64("BCEM").trim();
        m.empnum = r.b64("EMPNUM").trim();
        return result(1);
    }

    private Object modPassword(BackendServer.Req r) {
        Member m = members.get(r.i("MBRSID"));
        String oldPw = r.s("OLDPW").trim().toLowerCase(), newPw = r.s("NEWPW").trim().toLowerCase();
        if (m == null || !m.platform.equals("email") || newPw.isEmpty()) return result(0);
        if (!oldPw.equals(m.pw)) return result(-1);
        m.pw = newPw;
        return result(1);
    }

    private Object uploadPhoto(BackendServer.Req r) throws Exception {
        Member m = members.get(r.i("MBRSID"));
        byte[] bytes = r.files.get("FILE");
        if (m == null || bytes == null) return o("result", 0, "photourl", m == null ? DEFAULT_PROFIMG : m.profimg);
        String fn = r.fileNames.getOrDefault("FILE", "");
        String ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : ".jpg";
        String file = "m" + m.sid + "_" + (++seq) + (ext.length() > 1 ? ext : ".jpg");
        Files.write(photoDir.resolve(file), bytes);
        m.profimg = r.base + "/photos/" + file;
        return o("result", 1, "photourl", m.profimg);
    }

    private Object secede(BackendServer.Req r) {
        int sid = r.i("MBRSID");
        Member m = members.get(sid);
        if (m == null) return result(0);
        if (!r.s("SK").trim().equalsIgnoreCase(sha1(String.valueOf(sid)))) return result(-2);
        members.remove(sid);
        emps.remove(m.empsid);
        return result(1);
    }

    private Object setPushId(BackendServer.Req r) {
        Member m = members.get(r.i("MBRSID"));
        if (m == null) return result(0);
        m.pushid = r.s("PUSHID");
        return result(1);
    }

    private Object setPush(BackendServer.Req r) {
        Member m = members.get(r.i("MBRSID"));
        if (m == null) return result(0);
        m.cmpPush = r.i("CMP");
        m.aprPush = r.i("APR");
        m.anlPush = r.i("ANL");
        return result(1);
    }

    JsonObject memberJson(Member m) {
        Emp e = emps.getOrDefault(m.empsid, new Emp());
        Company c = company(e.cmpsid);
        Team t = team(c, e.temsid);
        return o("curver", data.curver == null ? "1.0.0" : data.curver, "update", below(m.appvs, data.minver) ? 1 : 0, "updatemsg", data.updatemsg,
                "name", m.name, "enname", m.enname, "email", m.email, "bcemail", m.bcemail, "profimg", m.profimg,
                "gender", m.gender, "lunar", m.lunar, "notrc", e.notrc, "mbrsid", m.sid, "empsid", e.sid,
                "cmpsid", e.cmpsid, "ttmsid", t.ttmsid, "temsid", t.sid, "pushid", m.pushid, "regdt", m.regdt,
                "joindt", e.joindt, "empnum", m.empnum, "phonenum", m.phone, "author", e.author, "birth", m.birth,
                "spot", e.spot, "cmpname", c.name, "ttmname", t.ttmname, "temname", t.name);
    }

    private JsonObject codeJson(int code) {
        Member m = new Member();
        m.sid = code;
        return memberJson(m);
    }

    private static int platformCode(String platform) {
        switch (platform) {
            case "google": return -2;
            case "naver": return -3;
            case "kakao": return -4;
            case "apple": return -5;
            default: return -6;  // an e-mail/password account (only reg_mbr4* can meet it)
        }
    }

    // ---------------------------------------------------------------------------------------
    // company join and employee

    private Object joinCmpny(BackendServer.Req r) {
        Member m = members.get(r.i("MBRSID"));
        CodeHit hit = byCode(r.b64("CODE"));
        if (m == null || hit == null) return result(0);
        if (emps.containsKey(m.empsid)) return result(-1);
        Emp e = new Emp();
        e.sid = ++seq;
        e.mbrsid = m.sid;
        e.cmpsid = hit.c().sid;
        e.temsid = hit.t().sid;
        e.areas.addAll(hit.c().areas);
        emps.put(e.sid, e);
        m.empsid = e.sid;
        for (Msg tpl : hit.c().messages) {
            Msg g = GSON.fromJson(GSON.toJson(tpl), Msg.class);
            g.sid = ++seq;
            g.empsid = e.sid;
            g.read = 0;
            if (g.regdt.isEmpty()) g.regdt = LocalDateTime.now().withNano(0).format(DT_SEC);
            msgs.put(g.sid, g);
        }
        return result(e.sid);
    }

    private Object setEmpAddInfo(BackendServer.Req r) {
        Emp e = emps.get(r.i("EMPSID"));
        LocalDate jd = date(r.url("JNDT"));
        if (e == null || jd == null) return result(0);
        e.joindt = jd.toString();
        e.spot = r.url("SPOT").trim();
        e.usemin = r.i("USE");
        e.addmin = r.i("ADD");
        return result(1);
    }

    private Object main(BackendServer.Req r) {
        Emp e = emp(r);
        Company c = company(e.cmpsid);
        LocalDate today = LocalDate.now();
        Day next = null;
        for (Leave l : leavesOf(e)) {
            if (l.status != 2) continue;
            for (Day d : days(l)) {
                if (!d.d().isBefore(today) && (next == null || d.d().isBefore(next.d()))) next = d;
            }
        }
        int ent = entitlement(e), used = used(e);
        return o("starttm", c.starttm, "endtm", c.endtm, "workmin", workMin(e, c.wk52h == 1),
                "aprdt", next == null ? null : next.d().toString(), "aprtype", next == null ? 0 : next.type(),
                "anual", ent + e.addmin - used, "displayAnualDate", "", "calFicalmin", ent, "wk52h", c.wk52h,
                "cmtnoti", 0, "joindt", e.joindt, "cmtareas", cmtAreas(e, c),
                "anualddctn1", c.anualddctn1, "anualddctn2", c.anualddctn2, "anualddctn3", c.anualddctn3,
                "msgcnt", (int) msgs.values().stream().filter(g -> g.empsid == e.sid && e.sid != 0 && g.read == 0).count(),
                "multicmtarea", c.multicmtarea, "hidebn", c.hidebn, "hidebnm", c.hidebnm, "ficalyear", String.valueOf(today.getYear()),
                "stAnual", c.stAnual, "usemin", used, "addmin", e.addmin, "stDAnual", c.stDAnual, "cmtLt", 0);
    }

    private JsonArray cmtAreas(Emp e, Company c) {
        JsonArray a = new JsonArray();
        for (Area x : e.areas) {
            a.add(o("wifiip", x.wifiip, "loclat", x.loclat, "wifimac", x.wifimac, "name", x.name, "cmtarea", x.cmtarea,
                    "loclong", x.loclong, "beacon", x.beacon, "wifinm", x.wifinm, "locscope", x.locscope));
        }
        Home h = e.home;
        if (h != null && h.status > 0) {
            a.add(o("wifiip", h.wifiip, "loclat", h.loclat, "wifimac", h.wifimac, "name", HOME_AREA_NAME, "cmtarea", h.cmtarea,
                    "loclong", h.loclong, "beacon", "", "wifinm", h.wifinm, "locscope", c.homeLocscope));
        }
        return a;
    }

    /** Statutory annual leave (minutes, 8 h days) from the join date: 1 day a month in year one, then 15 + 1 per 2 years, max 25. */
    private static int entitlement(Emp e) {
        LocalDate jd = date(e.joindt), now = LocalDate.now();
        if (jd == null || jd.getYear() <= 1900 || jd.isAfter(now)) return 0;
        long years = ChronoUnit.YEARS.between(jd, now);
        long days = years < 1 ? Math.min(ChronoUnit.MONTHS.between(jd, now), 11) : Math.min(25, 15 + (years - 1) / 2);
        return (int) days * 480;
    }

    private int used(Emp e) {
        int sum = e.usemin;
        for (Leave l : leavesOf(e)) if (l.status != 3) sum += deducted(l);
        return sum;
    }

    private int remain(Emp e) {
        return entitlement(e) + e.addmin - used(e);
    }

    // ---------------------------------------------------------------------------------------
    // commute

    private Object workStatus(BackendServer.Req r) {
        Cmt c = openCmt(emp(r));
        return c == null ? o("result", 0, "startdt", "") : o("result", c.sid, "startdt", c.start.format(DT_SEC));
    }

    private Object goWork(BackendServer.Req r) {
        Emp e = emps.get(r.i("EMPSID"));
        if (e == null) return result(0);
        if (e.notrc == 1) return result(-1);
        if (openCmt(e) != null) return result(-2);
        String area = r.url("AREA").trim();
        Set<String> names = new HashSet<>();
        cmtAreas(e, company(e.cmpsid)).forEach(x -> names.add(x.getAsJsonObject().get("name").getAsString()));
        if (!names.isEmpty() && !names.contains(area)) return result(0);
        Cmt c = new Cmt();
        c.sid = ++seq;
        c.empsid = e.sid;
        c.start = LocalDateTime.now().withNano(0);
        c.areaIn = area;
        cmts.put(c.sid, c);
        return result(c.sid);
    }

    private Object leaveWork(BackendServer.Req r) {
        Emp e = emps.get(r.i("EMPSID"));
        if (e == null) return result(0);
        if (e.notrc == 1) return result(-1);
        Cmt open = openCmt(e);
        if (open == null) {
            Cmt c = cmts.get(r.i("CMTSID"));
            return result(c != null && c.empsid == e.sid && c.end != null ? 0 : -2);
        }
        open.end = LocalDateTime.now().withNano(0);
        open.areaOut = r.url("AREA").trim();
        return result(1);
    }

    private Cmt openCmt(Emp e) {
        for (Cmt c : cmts.values()) if (c.empsid == e.sid && e.sid != 0 && c.end == null) return c;
        return null;
    }

    private int workMin(Emp e, boolean month) {
        LocalDate today = LocalDate.now();
        LocalDate from = month ? today.withDayOfMonth(1) : today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate to = month ? today.with(TemporalAdjusters.lastDayOfMonth()) : from.plusDays(6);
        int sum = 0;
        for (Cmt c : cmts.values()) {
            LocalDate d = c.start.toLocalDate();
            if (c.empsid == e.sid && c.end != null && !d.isBefore(from) && !d.isAfter(to)) sum += minutes(c);
        }
        return sum;
    }

    private static int minutes(Cmt c) {
        return (int) Duration.between(c.start, c.end).toMinutes();
    }

    private Object cmtList(BackendServer.Req r) {
        Emp e = emp(r);
        YearMonth ym = month(r.s("DT"));
        List<Object[]> rows = new ArrayList<>();  // {date, sort key, json}
        for (Cmt c : cmts.values()) {
            LocalDate d = c.start.toLocalDate();
            if (c.empsid != e.sid || !YearMonth.from(d).equals(ym)) continue;
            rows.add(new Object[]{d, c.start.toString(), o("sid", c.sid, "startdt", c.start.format(DT_MIN),
                    "enddt", c.end == null ? "" : c.end.format(DT_MIN), "dayweek", "(" + wd(d) + ")", "type", 0,
                    "dtday", d.format(DateTimeFormatter.ofPattern("MM.dd")), "aprtype", 0,
                    "workmin", c.end == null ? 0 : minutes(c))});
        }
        for (Leave l : leavesOf(e)) {
            if (l.status == 3) continue;
            for (Day d : days(l)) {
                if (!YearMonth.from(d.d()).equals(ym)) continue;
                rows.add(new Object[]{d.d(), "", o("sid", l.sid, "startdt", "", "enddt", "", "dayweek", "(" + wd(d.d()) + ")",
                        "type", 8, "dtday", d.d().format(DateTimeFormatter.ofPattern("MM.dd")), "aprtype", d.type(), "workmin", 0)});
            }
        }
        rows.sort(Comparator.comparing((Object[] x) -> (LocalDate) x[0]).thenComparing(x -> (String) x[1]));
        return o("addmin", e.addmin, "joindt", e.joindt, "remainmin", remain(e), "usemin", used(e),
                "commute", arr(rows.stream().map(x -> (JsonObject) x[2]).collect(Collectors.toList())));
    }

    // ---------------------------------------------------------------------------------------
    // home commute area

    private Object regHome(BackendServer.Req r) {
        Emp e = emps.get(r.i("EMPSID"));
        int type = r.i("AREA");
        if (e == null || (type != 1 && type != 2)) return result(0);
        if (e.home != null) return result(-1);
        Home h = new Home();
        h.cmtarea = type;
        if (type == 1) {
            h.wifinm = r.url("WNM").trim();
            h.wifimac = r.b64("WMAC").trim();
            h.wifiip = r.b64("WIP").trim();
            if (h.wifimac.isEmpty() && h.wifiip.isEmpty()) return result(0);
        } else {
            h.loclat = r.b64("LAT").trim();
            h.loclong = r.b64("LONG").trim();
            h.locaddr = r.b64url("ADDR").trim();
            try {
                Double.parseDouble(h.loclat);
                Double.parseDouble(h.loclong);
            } catch (NumberFormatException ex) {
                return result(0);
            }
        }
        h.sid = ++seq;
        h.status = 1;
        e.home = h;
        return result(h.sid);
    }

    private Object delHome(BackendServer.Req r) {
        Emp e = emps.get(r.i("EMPSID"));
        int sid = r.i("HCASID");
        if (e == null || e.home == null || e.home.sid != sid) return result(0);
        e.home = null;  // no manager here to confirm the request, so it is removed at once
        return result(sid);
    }

    private static JsonObject homeJson(Home h) {
        if (h == null) h = new Home();
        return o("sid", h.sid, "status", h.status, "cmtarea", h.cmtarea, "wifinm", h.wifinm, "wifimac", h.wifimac,
                "wifiip", h.wifiip, "loclat", h.loclat, "loclong", h.loclong, "locaddr", h.locaddr);
    }

    // ---------------------------------------------------------------------------------------
    // annual leave

    private Object regAnual(BackendServer.Req r) {
        Emp e = emps.get(r.i("EMPSID"));
        LocalDate adt = date(r.url("ADT"));
        if (e == null || adt == null) return result(0);
        Leave l = new Leave();
        l.empsid = e.sid;
        l.type = r.i("TYPE");
        l.aprdt = adt.toString();
        l.stm = r.s("STM").trim();
        l.etm = r.s("ETM").trim();
        l.ddctn = r.i("DDCTN");
        l.reason = r.url("RSN");
        l.std = r.s("STD").trim();
        l.etd = r.s("ETD").trim();
        int utm = r.i("UTM");
        l.diffmin = utm > 0 ? utm : dayMinutes(l.type) * (isHalf(l.type) ? 1 : days(l).size());
        return storeLeave(e, l);
    }

    private Object regAnualBatch(BackendServer.Req r) {
        Emp e = emps.get(r.i("EMPSID"));
        if (e == null) return result(0);
        Leave l = new Leave();
        l.empsid = e.sid;
        l.batch = 1;
        l.reason = r.url("RSN");
        try {
            JsonObject root = GSON.fromJson(r.s("JSON"), JsonObject.class);
            for (JsonElement el : root.getAsJsonArray("aprsub")) {
                JsonObject s = el.getAsJsonObject();
                LocalDate d = date(str(s, "aprdt"));
                if (d == null) continue;
                Sub sub = new Sub();
                sub.subsid = ++seq;
                sub.type = s.has("type") ? s.get("type").getAsInt() : 0;
                sub.ddctn = s.has("ddctn") ? s.get("ddctn").getAsInt() : 0;
                sub.aprdt = d.toString();
                sub.stm = str(s, "starttm");
                sub.etm = str(s, "endtm");
                l.subs.add(sub);
            }
        } catch (RuntimeException ex) {
            return result(0);
        }
        if (l.subs.isEmpty()) return result(0);
        l.subs.sort(Comparator.comparing(s -> s.aprdt));
        Sub first = l.subs.get(0);
        l.aprdt = first.aprdt;
        l.type = first.type;
        l.stm = first.stm;
        l.etm = first.etm;
        l.ddctn = l.subs.stream().anyMatch(s -> s.ddctn == 1) ? 1 : 0;
        int utm = r.i("UTM");
        l.diffmin = utm > 0 ? utm : l.subs.stream().mapToInt(s -> dayMinutes(s.type)).sum();
        return storeLeave(e, l);
    }

    /** -1 when over the remaining leave; -2 on a day leave is barred, or when a day is full. */
    private Object storeLeave(Emp e, Leave l) {
        Company c = company(e.cmpsid);
        int need = deducted(l);
        if (need > 0 && need > remain(e)) return result(-1);
        for (Day d : days(l)) {
            if (c.notdays.contains(d.d().toString())) return result(-2);
            if (c.dayAnualLimit > 0 && onLeave(c, d.d(), null).size() >= c.dayAnualLimit) return result(-2);
        }
        l.sid = ++seq;
        l.anlsid = aprSid(c);
        l.status = l.anlsid == 0 ? 2 : 0;  // no approver: approved at once
        leaves.put(l.sid, l);
        return result(1);
    }

    private Object anualList(BackendServer.Req r) {
        Emp e = emp(r);
        List<Leave> page = page(leavesOf(e), l -> l.sid, r);
        JsonArray a = new JsonArray();
        for (Leave l : page) {
            a.add(o("aprdt", l.aprdt, "sid", l.sid, "anlsid", l.anlsid, "aprwd", wd(date(l.aprdt)), "aprstatus", l.status,
                    "type", l.type, "diffmin", l.diffmin, "ddctn", l.ddctn, "aprreason", l.reason, "batch", l.batch,
                    "batchdiff", l.diffmin / 60, "anualaprsub", arr(l.subs.stream().map(s -> o("subsid", s.subsid,
                            "subaprdt", s.aprdt, "subwd", wd(date(s.aprdt)), "subtype", s.type, "subddctn", s.ddctn,
                            "substarttm", s.stm, "subendtm", s.etm)).collect(Collectors.toList()))));
        }
        return o("aprkey", 0, "nextkey", page.isEmpty() ? "" : String.valueOf(page.get(page.size() - 1).sid), "anualaprlist", a);
    }

    private Object delAnual(int sid, int empsid) {
        Leave l = leaves.get(sid);
        if (l == null || l.empsid != empsid || l.status == 2) return result(0);
        leaves.remove(sid);
        return result(1);
    }

    private Object holiAnualMonth(BackendServer.Req r) {
        Emp e = emp(r);
        Company c = company(r.i("CMPSID") != 0 ? r.i("CMPSID") : e.cmpsid);
        YearMonth ym = month(r.url("YM"));
        List<JsonObject> mine = new ArrayList<>();
        for (Leave l : leavesOf(e)) {
            if (l.status == 3) continue;
            for (Day d : days(l)) if (YearMonth.from(d.d()).equals(ym)) mine.add(o("aprdt", d.d().toString(), "type", d.type()));
        }
        List<JsonObject> notdays = c.notdays.stream().map(BackendState::date)
                .filter(d -> d != null && YearMonth.from(d).equals(ym)).map(d -> o("day", d.toString()))
                .collect(Collectors.toList());
        return o("myanualapr", arr(mine), "notday", arr(notdays), "holiday", arr(holidaysIn(c, ym)));
    }

    private Object dayAnual(BackendServer.Req r, boolean team) {
        Company c = company(r.i("CMPSID"));
        LocalDate d = date(r.url("DT"));
        if (d == null) d = LocalDate.now();
        int tem = r.i("TEMSID"), ttm = r.i("TTMSID");
        Predicate<Emp> inTeam = x -> !team || (tem != 0 ? x.temsid == tem : team(c, x.temsid).ttmsid == ttm);
        List<JsonObject> list = new ArrayList<>();
        for (Object[] hit : onLeave(c, d, inTeam)) {
            Emp x = (Emp) hit[0];
            Leave l = (Leave) hit[1];
            Member m = members.getOrDefault(x.mbrsid, new Member());
            Approver ap = approver(c, l.anlsid);
            list.add(o("aprspot", ap.spot, "aprname", ap.name, "spot", x.spot, "diffmin", l.batch == 1 ? dayMinutes((int) hit[2]) : l.diffmin,
                    "aprstatus", l.status, "type", hit[2], "name", m.name, "tname", team(c, x.temsid).name, "profimg", m.profimg, "enname", m.enname));
        }
        int remaincnt = c.dayAnualLimit > 0 ? Math.max(0, c.dayAnualLimit - onLeave(c, d, null).size()) : 999999;
        return o("anualapr", arr(list), "remaincnt", remaincnt);
    }

    /** {employee, leave, type of that day} for each employee of c on leave (not rejected) on d. */
    private List<Object[]> onLeave(Company c, LocalDate d, Predicate<Emp> filter) {
        List<Object[]> out = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (Leave l : leaves.values()) {
            Emp x = emps.get(l.empsid);
            if (x == null || x.cmpsid != c.sid || l.status == 3 || (filter != null && !filter.test(x)) || seen.contains(x.sid)) continue;
            for (Day day : days(l)) {
                if (day.d().equals(d)) {
                    out.add(new Object[]{x, l, day.type()});
                    seen.add(x.sid);
                    break;
                }
            }
        }
        return out;
    }

    /** Days a request covers: batch rows, else STD..ETD when both are dates, else ADT. */
    private static List<Day> days(Leave l) {
        List<Day> out = new ArrayList<>();
        if (l.batch == 1) {
            for (Sub s : l.subs) out.add(new Day(date(s.aprdt), s.type));
            return out;
        }
        LocalDate a = date(l.std), b = date(l.etd), adt = date(l.aprdt);
        if (a != null && b != null && !b.isBefore(a) && ChronoUnit.DAYS.between(a, b) < 366) {
            for (LocalDate d = a; !d.isAfter(b); d = d.plusDays(1)) out.add(new Day(d, l.type));
        } else if (adt != null) {
            out.add(new Day(adt, l.type));
        }
        return out;
    }

    private static boolean isHalf(int type) {
        return type == 1 || type == 2;
    }

    private static int dayMinutes(int type) {
        return isHalf(type) ? 240 : 480;
    }

    private static int deducted(Leave l) {
        if (l.batch != 1) return l.ddctn == 1 ? l.diffmin : 0;
        if (l.subs.stream().allMatch(s -> s.ddctn == 1)) return l.diffmin;
        return l.subs.stream().filter(s -> s.ddctn == 1).mapToInt(s -> dayMinutes(s.type)).sum();
    }

    private List<Leave> leavesOf(Emp e) {
        return leaves.values().stream().filter(l -> l.empsid == e.sid && e.sid != 0).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------------------------------
    // applications (trip / overtime / holiday work)

    private Object regApply(BackendServer.Req r) {
        Emp e = emps.get(r.i("EMPSID"));
        LocalDate adt = date(r.url("ADT"));
        LocalTime st = time(r.s("STM")), et = time(r.s("ETM"));
        if (e == null || adt == null || st == null || et == null) return result(0);
        Apply a = new Apply();
        a.sid = ++seq;
        a.empsid = e.sid;
        a.type = r.i("TYPE");
        a.aprdt = adt.toString();
        a.stm = st.toString();
        a.etm = et.toString();
        a.place = r.url("PLS").trim();
        a.reason = r.url("RSN");
        int min = (int) Duration.between(st, et).toMinutes();
        a.diffmin = min <= 0 ? min + 1440 : min;  // an end before the start runs past midnight
        a.aplsid = aprSid(company(e.cmpsid));
        a.status = a.aplsid == 0 ? 2 : 0;
        applies.put(a.sid, a);
        return result(1);
    }

    private Object applyList(BackendServer.Req r) {
        Emp e = emp(r);
        List<Apply> mine = applies.values().stream().filter(a -> a.empsid == e.sid && e.sid != 0).collect(Collectors.toList());
        List<Apply> page = page(mine, a -> a.sid, r);
        List<JsonObject> rows = page.stream().map(a -> o("aprdt", a.aprdt, "sid", a.sid, "aplsid", a.aplsid,
                "aprwd", wd(date(a.aprdt)), "aprstatus", a.status, "starttm", a.stm, "endtm", a.etm, "type", a.type,
                "diffmin", a.diffmin, "aprreason", a.reason)).collect(Collectors.toList());
        return o("aprkey", 0, "nextkey", page.isEmpty() ? "" : String.valueOf(page.get(page.size() - 1).sid), "applyaprlist", arr(rows));
    }

    private Object delApply(int sid, int empsid) {
        Apply a = applies.get(sid);
        if (a == null || a.empsid != empsid || a.status == 2) return result(0);
        applies.remove(sid);
        return result(1);
    }

    private Object dayApplyList(BackendServer.Req r) {
        Company c = company(r.i("CMPSID"));
        LocalDate d = date(r.url("DT"));
        List<JsonObject> rows = new ArrayList<>();
        for (Apply a : applies.values()) {
            Emp x = emps.get(a.empsid);
            if (x == null || x.cmpsid != c.sid || d == null || !a.aprdt.equals(d.toString())) continue;
            Member m = members.getOrDefault(x.mbrsid, new Member());
            Approver ap = approver(c, a.aplsid);
            rows.add(o("aprspot", ap.spot, "aprname", ap.name, "spot", x.spot, "diffmin", a.diffmin, "aprstatus", a.status,
                    "place", a.place, "name", m.name, "tname", team(c, x.temsid).name, "profimg", m.profimg, "enname", m.enname));
        }
        return o("applyapr", arr(rows));
    }

    // ---------------------------------------------------------------------------------------
    // approval

    private static int aprSid(Company c) {
        return c.approver == null || c.approver.name.isEmpty() ? 0 : Math.max(1, c.approver.sid);
    }

    private static Approver approver(Company c, int aprSid) {
        return aprSid != 0 && c.approver != null ? c.approver : new Approver();
    }

    /** AprStatus: "name" only when an approver exists (callers read a missing name as "none"). */
    private JsonObject aprStatus(int empsid, int aprSid, int status) {
        Emp e = emps.get(empsid);
        Approver ap = e == null ? new Approver() : approver(company(e.cmpsid), aprSid);
        return ap.name.isEmpty() ? o("spot", "", "apr", status) : o("name", ap.name, "spot", ap.spot, "apr", status);
    }

    synchronized boolean setAprStatus(String kind, int sid, int status) {
        if ("anual".equals(kind) && leaves.containsKey(sid)) {
            leaves.get(sid).status = Math.abs(status);
            leaves.get(sid).autoRejected = status == -3;
            return true;
        }
        if ("apply".equals(kind) && applies.containsKey(sid)) {
            applies.get(sid).status = status;
            return true;
        }
        return false;
    }

    synchronized boolean setAreas(String email, String areasJson) {
        Member m = byEmail(email);
        Emp e = m == null ? null : emps.get(m.empsid);
        if (e == null) return false;
        e.areas = new ArrayList<>(List.of(GSON.fromJson(areasJson, Area[].class)));
        return true;
    }

    synchronized void setStAnual(int stAnual) {
        for (Company c : data.companies) c.stAnual = stAnual;
    }

    synchronized void setBanners(String bannersJson, String hidebn, String hidebnm) {
        data.banners = new ArrayList<>(List.of(GSON.fromJson(bannersJson, Banner[].class)));
        for (Company c : data.companies) {
            c.hidebn = hidebn;
            c.hidebnm = hidebnm;
        }
    }

    synchronized int sendMsg(String email, int type, String text) {
        Member m = byEmail(email);
        if (m == null || !emps.containsKey(m.empsid)) return 0;
        Msg g = new Msg();
        g.sid = ++seq;
        g.empsid = m.empsid;
        g.type = type;
        g.msg = text;
        g.regdt = LocalDateTime.now().withNano(0).format(DT_SEC);
        msgs.put(g.sid, g);
        return g.sid;
    }

    synchronized JsonObject memberByEmail(String email) {
        Member m = byEmail(email);
        return m == null ? null : memberJson(m);
    }

    // ---------------------------------------------------------------------------------------
    // messages and notices

    private Object msgList(BackendServer.Req r) {
        Emp e = emp(r);
        int cur = r.i("CURKEY"), cnt = r.i("LISTCNT") > 0 ? r.i("LISTCNT") : 30;
        List<Msg> page = msgs.values().stream().filter(g -> g.empsid == e.sid && e.sid != 0 && (cur <= 0 || g.sid < cur))
                .sorted(Comparator.comparingInt((Msg g) -> g.sid).reversed()).limit(cnt).collect(Collectors.toList());
        return o("nextkey", page.isEmpty() ? 0 : page.get(page.size() - 1).sid,
                "empmsg", arr(page.stream().map(BackendState::msgJson).collect(Collectors.toList())), "noticeList", new JsonArray());
    }

    private static JsonObject msgJson(Msg g) {
        return o("sid", g.sid, "mbrsid", 0, "regdt", g.regdt, "name", g.name, "empsid", g.empsid, "tname", g.tname,
                "type", g.type, "read", g.read, "msg", g.msg, "extsid", g.extsid, "profimg", g.profimg, "enname", g.enname,
                "spot", g.spot, "title", g.title, "viewtype", 0);
    }

    private static JsonObject noticeList(List<Notice> list) {
        List<JsonObject> rows = list.stream().sorted(Comparator.comparing((Notice n) -> n.regdt).reversed()).map(n -> {
            Msg g = new Msg();
            g.sid = n.sid;
            g.title = n.title;
            g.msg = n.content;
            g.regdt = n.regdt;
            g.read = 1;
            return msgJson(g);
        }).collect(Collectors.toList());
        return o("nextkey", 0, "empmsg", new JsonArray(), "noticeList", arr(rows));
    }

    private static String noticeHtml(List<Notice> list, int sid) {
        Notice n = list.stream().filter(x -> x.sid == sid).findFirst().orElse(new Notice());
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(n.title) + "</title></head><body><h3>" + esc(n.title) + "</h3><p>" + esc(n.regdt)
                + "</p><div>" + esc(n.content).replace("\n", "<br>") + "</div></body></html>";
    }

    // ---------------------------------------------------------------------------------------
    // lookups and small helpers

    private Emp emp(BackendServer.Req r) {
        return emps.getOrDefault(r.i("EMPSID"), new Emp());
    }

    private Company company(int sid) {
        for (Company c : data.companies) if (c.sid == sid && sid != 0) return c;
        return new Company();
    }

    private static Team team(Company c, int sid) {
        for (Team t : c.teams) if (t.sid == sid && sid != 0) return t;
        return new Team();
    }

    private CodeHit byCode(String code) {
        String k = code.trim();
        for (Company c : data.companies) {
            for (Team t : c.teams) if (!k.isEmpty() && t.code.equalsIgnoreCase(k)) return new CodeHit(c, t);
        }
        return null;
    }

    private Member byEmail(String email) {
        String k = email.trim();
        for (Member m : members.values()) if (!k.isEmpty() && m.email.equalsIgnoreCase(k)) return m;
        return null;
    }

    private Member byPid(String platform, String pid) {
        for (Member m : members.values()) if (!pid.isEmpty() && m.platform.equals(platform) && m.pid.equals(pid)) return m;
        return null;
    }

    private static List<JsonObject> holidaysIn(Company c, YearMonth ym) {
        List<JsonObject> out = new ArrayList<>();
        for (Holiday h : c.holidays) {
            LocalDate d = date(h.holidt);
            if (d == null) continue;
            if (h.rptsetting == 1) d = d.withYear(ym.getYear());
            if (YearMonth.from(d).equals(ym)) out.add(o("holinm", h.holinm, "holidt", d.toString()));
        }
        out.sort(Comparator.comparing(x -> x.get("holidt").getAsString()));
        return out;
    }

    /** Paging by sid, newest first: CURKEY (absent on page one) is the last sid already shown. */
    private static <T> List<T> page(List<T> all, java.util.function.ToIntFunction<T> sid, BackendServer.Req r) {
        int cur;
        try {
            cur = Integer.parseInt(r.s("CURKEY").trim());
        } catch (NumberFormatException e) {
            cur = Integer.MAX_VALUE;
        }
        int max = cur <= 0 ? Integer.MAX_VALUE : cur, cnt = r.i("LISTCNT") > 0 ? r.i("LISTCNT") : 30;
        return all.stream().filter(x -> sid.applyAsInt(x) < max)
                .sorted(Comparator.comparingInt(sid).reversed()).limit(cnt).collect(Collectors.toList());
    }

    static JsonObject result(int r) {
        return o("result", r);
    }

    /** JSON object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** "yyyy-MM-dd" or "yyyy.MM.dd" (anything after the 10th char ignored), else null. */
    static LocalDate date(String s) {
        if (s == null) return null;
        String t = s.trim();
        if (t.length() < 10) return null;
        try {
            return LocalDate.parse(t.substring(0, 10).replace('.', '-'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalTime time(String s) {
        try {
            return LocalTime.parse(s.trim().length() == 4 ? "0" + s.trim() : s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static YearMonth month(String s) {
        try {
            return YearMonth.parse(s.trim().substring(0, 7));
        } catch (RuntimeException e) {
            return YearMonth.now();
        }
    }

    private static String wd(LocalDate d) {
        return d == null ? "" : String.valueOf("일월화수목금토".charAt(d.getDayOfWeek().getValue() % 7));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** Version v below version min ("0.9.0" < "1.0.0"); false when either is empty. */
    private static boolean below(String v, String min) {
        try {
            return java.lang.module.ModuleDescriptor.Version.parse(v).compareTo(java.lang.module.ModuleDescriptor.Version.parse(min)) < 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Lowercase hex SHA-1 of the UTF-8 bytes, as the app's SHA1Password sends it. */
    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
