package com.calldorado.configs;

import android.content.SharedPreferences;

import com.calldorado.configs.in_app.HostAppDataConfig;
import com.calldorado.data.DataResponse;
import com.calldorado.data.SyncData;
import com.calldorado.search.Search;
import com.calldorado.ui.aftercall.card_list.CardList;
import com.calldorado.ui.aftercall.follow_up_list.FollowUpItem;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.ui.shared_wic_aftercall.viewpager.ViewPagerItem;

/**
 * Stand-in for the SDK's settings sections that only the handling of the server's reply names
 * (Configs.Gi2(), nue(), ...). Each value is kept in Configs.PREFS under "section.member_type";
 * a getter reads the value that the setter beside it in the reply handling writes.
 */
public abstract class ConfigSection {
    private final SharedPreferences prefs;
    private final String name;

    ConfigSection(SharedPreferences prefs, String name) {
        this.prefs = prefs;
        this.name = name;
    }

    final void put(String key, Object value) {
        prefs.edit().putString(name + "." + key, value == null ? null : value.toString()).apply();
    }

    final String get(String key) {
        return prefs.getString(name + "." + key, null);
    }

    final boolean bool(String key) {
        return Boolean.parseBoolean(get(key));
    }

    final int number(String key) {
        return get(key) == null ? 0 : Integer.parseInt(get(key));
    }

    /** Configs.Gi2() */
    public static class Gi2Section extends ConfigSection {
        Gi2Section(SharedPreferences prefs) {
            super(prefs, "Gi2");
        }

        public void Gi2(String value) {
            put("Gi2_String", value);
        }

        public boolean ZlU() {
            return false;
        }

        public boolean zcy() {
            return false;
        }

    }

    /** Configs.nue() */
    public static class NueSection extends ConfigSection {
        NueSection(SharedPreferences prefs) {
            super(prefs, "nue");
        }

        public void Dg(String value) {
            put("Dg_String", value);
        }

        public void EiS(String value) {
            put("EiS_String", value);
        }

        public void G(String value) {
            put("G_String", value);
        }

        public void GA0(String value) {
            put("GA0_String", value);
        }

        public void Gi2(String value) {
            put("Gi2_String", value);
        }

        public void Gi2(boolean value) {
            put("Gi2_boolean", value);
        }

        public void Hr3(String value) {
            put("Hr3_String", value);
        }

        public void KSa(String value) {
            put("KSa_String", value);
        }

        public void PDM(String value) {
            put("PDM_String", value);
        }

        public void PDM(boolean value) {
            put("PDM_boolean", value);
        }

        public void Pjr(String value) {
            put("Pjr_String", value);
        }

        public void RDc(String value) {
            put("RDc_String", value);
        }

        public void S(boolean value) {
            put("S_boolean", value);
        }

        public int Sj0() {
            return number("mno_int");
        }

        public void WTq(String value) {
            put("WTq_String", value);
        }

        public void WTq(SyncData value) {
            put("WTq_SyncData", value);
        }

        public void WTq(boolean value) {
            put("WTq_boolean", value);
        }

        /** Marks the time of the call. */
        public void XBM() {
            put("XBM", System.currentTimeMillis());
        }

        public void XBM(String value) {
            put("XBM_String", value);
        }

        public String XFx() {
            return get("aXW_String") == null ? "" : get("aXW_String");
        }

        public void ZhT(String value) {
            put("ZhT_String", value);
        }

        public void ZlU(String value) {
            put("ZlU_String", value);
        }

        public void aXW(String value) {
            put("aXW_String", value);
        }

        /** Marks the time of the call. */
        public void bDG() {
            put("bDG", System.currentTimeMillis());
        }

        public void bDG(String value) {
            put("bDG_String", value);
        }

        public void dbL(String value) {
            put("dbL_String", value);
        }

        public void h1(String value) {
            put("h1_String", value);
        }

        public void hBM(String value) {
            put("hBM_String", value);
        }

        public boolean hcu() {
            return false;
        }

        public void jH1(String value) {
            put("jH1_String", value);
        }

        public void jH1(boolean value) {
            put("jH1_boolean", value);
        }

        public void jH1(long value) {
            put("jH1_long", value);
        }

        public void mno(String value) {
            put("mno_String", value);
        }

        public void mno(int value) {
            put("mno_int", value);
        }

        public void nue(DataResponse value) {
            put("nue_DataResponse", value);
        }

        /** The last search result stored by nue(Search, String), as JSON. */
        public String storedSearch() {
            return get("nue_Search");
        }

        public void nue(Search value, String second) {
            put("nue_Search", value);
            put("nue_String", second);
        }

        public void nue(String value) {
            put("nue_String", value);
        }

        public void nue(int value) {
            put("nue_int", value);
        }

        public void ost(String value) {
            put("ost_String", value);
        }

        public void q3r(String value) {
            put("q3r_String", value);
        }

        public int rkU() {
            return number("sE7_int");
        }

        public void rnq(String value) {
            put("rnq_String", value);
        }

        public void roc(String value) {
            put("roc_String", value);
        }

        public void sE7(int value) {
            put("sE7_int", value);
        }

        public boolean sYa() {
            return bool("jH1_boolean");
        }

        public void tlT(String value) {
            put("tlT_String", value);
        }

        public void tlT(boolean value) {
            put("tlT_boolean", value);
        }

        public void zcy(String value) {
            put("zcy_String", value);
        }

    }

    /** Configs.dbL() */
    public static class DbLSection extends ConfigSection {
        DbLSection(SharedPreferences prefs) {
            super(prefs, "dbL");
        }

        /** Marks the time of the call. */
        public void GA0() {
            put("GA0", System.currentTimeMillis());
        }

        public void Gi2(String value) {
            put("Gi2_String", value);
        }

        /** Marks the time of the call. */
        public void Hr3() {
            put("Hr3", System.currentTimeMillis());
        }

        public void PDM(String value) {
            put("PDM_String", value);
        }

        public void PDM(boolean value) {
            put("PDM_boolean", value);
        }

        /** Marks the time of the call. */
        public void nue() {
            put("nue", System.currentTimeMillis());
        }

        public void nue(boolean value) {
            put("nue_boolean", value);
        }

        public boolean ost() {
            return bool("nue_boolean");
        }

        public void zcy(String value) {
            put("zcy_String", value);
        }

        public void zcy(ViewPagerItem value) {
            put("zcy_ViewPagerItem", value);
        }

        public void zcy(boolean value) {
            put("zcy_boolean", value);
        }

    }

    /** Configs.PDM() */
    public static class PDMSection extends ConfigSection {
        PDMSection(SharedPreferences prefs) {
            super(prefs, "PDM");
        }

        public void Gi2(String value) {
            put("Gi2_String", value);
        }

        public void PDM(HostAppDataConfig value) {
            put("PDM_HostAppDataConfig", value);
        }

        public HostAppDataConfig WTq() {
            return HostAppDataConfig.fromJson(get("PDM_HostAppDataConfig"));
        }

        public void WTq(String value) {
            put("WTq_String", value);
        }

        /** Marks the time of the call. */
        public void bDG() {
            put("bDG", System.currentTimeMillis());
        }

        public HostAppDataConfig nue() {
            return HostAppDataConfig.fromJson(get("nue_HostAppDataConfig"));
        }

        public void nue(HostAppDataConfig value) {
            put("nue_HostAppDataConfig", value);
        }

        public void nue(Setting value, SettingFlag second) {
            put("nue_Setting", value);
            put("nue_SettingFlag", second);
        }

        public void nue(String value) {
            put("nue_String", value);
        }

        public void zcy(String value) {
            put("zcy_String", value);
        }

    }

    /** Configs.WTq() */
    public static class WTqSection extends ConfigSection {
        WTqSection(SharedPreferences prefs) {
            super(prefs, "WTq");
        }

        public String Gi2() {
            return get("zcy_String");
        }

        public void PDM(String value) {
            put("PDM_String", value);
        }

        public void WTq(String value) {
            put("WTq_String", value);
        }

        public void XBM(String value) {
            put("XBM_String", value);
        }

        public void bDG(String value) {
            put("bDG_String", value);
        }

        public void mno(String value) {
            put("mno_String", value);
        }

        public void nue(String value) {
            put("nue_String", value);
        }

        public void zcy(String value) {
            put("zcy_String", value);
        }

    }

    /** Configs.KSa() */
    public static class KSaSection extends ConfigSection {
        KSaSection(SharedPreferences prefs) {
            super(prefs, "KSa");
        }

        public void Gi2(Search value, String second) {
            put("Gi2_Search", value);
            put("Gi2_String", second);
        }

        public void Gi2(int value) {
            put("Gi2_int", value);
        }

        public void PDM(String value) {
            put("PDM_String", value);
        }

        public void WTq(String value) {
            put("WTq_String", value);
        }

        public void dbL(String value) {
            put("dbL_String", value);
        }

        public void mno(String value) {
            put("mno_String", value);
        }

        public void nue(String value) {
            put("nue_String", value);
        }

        public void nue(int value) {
            put("nue_int", value);
        }

        public void zcy(String value) {
            put("zcy_String", value);
        }

    }

    /** Configs.bDG() */
    public static class BDGSection extends ConfigSection {
        BDGSection(SharedPreferences prefs) {
            super(prefs, "bDG");
        }

        public void Gi2(String value) {
            put("Gi2_String", value);
        }

        public void KSa(String value) {
            put("KSa_String", value);
        }

        public void PDM(String value) {
            put("PDM_String", value);
        }

        public void WTq(long value) {
            put("WTq_long", value);
        }

        public void XBM(String value) {
            put("XBM_String", value);
        }

        public void bDG(String value) {
            put("bDG_String", value);
        }

        /** Marks the time of the call. */
        public void dbL() {
            put("dbL", System.currentTimeMillis());
        }

        public void mno(String value) {
            put("mno_String", value);
        }

        public void nue(CardList value) {
            put("nue_CardList", value);
        }

        public void nue(String value) {
            put("nue_String", value);
        }

        /** The opt-in state: 1 (pending) until dbL() marks it done. */
        public int zcy() {
            return get("dbL") == null ? 1 : 0;
        }

        public void zcy(FollowUpItem value) {
            put("zcy_FollowUpItem", value);
        }

        public void zcy(String value) {
            put("zcy_String", value);
        }

    }

    /** Configs.mno() */
    public static class MnoSection extends ConfigSection {
        MnoSection(SharedPreferences prefs) {
            super(prefs, "mno");
        }

        public void Gi2(String value) {
            put("Gi2_String", value);
        }

        public void KSa(String value) {
            put("KSa_String", value);
        }

        public void PDM(boolean value) {
            put("PDM_boolean", value);
        }

        public void WTq(String value) {
            put("WTq_String", value);
        }

        public void XBM(String value) {
            put("XBM_String", value);
        }

        public void bDG(String value) {
            put("bDG_String", value);
        }

        public int dbL() {
            return number("zcy_int");
        }

        public void dbL(String value) {
            put("dbL_String", value);
        }

        public void jH1(String value) {
            put("jH1_String", value);
        }

        public boolean mno() {
            return bool("PDM_boolean");
        }

        public void mno(String value) {
            put("mno_String", value);
        }

        public void zcy(int value) {
            put("zcy_int", value);
        }

    }

    /** Configs.zcy() */
    public static class ZcySection extends ConfigSection {
        ZcySection(SharedPreferences prefs) {
            super(prefs, "zcy");
        }

        public void Gi2(String value) {
            put("Gi2_String", value);
        }

        public boolean Hr3() {
            return get("Hr3") == null || bool("Hr3");
        }

        public void KSa(String value) {
            put("KSa_String", value);
        }

        public void PDM(String value) {
            put("PDM_String", value);
        }

        public void WTq(String value) {
            put("WTq_String", value);
        }

        public String XBM() {
            return null;
        }

        public void dbL(String value) {
            put("dbL_String", value);
        }

        public void nue(String value) {
            put("nue_String", value);
        }

        public void zcy(String value) {
            put("zcy_String", value);
        }

    }
}
