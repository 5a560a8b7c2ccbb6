/*
 * Classifies a Bluetooth device name into device families by matching fixed markers, with one
 * static predicate per family. Every predicate returns false for a null name and otherwise uses
 * String.indexOf, where a result of 0 means the name starts with the marker and any non-negative
 * result means the marker appears anywhere in it. All matching is case-sensitive unless a method
 * changes the case first. Families overlap, so one name can satisfy several predicates;
 * SioGenuine.isGenuine settles this by testing them in a fixed order and taking the first that
 * matches.
 */
package com.garrobex.genuine;

public class ScannerTypeDetector {
    /**
     * Public list of short markers, many of them the same prefixes the predicates below test one
     * at a time (SNF, SUH, RS3, DB9, EUA, RS4, NF2, DX1, RSA, RTS, EUB4, NF4, S3). A marker
     * changed here is not changed in the matching predicate, and the reverse is also true.
     */
    public static final String[] BlE_DEVICE_NAME_READ = {"SNF", "SUH", "RS3", "DB9", "Scanfob", "EUA", "RS4", "idChamp-1862", "DISTO", "GPS", "NF2", "DX1", "RSA", "RTS", "ITAG", "EUB4", "NF4", "S3"};

    /**
     * Each of the five markers may appear anywhere, so "X-SUH-01" passes here. isDeviceSUH needs
     * SUH at the start, so it rejects the same name.
     */
    public static final boolean isDeviceScanfobUHF(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("SUH") >= 0 || deviceName.indexOf("Scanfob-UHF") >= 0 || deviceName.indexOf("Scanfob-Ui") >= 0 || deviceName.indexOf("TERTIUM_BB") >= 0 || deviceName.indexOf("ICEKEY UHF") >= 0;
    }

    /**
     * SNF may appear anywhere here, while isDeviceSNF needs it at the start of the name.
     */
    public static final boolean isDeviceScanfobHF(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("SNF") >= 0 || deviceName.indexOf("Scanfob-HF") >= 0 || deviceName.indexOf("Scanfob-Ni") >= 0;
    }

    /**
     * Three markers tested as plain substrings, so text before or after a marker does not change
     * the result.
     */
    public static final boolean isDeviceScanfob2Di(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("Scanfob-i") >= 0 || deviceName.indexOf("Scanfob-3002i") >= 0 || deviceName.indexOf("OPN-3002i") >= 0;
    }

    /**
     * The name must contain a base marker, be at most 25 characters long and contain none of nine
     * variant markers, so names claimed by the more specific predicates are left out. For example,
     * a name holding the UHF variant marker fails even though it also holds the base marker, while
     * a plain suffixed name of 25 characters or fewer passes. The 25-character limit is the other
     * side of the more-than-25 rule in isDeviceCS3070.
     */
    public static final boolean isDeviceScanfob(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return (deviceName.indexOf("Scanfob") >= 0 || deviceName.indexOf("Scanfob-") >= 0 || deviceName.indexOf("OPN2006") >= 0) && deviceName.length() <= 25 && deviceName.indexOf("Scanfob-!") == -1 && deviceName.indexOf("Scanfob-q") == -1 && deviceName.indexOf("Scanfob-UHF") == -1 && deviceName.indexOf("Scanfob-HF") == -1 && deviceName.indexOf("Scanfob-i") == -1 && deviceName.indexOf("Scanfob-j") == -1 && deviceName.indexOf("Scanfob-Ni") == -1 && deviceName.indexOf("Scanfob-Ui") == -1 && deviceName.indexOf("Scanfob-CS3070") == -1;
    }

    /**
     * Both conditions must hold: the marker with its trailing dash, and a length of at least 26. A
     * 25-character name with the marker fails here, and isDeviceScanfob also rejects it because it
     * holds the CS3070 marker.
     */
    public static boolean isDeviceCS3070(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("Scanfob-CS3070-") >= 0 && deviceName.length() > 25;
    }

    /**
     * Prefix match only. isDeviceScanfob excludes this marker, so these names never match both.
     */
    public static boolean isDeviceScanfob2002i(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("Scanfob-!") == 0;
    }

    /**
     * Prefix match only. isDeviceScanfob excludes this marker, which is why isGenuine tests this
     * predicate together with that one.
     */
    public static boolean isDeviceScanfob4000i(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("Scanfob-j") == 0;
    }

    public static boolean isDeviceLaserchamp(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Either of two markers anywhere in the name.
        return deviceName.indexOf("LaserChamp") >= 0 || deviceName.indexOf("Cordless") >= 0;
    }

    public static boolean isDeviceSPPBridge(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Uses the same marker as isDeviceBlueSnap but does not exclude RTS, so a name holding
        // both markers passes here and in isDeviceBlueSnapRTS.
        return deviceName.indexOf("BlueSnap") >= 0;
    }

    public static final boolean isDeviceRestock(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("Restock-") >= 0;
    }

    public static final boolean isDeviceKDC200(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // "KDC20" matches any name holding those five characters, such as a KDC200 or KDC201 name,
        // so the second marker is needed only for the 300 model.
        return deviceName.indexOf("KDC20") >= 0 || deviceName.indexOf("KDC300") >= 0;
    }

    public static final boolean isDeviceFS900(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("FS901_") >= 0;
    }

    public static final boolean isDeviceIdBlue(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("IDBlue_") >= 0;
    }

    public static final boolean isDeviceIP30(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("IP30-") >= 0;
    }

    public static final boolean isDeviceWaveTrend(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // The two spellings differ only in the case of one letter. Other casings, such as all
        // upper case, do not match.
        return deviceName.indexOf("WaveTrend") >= 0 || deviceName.indexOf("Wavetrend") >= 0;
    }

    public static final boolean isDeviceWiSnap(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Either of two markers anywhere in the name.
        return deviceName.indexOf("WiFly") >= 0 || deviceName.indexOf("WiSnap") >= 0;
    }

    public static final boolean isDeviceUhf1128(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Matches the full marker anywhere, or any name that ends in "-1128". For example,
        // "Reader-1128" passes although it lacks the full marker.
        return deviceName.indexOf("idChamp-1128") >= 0 || deviceName.endsWith("-1128");
    }

    public static final boolean isDeviceUhf1153(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Same rule as isDeviceUhf1128, with 1153 in place of 1128.
        return deviceName.indexOf("idChamp-1153") >= 0 || deviceName.endsWith("-1153");
    }

    public static final boolean isDeviceVWand(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // contains gives the same answer as indexOf(...) >= 0, and the match is case-sensitive.
        return deviceName.contains("vWand");
    }

    public static final boolean isDeviceDigiweigh101(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // The full model string must start the name. Trailing text, such as a serial number, is
        // allowed.
        return deviceName.indexOf("DIGIWEIGH Model DWP-101") == 0;
    }

    public static final boolean isDeviceDigiweigh102(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Prefix match with the 102 model string, kept apart from isDeviceDigiweigh101.
        return deviceName.indexOf("DIGIWEIGH Model DWP-102") == 0;
    }

    public static final boolean isDevicePrimescales101(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Prefix match on the full model string.
        return deviceName.indexOf("Prime Scales Model PS-IN101") == 0;
    }

    public static final boolean isDeviceiRunt(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Prefix match, dash included.
        return deviceName.indexOf("iRunt-") == 0;
    }

    public static final boolean isDeviceRuntasaurus(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Prefix match only.
        return deviceName.indexOf("Runtasaurus") == 0;
    }

    public static final boolean isDeviceCHS7(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Prefix match, so any model digits after the marker are accepted.
        return deviceName.indexOf("Socket CHS") == 0;
    }

    public static final boolean isDeviceSNF(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Prefix-only form of the SNF test. isGenuine uses this one before the looser
        // isDeviceScanfobHF.
        return deviceName.indexOf("SNF") == 0;
    }

    public static final boolean isDeviceDX1(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // The result depends only on whether DX1 appears anywhere, because the second clause can
        // be true only when the first is.
        return deviceName.indexOf("DX1") >= 0 || (deviceName.indexOf("DX1") >= 0 && deviceName.indexOf("idChamp") >= 0);
    }

    public static final boolean isDeviceSUH(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        return deviceName.indexOf("SUH") == 0;
    }

    public static final boolean isDeviceRS3(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Three routes: the name starts with RS3, starts with EM-RS3, or holds RS3 anywhere
        // together with idChamp. For example, "idChamp-RS3" passes through the third route.
        return deviceName.indexOf("RS3") == 0 || deviceName.indexOf("EM-RS3") == 0 || (deviceName.indexOf("RS3") >= 0 && deviceName.indexOf("idChamp") >= 0);
    }

    public static final boolean isDeviceRS3_SPP(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Needs the exact "idChamp-RS3" substring.
        return deviceName.indexOf("idChamp-RS3") >= 0;
    }

    public static final boolean isDeviceRS4(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Names that begin with RS420 are rejected before the RS4 checks run, so "RS420-1" is
        // false. "EM-RS420" still passes through the EM-RS4 prefix.
        if (deviceName.indexOf("RS420") == 0) {
            return false;
        }
        return deviceName.indexOf("RS4") == 0 || deviceName.indexOf("EM-RS4") == 0 || (deviceName.indexOf("RS4") >= 0 && deviceName.indexOf("idChamp") >= 0);
    }

    public static final boolean isDeviceNF2(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Four routes mirror isDeviceRS3. The "idChamp NF2-5011" prefix also meets the fourth
        // clause, since it holds both NF2 and idChamp.
        return deviceName.indexOf("NF2") == 0 || deviceName.indexOf("idChamp NF2-5011") == 0 || deviceName.indexOf("EM-NF2") == 0 || (deviceName.indexOf("NF2") >= 0 && deviceName.indexOf("idChamp") >= 0);
    }

    public static final boolean isDeviceDB9(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Prefix match only.
        return deviceName.indexOf("DB9") == 0;
    }

    public static final boolean isDeviceEUA(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // EUA must start the name, unless idChamp also appears. isDeviceScanfobQID accepts EUA
        // anywhere.
        return deviceName.indexOf("EUA") == 0 || (deviceName.indexOf("EUA") >= 0 && deviceName.indexOf("idChamp") >= 0);
    }

    public static final boolean isDeviceEUB4(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Any name holding EUB passes, because both EUB4 clauses also contain EUB.
        return deviceName.indexOf("EUB4") == 0 || deviceName.indexOf("EUB") >= 0 || (deviceName.indexOf("EUB4") >= 0 && deviceName.indexOf("idChamp") >= 0);
    }

    public static final boolean isDeviceS2006(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Prefix test on the base marker, with the second marker allowed anywhere. No length limit
        // or variant exclusions apply, unlike in isDeviceScanfob.
        return deviceName.indexOf("Scanfob") == 0 || deviceName.indexOf("OPN2006") >= 0;
    }

    public static final boolean isDeviceScanfobQID(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // EUA anywhere, qIDmini anywhere, or the q variant marker at the start of the name.
        return deviceName.indexOf("EUA") >= 0 || deviceName.indexOf("qIDmini") >= 0 || deviceName.indexOf("Scanfob-q") == 0;
    }

    public static final boolean isDeviceU1862(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // One prefix and two substrings. The 1862 number must follow one of the listed markers.
        return deviceName.indexOf("1862U") == 0 || deviceName.indexOf("idC-1862") >= 0 || deviceName.indexOf("idChamp-1862") >= 0;
    }

    public static final boolean isDeviceCfRu5103(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Either the long marker anywhere, or RSA at the start of the name.
        return deviceName.indexOf("idChamp Ultra-RSA") >= 0 || deviceName.indexOf("RSA") == 0;
    }

    public static final boolean isDeviceCfRu5106(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Substring match on the full marker, space included.
        return deviceName.indexOf("idChamp RU5106") >= 0;
    }

    public static final boolean isDeviceCfRu5109(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Any name holding the digits 5109 passes, with or without the idChamp RU prefix.
        return deviceName.indexOf("idChamp RU5109") >= 0 || deviceName.indexOf("5109") >= 0;
    }

    public static final boolean isDeviceDISTO(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Only these two casings match. A mixed-case spelling such as "Disto" fails.
        return deviceName.indexOf("DISTO") >= 0 || deviceName.indexOf("disto") >= 0;
    }

    public static final boolean isDeviceBlueSnap(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // The first marker contains the second, so the test amounts to BlueSnap anywhere and RTS
        // nowhere.
        return (deviceName.indexOf("BlueSnapSP-") >= 0 || deviceName.indexOf("BlueSnap") >= 0) && deviceName.indexOf("RTS") == -1;
    }

    public static final boolean isDeviceBlueSnapGPS(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // GPS followed by a dash, anywhere in the name.
        return deviceName.indexOf("GPS-") >= 0;
    }

    public static final boolean isDeviceBlueSnapRTS(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Complements isDeviceBlueSnap: a name with both markers, or one that starts with RTS.
        return (deviceName.indexOf("BlueSnap") >= 0 && deviceName.indexOf("RTS") >= 0) || deviceName.indexOf("RTS") == 0;
    }

    public static final boolean isDeviceITAG(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // The name is upper-cased (default locale) before the prefix test, so "iTag-7" matches.
        return deviceName.toUpperCase().indexOf("ITAG") == 0;
    }

    public static final boolean isDeviceOEM200(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Either OEM200 anywhere, or NF3 together with idChamp.
        return deviceName.indexOf("OEM200") >= 0 || (deviceName.indexOf("NF3") >= 0 && deviceName.indexOf("idChamp") >= 0);
    }

    public static final boolean isDeviceNF4(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // NF4 or TWN4 anywhere. The middle clause can be true only when the first is.
        return deviceName.indexOf("NF4") >= 0 || (deviceName.indexOf("NF4") >= 0 && deviceName.indexOf("idChamp") >= 0) || deviceName.indexOf("TWN4") >= 0;
    }

    public static final boolean isDeviceEziWeighScale(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // S3 in either case, with the exact upper-case RS3 absent. "XS3" is true and "RS3-1" is
        // false, but "rs3" is true because it holds "s3" and not "RS3".
        return (deviceName.indexOf("S3") >= 0 || deviceName.indexOf("s3") >= 0) && deviceName.indexOf("RS3") == -1;
    }

    public static final boolean isDevicePosiTector(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        // Either of two markers anywhere in the name.
        return deviceName.indexOf("WiEx") >= 0 || deviceName.indexOf("PosiTector") >= 0;
    }
}
