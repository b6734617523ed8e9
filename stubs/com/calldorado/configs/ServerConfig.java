package com.calldorado.configs;

import org.json.JSONObject;

/**
 * Stand-in for the configuration in the SDK server's reply (com.calldorado.configs.ServerConfig):
 * each member reads the reply's JSON value of its own name; bDG() is the return code (0 = ok) and
 * mno() the server's error text.
 */
public class ServerConfig {
    private final JSONObject json;

    public ServerConfig(JSONObject json) {
        this.json = json;
    }

    public String AZi() {
        return json.optString("AZi", null);
    }

    public String AfQ() {
        return json.optString("AfQ", null);
    }

    public String Axa() {
        return json.optString("Axa", null);
    }

    public String Bqq() {
        return json.optString("Bqq", null);
    }

    public String CvB() {
        return json.optString("CvB", null);
    }

    public String Dg() {
        return json.optString("Dg", null);
    }

    public String Dv4() {
        return json.optString("Dv4", null);
    }

    public String E90() {
        return json.optString("E90", null);
    }

    public String EiS() {
        return json.optString("EiS", null);
    }

    public String FIz() {
        return json.optString("FIz", null);
    }

    public String G() {
        return json.optString("G", null);
    }

    public String GA0() {
        return json.optString("GA0", null);
    }

    public String Gi2() {
        return json.optString("Gi2", null);
    }

    public String Hr3() {
        return json.optString("Hr3", null);
    }

    public String IJ() {
        return json.optString("IJ", null);
    }

    public String IQ() {
        return json.optString("IQ", null);
    }

    public String IYD() {
        return json.optString("IYD", null);
    }

    public String JKh() {
        return json.optString("JKh", null);
    }

    public String KG_() {
        return json.optString("KG_", null);
    }

    public String KSa() {
        return json.optString("KSa", null);
    }

    public String LUp() {
        return json.optString("LUp", null);
    }

    public String M8Y() {
        return json.optString("M8Y", null);
    }

    public String P() {
        return json.optString("P", null);
    }

    public String PDM() {
        return json.optString("PDM", null);
    }

    public String Pjr() {
        return json.optString("Pjr", null);
    }

    public String Q() {
        return json.optString("Q", null);
    }

    public String Q5K() {
        return json.optString("Q5K", null);
    }

    public String QH9() {
        return json.optString("QH9", null);
    }

    public String RDc() {
        return json.optString("RDc", null);
    }

    public String RDo() {
        return json.optString("RDo", null);
    }

    public String REc() {
        return json.optString("REc", null);
    }

    public String S() {
        return json.optString("S", null);
    }

    public String Sj0() {
        return json.optString("Sj0", null);
    }

    public String Txg() {
        return json.optString("Txg", null);
    }

    public String UJa() {
        return json.optString("UJa", null);
    }

    public String WTq() {
        return json.optString("WTq", null);
    }

    public String Wvy() {
        return json.optString("Wvy", null);
    }

    public String XBM() {
        return json.optString("XBM", null);
    }

    public String XFx() {
        return json.optString("XFx", null);
    }

    public String XKE() {
        return json.optString("XKE", null);
    }

    public String Xip() {
        return json.optString("Xip", null);
    }

    public String Ygu() {
        return json.optString("Ygu", null);
    }

    public String ZhT() {
        return json.optString("ZhT", null);
    }

    public String ZlU() {
        return json.optString("ZlU", null);
    }

    public String _n4() {
        return json.optString("_n4", null);
    }

    public boolean aM_() {
        return json.optBoolean("aM_");
    }

    public String aP1() {
        return json.optString("aP1", null);
    }

    public String aXW() {
        return json.optString("aXW", null);
    }

    public String bB9() {
        return json.optString("bB9", null);
    }

    public int bDG() {
        return json.optInt("bDG");
    }

    public String bEu() {
        return json.optString("bEu", null);
    }

    public String blx() {
        return json.optString("blx", null);
    }

    public String cS6() {
        return json.optString("cS6", null);
    }

    public String cvR() {
        return json.optString("cvR", null);
    }

    public int dbL() {
        return json.optInt("dbL");
    }

    public String fGG() {
        return json.optString("fGG", null);
    }

    public boolean fQ() {
        return json.optBoolean("fQ");
    }

    public String fbe() {
        return json.optString("fbe", null);
    }

    public String frM() {
        return json.optString("frM", null);
    }

    public String gCh() {
        return json.optString("gCh", null);
    }

    public String h() {
        return json.optString("h", null);
    }

    public int h1() {
        return json.optInt("h1");
    }

    public String hBM() {
        return json.optString("hBM", null);
    }

    public String hcu() {
        return json.optString("hcu", null);
    }

    public String j2F() {
        return json.optString("j2F", null);
    }

    public String j7() {
        return json.optString("j7", null);
    }

    public String jB6() {
        return json.optString("jB6", null);
    }

    public String jG5() {
        return json.optString("jG5", null);
    }

    public String jH1() {
        return json.optString("jH1", null);
    }

    public String kUC() {
        return json.optString("kUC", null);
    }

    public String mKn() {
        return json.optString("mKn", null);
    }

    public String mPQ() {
        return json.optString("mPQ", null);
    }

    public String mPv() {
        return json.optString("mPv", null);
    }

    public String mno() {
        return json.optString("mno", null);
    }

    public String nYz() {
        return json.optString("nYz", null);
    }

    public String nue() {
        return json.optString("nue", null);
    }

    public String ost() {
        return json.optString("ost", null);
    }

    public String pbU() {
        return json.optString("pbU", null);
    }

    public String pqP() {
        return json.optString("pqP", null);
    }

    public String pvE() {
        return json.optString("pvE", null);
    }

    public String q22() {
        return json.optString("q22", null);
    }

    public String q3r() {
        return json.optString("q3r", null);
    }

    public String qBg() {
        return json.optString("qBg", null);
    }

    public String qFs() {
        return json.optString("qFs", null);
    }

    public String qy8() {
        return json.optString("qy8", null);
    }

    public String qyT() {
        return json.optString("qyT", null);
    }

    public String rYm() {
        return json.optString("rYm", null);
    }

    public String rhs() {
        return json.optString("rhs", null);
    }

    public String rkU() {
        return json.optString("rkU", null);
    }

    public int rnq() {
        return json.optInt("rnq");
    }

    public String roc() {
        return json.optString("roc", null);
    }

    public String sE7() {
        return json.optString("sE7", null);
    }

    public String sJ() {
        return json.optString("sJ", null);
    }

    public String sYa() {
        return json.optString("sYa", null);
    }

    public String t6D() {
        return json.optString("t6D", null);
    }

    public String tlT() {
        return json.optString("tlT", null);
    }

    public String uRv() {
        return json.optString("uRv", null);
    }

    public String vmL() {
        return json.optString("vmL", null);
    }

    public boolean x1() {
        return json.optBoolean("x1");
    }

    public String x7z() {
        return json.optString("x7z", null);
    }

    public String xH() {
        return json.optString("xH", null);
    }

    public boolean xn() {
        return json.optBoolean("xn");
    }

    public String yPY() {
        return json.optString("yPY", null);
    }

    public String zcy() {
        return json.optString("zcy", null);
    }

    public String zh() {
        return json.optString("zh", null);
    }
}
