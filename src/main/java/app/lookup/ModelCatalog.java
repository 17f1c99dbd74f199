/*
 * Keeps fixed lookup tables that turn device code strings into display names, plus one list of
 * codes set apart, and hands each out through a static getter. Each table is built once, when the
 * class is first initialized, from its own literal pairs; none reads another, so the order of
 * declaration carries no dependency, and the JVM's class initialization makes the final fields
 * visible to all threads. Most keys are eight characters starting 0101 or ten characters starting
 * 0201, while three small tables use four-character keys ending in 20. Tables such as sharedModels
 * and o95Models write out again pairs that allModels also holds, so renaming a model means editing
 * every table that lists its codes. Getters return the stored objects themselves, so all callers
 * share one instance per table.
 */
package app.lookup;

import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import app.common.result.PairsKt;

/**
 * Lookup tables from device model codes to display names, grouped by model family.
 */
public abstract class ModelCatalog {
    /**
     * The widest table: eight-character codes starting 0101 and ten-character codes starting 0201,
     * each mapped to a display name. Many names are reached by several codes; for example, N76G
     * sits under both 01011703 and 020101000B, while "K73" sits under four eight-character codes
     * that have no ten-character twin. Kotlin's mapOf keeps the value of the last pair when a key
     * repeats. The codes 01013100, 0201040052, 01013101 and 0201040053 are each written twice
     * here, so a lookup returns the name from the later pair, the one containing BT. Letters in
     * codes are uppercase, and some names keep leading or trailing spaces.
     */
    private static final Map allModels = MapsKt.mapOf(PairsKt.to("01010101", "Air 2s"), PairsKt.to("01010102", "Mi Air 2 Pro"),
            PairsKt.to("01010604", "J71s"), PairsKt.to("01010406", "Mi TWE 2 Pro"), PairsKt.to("01010407", "Mi Air 2s Pokemon"),
            PairsKt.to("0201010000", "K71"), PairsKt.to("01010700", "K71"), PairsKt.to("01010505", "K76\u6d77\u5916\u7248"),
            PairsKt.to("01010703", "K73"), PairsKt.to("01010704", "K73"), PairsKt.to("01011004", "K73"), PairsKt.to("01010607", "K73"),
            PairsKt.to("01010705", "K73a"), PairsKt.to("01010707", "K73a"), PairsKt.to("01011103", "K73a"),
            PairsKt.to("01010901", "K75"), PairsKt.to("01010902", "K75"), PairsKt.to("01010903", "K75"), PairsKt.to("01010904", "K75"),
            PairsKt.to("01010402", "K76"), PairsKt.to("01010600", "K76"), PairsKt.to("01010602", "K76 \u5206\u9500"),
            PairsKt.to("01010603", "K76 \u5206\u9500"), PairsKt.to("01010906", "K76s"), PairsKt.to("01010500", "K77"),
            PairsKt.to("01010605", "K77s / K79"), PairsKt.to("01010606", "K77s / K79"), PairsKt.to("01011005", "L77"),
            PairsKt.to("01011006", "L77"), PairsKt.to("01011200", "L77"), PairsKt.to("01011201", "L77"), PairsKt.to("01011202", "L77"),
            PairsKt.to("01011203", "L77"), PairsKt.to("01011407", "L77"), PairsKt.to("0201010013", "L71"),
            PairsKt.to("0201010014", "L71"), PairsKt.to("0201010011", "L71"), PairsKt.to("0201010012", "L71"),
            PairsKt.to("01011106", "L71"), PairsKt.to("01011107", "L71"), PairsKt.to("01011104", "L71"), PairsKt.to("01011105", "L71"),
            PairsKt.to("01011306", "L71"), PairsKt.to("01011001", "L76"), PairsKt.to("01011007", "L76"), PairsKt.to("01011002", "L76"),
            PairsKt.to("01011003", "L76"), PairsKt.to("01011102", "L76"), PairsKt.to("01011204", "M75A"),
            PairsKt.to("01011205", "M75A"), PairsKt.to("01011206", "M75A"), PairsKt.to("01011207", "M75A"),
            PairsKt.to("01011305", "M75A"), PairsKt.to("01011507", "K75m"), PairsKt.to("01011307", "\u54c8\u5229"),
            PairsKt.to("01011603", "N77 \u767d\u8272"), PairsKt.to("0201010002", "N77 \u767d\u8272"),
            PairsKt.to("01011604", "N77 \u9ed1\u8272"), PairsKt.to("0201010003", "N77 \u9ed1\u8272"),
            PairsKt.to("01011706", "N77 \u7d2b\u8272"), PairsKt.to("020101000E", "N77 \u7d2b\u8272"),
            PairsKt.to("01011605", "n77\u5408\u4f5c\u6b3e"), PairsKt.to("0201010004", "n77\u5408\u4f5c\u6b3e"),
            PairsKt.to("01011800", "N77\u767d\u8272"), PairsKt.to("01011801", "N77\u9ed1\u8272"),
            PairsKt.to("01011707", "N77\u5e02\u573a\u8272-\u7d2b\u8272"), PairsKt.to("01011606", "N76"),
            PairsKt.to("0201010006", "N76"), PairsKt.to("01011803", "N76"), PairsKt.to("0201010005", "N76"),
            PairsKt.to("01011607", "N76"), PairsKt.to("0201010007", "N76"), PairsKt.to("01011700", " N76 \u767d\u8272 "),
            PairsKt.to("0201010008", " N76 \u767d\u8272 "), PairsKt.to("01011701", " N76 \u9ed1\u8272 "),
            PairsKt.to("0201010009", " N76 \u9ed1\u8272 "), PairsKt.to("01011702", " N76 \u7d2b\u8272"),
            PairsKt.to("020101000A", " N76 \u7d2b\u8272"), PairsKt.to("01011703", "N76G"), PairsKt.to("020101000B", "N76G"),
            PairsKt.to("01011807", "N74A\u7070"), PairsKt.to("0201010019", "N74A\u7070"), PairsKt.to("01011900", "N74A\u91d1"),
            PairsKt.to("020101001A", "N74A\u91d1"), PairsKt.to("01011D00", "N74A \u9516\u8272"),
            PairsKt.to("020103003B", "N74A \u9516\u8272"), PairsKt.to("01011D01", "N74A  \u91d1\u8272"),
            PairsKt.to("020103003C", "N74A  \u91d1\u8272"), PairsKt.to("01011901", "N75\u767d"),
            PairsKt.to("0201010015", "N75\u767d"), PairsKt.to("01011902", "N75\u9ed1"), PairsKt.to("0201010016", "N75\u9ed1"),
            PairsKt.to("01011903", "N75\u7279\u6b8a\u82721"), PairsKt.to("0201010017", "N75\u7279\u6b8a\u82721"),
            PairsKt.to("01011904", "N75\u7279\u6b8a\u82722"), PairsKt.to("0201010018", "N75\u7279\u6b8a\u82722"),
            PairsKt.to("01011A00", "N75\u767d\u8272"), PairsKt.to("020101001B", "N75\u767d\u8272"),
            PairsKt.to("01011A01", "N75\u9ed1\u8272"), PairsKt.to("020101001C", "N75\u9ed1\u8272"),
            PairsKt.to("01011A02", "N75\u949b\u91d1\u8272"), PairsKt.to("020101001D", "N75\u949b\u91d1\u8272"),
            PairsKt.to("01011A03", "N75\u7279\u6b8a\u82722"), PairsKt.to("020101001E", "N75\u7279\u6b8a\u82722"),
            PairsKt.to("01011A04", "N79\u9ed1"), PairsKt.to("020101001F", "N79\u9ed1"), PairsKt.to("01011A05", "N79\u767d"),
            PairsKt.to("0201020020", "N79\u767d"), PairsKt.to("01011A06", "N79\u5f69\u8272a"),
            PairsKt.to("0201020021", "N79\u5f69\u8272a"), PairsKt.to("01011A07", "N79\u5f69\u8272b"),
            PairsKt.to("0201020022", "N79\u5f69\u8272b"), PairsKt.to("01011B00", " N79 \u9ed1\u8272"),
            PairsKt.to("0201020023", " N79 \u9ed1\u8272"), PairsKt.to("01011B01", " N79 \u767d\u8272"),
            PairsKt.to("0201020024", " N79 \u767d\u8272"), PairsKt.to("01011B02", " N79 \u5f69\u8272a"),
            PairsKt.to("0201020025", " N79 \u5f69\u8272a"), PairsKt.to("01011B03", " N79 \u5f69\u8272b"),
            PairsKt.to("0201020026", " N79 \u5f69\u8272b"), PairsKt.to("01011E03", "N79s\u767d"),
            PairsKt.to("020103003A", "N79s\u767d"), PairsKt.to("01011B04", "N79A\u9ed1"), PairsKt.to("0201020027", "N79A\u9ed1"),
            PairsKt.to("01011B05", "N79A\u767d"), PairsKt.to("0201020028", "N79A\u767d"),
            PairsKt.to("01011B06", "N79A\u5e02\u573a\u8272"), PairsKt.to("0201020029", "N79A\u5e02\u573a\u8272"),
            PairsKt.to("01011B07", " N79A-Redmi -\u9ed1\u8272 "), PairsKt.to("020102002A", " N79A-Redmi -\u9ed1\u8272 "),
            PairsKt.to("01011C00", " N79A-Redmi -\u767d\u8272"), PairsKt.to("020102002B", " N79A-Redmi -\u767d\u8272"),
            PairsKt.to("01011C01", " N79A-Redmi -\u84dd\u8272"), PairsKt.to("020102002C", " N79A-Redmi -\u84dd\u8272"),
            PairsKt.to("01011C02", " N79A-Redmi -\u9ed1\u8272 "), PairsKt.to("020102002D", " N79A-Redmi -\u9ed1\u8272 "),
            PairsKt.to("01011C03", " N79A-Redmi -\u767d\u8272"), PairsKt.to("020102002E", " N79A-Redmi -\u767d\u8272"),
            PairsKt.to("01011C04", " N79A-Redmi -\u84dd\u8272"), PairsKt.to("020102002F", " N79A-Redmi -\u84dd\u8272"),
            PairsKt.to("01011C05", " N79A-Poco "), PairsKt.to("0201020030", " N79A-Poco "),
            PairsKt.to("01013807", "P75\u9ed1\u8272"), PairsKt.to("0201010056", "P75\u9ed1\u8272"),
            PairsKt.to("01013900", "P75\u767d\u8272"), PairsKt.to("0201010050", "P75\u767d\u8272"),
            PairsKt.to("01013901", "P75\u949b\u91d1"), PairsKt.to("0201010051", "P75\u949b\u91d1"),
            PairsKt.to("01013902", "P75\u8425\u9500"), PairsKt.to("0201010052", "P75\u8425\u9500"),
            PairsKt.to("01013903", "P75\u9ed1\u8272"), PairsKt.to("0201010053", "P75\u9ed1\u8272"),
            PairsKt.to("01013904", "P75\u767d\u8272"), PairsKt.to("0201010054", "P75\u767d\u8272"),
            PairsKt.to("01013905", "P75\u949b\u91d1"), PairsKt.to("0201010055", "P75\u949b\u91d1"),
            PairsKt.to("01013707", "P79-\u9ed1\u8272"), PairsKt.to("0201010048", "P79-\u9ed1\u8272"),
            PairsKt.to("01013800", "P79-\u767d\u8272"), PairsKt.to("0201010049", "P79-\u767d\u8272"),
            PairsKt.to("01013801", "P79-\u84dd\u8272"), PairsKt.to("020101004A", "P79-\u84dd\u8272"),
            PairsKt.to("01013802", "P79-\u8425\u9500\u8272"), PairsKt.to("020101004B", "P79-\u8425\u9500\u8272"),
            PairsKt.to("01013803", "P79-\u9ed1\u8272"), PairsKt.to("020101004C", "P79-\u9ed1\u8272"),
            PairsKt.to("01013804", "P79-\u767d\u8272"), PairsKt.to("020101004D", "P79-\u767d\u8272"),
            PairsKt.to("01013805", "P79-\u84dd\u8272"), PairsKt.to("020101004E", "P79-\u84dd\u8272"),
            PairsKt.to("01013806", "P79-\u8425\u9500\u8272"), PairsKt.to("020101004F", "P79-\u8425\u9500\u8272"),
            PairsKt.to("01011D02", "N77S\u767d"), PairsKt.to("0201030031", "N77S\u767d"), PairsKt.to("01011D03", "N77S\u9ed1"),
            PairsKt.to("0201030032", "N77S\u9ed1"), PairsKt.to("01011D04", "N77S\u84dd"), PairsKt.to("0201030033", "N77S\u84dd"),
            PairsKt.to("01011D05", "N79B\u767d"), PairsKt.to("0201030034", "N79B\u767d"), PairsKt.to("01011D06", "N79B\u9ed1"),
            PairsKt.to("0201030035", "N79B\u9ed1"), PairsKt.to("01011D07", "N79B\u7c89"), PairsKt.to("0201030036", "N79B\u7c89"),
            PairsKt.to("01011E00", "N79B\u767d"), PairsKt.to("0201030037", "N79B\u767d"), PairsKt.to("01011E01", "N79B\u9ed1"),
            PairsKt.to("0201030038", "N79B\u9ed1"), PairsKt.to("01011E02", "N79B\u7c89"), PairsKt.to("0201030039", "N79B\u7c89"),
            PairsKt.to("01011E07", "N79B\u84dd"), PairsKt.to("0201030040", "N79B\u84dd"),
            PairsKt.to("01013104", "N79B\u84dd\u8272"), PairsKt.to("0201040056", "N79B\u84dd\u8272"),
            PairsKt.to("01011E04", "O77\u9ed1\u8272"), PairsKt.to("020103003D", "O77\u9ed1\u8272"),
            PairsKt.to("01011E05", "O77\u767d\u8272"), PairsKt.to("020103003E", "O77\u767d\u8272"),
            PairsKt.to("01011E06", "O77\u8425\u9500\u8272"), PairsKt.to("020103003F", "O77\u8425\u9500\u8272"),
            PairsKt.to("01011F00", "O77 Black-\u56fd\u9645\u7248"), PairsKt.to("0201030041", "O77 Black-\u56fd\u9645\u7248"),
            PairsKt.to("01011F01", "O77 White-\u56fd\u9645\u7248"), PairsKt.to("0201030042", "O77 White-\u56fd\u9645\u7248"),
            PairsKt.to("01011F02", "O77 Marketing color-\u56fd\u9645\u7248"),
            PairsKt.to("0201030043", "O77 Marketing color-\u56fd\u9645\u7248"), PairsKt.to("01013305", "O77S\u9ed1\u8272"),
            PairsKt.to("0201010025", "O77S\u9ed1\u8272"), PairsKt.to("01013306", "O77S\u767d\u8272"),
            PairsKt.to("0201010026", "O77S\u767d\u8272"), PairsKt.to("01013307", "O77S\u7eff\u8272"),
            PairsKt.to("0201010027", "O77S\u7eff\u8272"), PairsKt.to("01013004", "O71\u9ed1\u8272-WiFi\u7248"),
            PairsKt.to("020103004D", "O71\u9ed1\u8272-WiFi\u7248"), PairsKt.to("01013005", "O71\u767d\u8272-WiFi\u7248"),
            PairsKt.to("01013006", "O71\u8425\u9500\u8272-WiFi\u7248"),
            PairsKt.to("01013007", "O71 Black-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040051", "O71 Black-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013100", "O71 White-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040052", "O71 White-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013101", "O71 Marketing color-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040053", "O71 Marketing color-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013102", "O71 \u9ed1\u8272-BT\u7248"), PairsKt.to("0201040054", "O71 \u9ed1\u8272-BT\u7248"),
            PairsKt.to("01013103", "O71 \u767d\u8272-BT\u7248"), PairsKt.to("0201040055", "O71 \u767d\u8272-BT\u7248"),
            PairsKt.to("01013100", "O71 \u949b\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("0201040052", "O71 \u949b\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("01013101", "O71 \u767d\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("0201040053", "O71 \u767d\u8272-\u56fd\u9645\u7248BT\u7248"), PairsKt.to("01011F06", "O76\u767d"),
            PairsKt.to("0201030047", "O76\u767d"), PairsKt.to("01011F07", "O76\u9ed1"), PairsKt.to("0201030048", "O76\u9ed1"),
            PairsKt.to("01013000", "O76\u8425\u9500\u8272"), PairsKt.to("0201030049", "O76\u8425\u9500\u8272"),
            PairsKt.to("01013001", "O76\u767d"), PairsKt.to("020103004A", "O76\u767d"), PairsKt.to("01013002", "O76\u9ed1"),
            PairsKt.to("020103004B", "O76\u9ed1"), PairsKt.to("01013003", "O76\u8425\u9500\u8272"),
            PairsKt.to("020103004C", "O76\u8425\u9500\u8272"), PairsKt.to("01013105", "O76G"), PairsKt.to("0201040057", "O76G"),
            PairsKt.to("020104005E", "O76 Turbo-\u7ea2"), PairsKt.to("01013206", "O76 Turbo-\u7ea2"),
            PairsKt.to("01013201", "O73\u6df1\u8272"), PairsKt.to("020104005A", "O73\u6df1\u8272"),
            PairsKt.to("01013202", "O73\u4eae\u8272"), PairsKt.to("020104005B", "O73\u4eae\u8272"),
            PairsKt.to("01013203", "O73\u6df1\u8272"), PairsKt.to("020104005C", "O73\u6df1\u8272"),
            PairsKt.to("01013204", "O73\u4eae\u8272"), PairsKt.to("01013400", "O74\u6df1\u8272"),
            PairsKt.to("0201010028", "O74\u6df1\u8272"), PairsKt.to("01013401", "O74\u6d45\u8272"),
            PairsKt.to("0201010029", "O74\u6d45\u8272"), PairsKt.to("01013402", "O74\u5f69\u8272"),
            PairsKt.to("020101002A", "O74\u5f69\u8272"), PairsKt.to("01013507", "O74\u6df1\u8272-\u9516\u8272"),
            PairsKt.to("0201010037", "O74\u6df1\u8272-\u9516\u8272"), PairsKt.to("01013500", "O74\u6d45\u8272-\u949b\u8272"),
            PairsKt.to("0201010038", "O74\u6d45\u8272-\u949b\u8272"),
            PairsKt.to("01013501", "O74\u5f69\u8272-\u8425\u9500\u8272"),
            PairsKt.to("0201010039", "O74\u5f69\u8272-\u8425\u9500\u8272"),
            PairsKt.to("01013300", "O95 \u6807\u51c6\u7248 \u9ad8\u4eae\u9ed1"),
            PairsKt.to("01013304", "O95  \u6807\u51c6\u7248 \u534a\u900f"),
            PairsKt.to("01013301", "O95 \u6807\u51c6\u7248 \u5f69\u8272"),
            PairsKt.to("01013302", "O95 \u5355\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"),
            PairsKt.to("01013303", "O95 \u591a\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"),
            PairsKt.to("0201010020", "O95 \u6807\u51c6\u7248 \u9ad8\u4eae\u9ed1"),
            PairsKt.to("0201010024", "O95  \u6807\u51c6\u7248 \u534a\u900f"),
            PairsKt.to("0201010021", "O95 \u6807\u51c6\u7248 \u5f69\u8272"),
            PairsKt.to("0201010022", "O95 \u5355\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"),
            PairsKt.to("0201010023", "O95 \u591a\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"),
            PairsKt.to("01013906", "P79A-\u767d\u8272"), PairsKt.to("0201010057", "P79A-\u767d\u8272"),
            PairsKt.to("01013907", "P79A-\u9ed1\u8272"), PairsKt.to("0201010058", "P79A-\u9ed1\u8272"),
            PairsKt.to("01013A00", "P79A-\u8425\u9500\u8272"), PairsKt.to("0201010059", "P79A-\u8425\u9500\u8272"),
            PairsKt.to("01013A01", "P79A-\u767d\u8272"), PairsKt.to("020101005A", "P79A-\u767d\u8272"),
            PairsKt.to("01013A02", "P79A-\u9ed1\u8272"), PairsKt.to("020101005B", "P79A-\u9ed1\u8272"),
            PairsKt.to("01013A03", "P79A-\u8425\u9500\u8272"), PairsKt.to("020101005C", "P79A-\u8425\u9500\u8272"),
            PairsKt.to("01013602", " Q74U-\u9516\u8272 "), PairsKt.to("020101003A", " Q74U-\u9516\u8272 "),
            PairsKt.to("01013603", " Q74U-\u949b\u8272 "), PairsKt.to("020101003B", " Q74U-\u949b\u8272 "),
            PairsKt.to("01013604", " Q74U-\u7c89\u8272 "), PairsKt.to("020101003C", " Q74U-\u7c89\u8272 "),
            PairsKt.to("01013D03", " Q74U-\u68d5\u8272 "), PairsKt.to("0201010073", " Q74U-\u68d5\u8272 "),
            PairsKt.to("01013605", " Q74U-\u9516\u8272 "), PairsKt.to("020101003D", " Q74U-\u9516\u8272 "),
            PairsKt.to("01013606", " Q74U-\u949b\u8272 "), PairsKt.to("020101003F", " Q74U-\u949b\u8272 "),
            PairsKt.to("01013607", " Q74U-\u7c89\u8272 "), PairsKt.to("0201010040", " Q74U-\u7c89\u8272 "),
            PairsKt.to("01013106", "O97"), PairsKt.to("01013700", "P76\u767d"), PairsKt.to("0201010041", "P76\u767d"),
            PairsKt.to("01013701", "P76\u9ed1"), PairsKt.to("0201010042", "P76\u9ed1"),
            PairsKt.to("01013702", "P76\u8425\u9500\u8272"), PairsKt.to("0201010043", "P76\u8425\u9500\u8272"),
            PairsKt.to("01013703", "P76G\uff08\u9ed1\u8272\uff09"), PairsKt.to("0201010044", "P76G\uff08\u9ed1\u8272\uff09"),
            PairsKt.to("01013704", "P76\u767d"), PairsKt.to("0201010045", "P76\u767d"), PairsKt.to("01013705", "P76\u9ed1"),
            PairsKt.to("0201010046", "P76\u9ed1"), PairsKt.to("01013706", "P76\u8425\u9500\u8272"),
            PairsKt.to("0201010047", "P76\u8425\u9500\u8272"), PairsKt.to("01013B01", "P77\u9ed1\u8272"),
            PairsKt.to("0201010062", "P77\u9ed1\u8272"), PairsKt.to("01013B02", "P77\u767d\u8272"),
            PairsKt.to("0201010063", "P77\u767d\u8272"), PairsKt.to("01013B03", "P77\u5f69\u8272"),
            PairsKt.to("0201010064", "P77\u5f69\u8272"), PairsKt.to("01013B04", "P77 \u9ed1\u8272-\u56fd\u9645\u7248"),
            PairsKt.to("0201010065", "P77 \u9ed1\u8272-\u56fd\u9645\u7248"),
            PairsKt.to("01013B06", "P77\u5f69\u8272-\u56fd\u9645\u7248"),
            PairsKt.to("0201010067", "P77\u5f69\u8272-\u56fd\u9645\u7248"),
            PairsKt.to("01013B05", "P77 \u767d\u8272-\u56fd\u9645\u7248"),
            PairsKt.to("0201010066", "P77 \u767d\u8272-\u56fd\u9645\u7248"), PairsKt.to("01013A04", "O70C-\u9ed1\u8272"),
            PairsKt.to("01013A05", "O70C-\u767d\u8272"), PairsKt.to("01013A06", "O70C-\u5f69\u8272"),
            PairsKt.to("01013D05", "O70C-\u9ed1\u8272"), PairsKt.to("01013D06", "O70C-\u767d\u8272"),
            PairsKt.to("01013D07", "O70C-\u5f69\u8272"), PairsKt.to("020101005D", "O70C-\u9ed1\u8272"),
            PairsKt.to("020101005E", "O70C-\u767d\u8272"), PairsKt.to("020101005F", "O70C-\u5f69\u8272"),
            PairsKt.to("0201010075", "O70C-\u9ed1\u8272"), PairsKt.to("0201010076", "O70C-\u767d\u8272"),
            PairsKt.to("0201010077", "O70C-\u5f69\u8272"), PairsKt.to("01013E00", "P76S\u767d\u8272"),
            PairsKt.to("0201010078", "P76S\u767d\u8272"));
    /**
     * Groups the codes written for K71, N75, O71, P79A, P75 and Q74U, with the same name text as
     * allModels but built from its own literals. The O71 block writes four codes twice, so its 18
     * pairs yield 14 distinct keys, and get("01013100") returns the later, BT-labelled name. Two
     * O71 codes, 01013005 and 01013006, have no ten-character twin. The other names here come in
     * eight-character and ten-character pairs: 01011901 and 0201010015 give the same N75 name, and
     * K71 is reached by both 01010700 and 0201010000.
     */
    private static final Map sharedModels = MapsKt.mapOf(PairsKt.to("0201010000", "K71"), PairsKt.to("01010700", "K71"),
            PairsKt.to("01011901", "N75\u767d"), PairsKt.to("0201010015", "N75\u767d"), PairsKt.to("01011902", "N75\u9ed1"),
            PairsKt.to("0201010016", "N75\u9ed1"), PairsKt.to("01011903", "N75\u7279\u6b8a\u82721"),
            PairsKt.to("0201010017", "N75\u7279\u6b8a\u82721"), PairsKt.to("01011904", "N75\u7279\u6b8a\u82722"),
            PairsKt.to("0201010018", "N75\u7279\u6b8a\u82722"), PairsKt.to("01011A00", "N75\u767d\u8272"),
            PairsKt.to("020101001B", "N75\u767d\u8272"), PairsKt.to("01011A01", "N75\u9ed1\u8272"),
            PairsKt.to("020101001C", "N75\u9ed1\u8272"), PairsKt.to("01011A02", "N75\u949b\u91d1\u8272"),
            PairsKt.to("020101001D", "N75\u949b\u91d1\u8272"), PairsKt.to("01011A03", "N75\u7279\u6b8a\u82722"),
            PairsKt.to("020101001E", "N75\u7279\u6b8a\u82722"), PairsKt.to("01013004", "O71\u9ed1\u8272-WiFi\u7248"),
            PairsKt.to("020103004D", "O71\u9ed1\u8272-WiFi\u7248"), PairsKt.to("01013005", "O71\u767d\u8272-WiFi\u7248"),
            PairsKt.to("01013006", "O71\u8425\u9500\u8272-WiFi\u7248"),
            PairsKt.to("01013007", "O71 Black-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040051", "O71 Black-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013100", "O71 White-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040052", "O71 White-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013101", "O71 Marketing color-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040053", "O71 Marketing color-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013102", "O71 \u9ed1\u8272-BT\u7248"), PairsKt.to("0201040054", "O71 \u9ed1\u8272-BT\u7248"),
            PairsKt.to("01013103", "O71 \u767d\u8272-BT\u7248"), PairsKt.to("0201040055", "O71 \u767d\u8272-BT\u7248"),
            PairsKt.to("01013100", "O71 \u949b\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("0201040052", "O71 \u949b\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("01013101", "O71 \u767d\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("0201040053", "O71 \u767d\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("01013906", "P79A-\u767d\u8272"), PairsKt.to("0201010057", "P79A-\u767d\u8272"),
            PairsKt.to("01013907", "P79A-\u9ed1\u8272"), PairsKt.to("0201010058", "P79A-\u9ed1\u8272"),
            PairsKt.to("01013A00", "P79A-\u8425\u9500\u8272"), PairsKt.to("0201010059", "P79A-\u8425\u9500\u8272"),
            PairsKt.to("01013A01", "P79A-\u767d\u8272"), PairsKt.to("020101005A", "P79A-\u767d\u8272"),
            PairsKt.to("01013A02", "P79A-\u9ed1\u8272"), PairsKt.to("020101005B", "P79A-\u9ed1\u8272"),
            PairsKt.to("01013A03", "P79A-\u8425\u9500\u8272"), PairsKt.to("020101005C", "P79A-\u8425\u9500\u8272"),
            PairsKt.to("01013807", "P75\u9ed1\u8272"), PairsKt.to("0201010056", "P75\u9ed1\u8272"),
            PairsKt.to("01013900", "P75\u767d\u8272"), PairsKt.to("0201010050", "P75\u767d\u8272"),
            PairsKt.to("01013901", "P75\u949b\u91d1"), PairsKt.to("0201010051", "P75\u949b\u91d1"),
            PairsKt.to("01013902", "P75\u8425\u9500"), PairsKt.to("0201010052", "P75\u8425\u9500"),
            PairsKt.to("01013903", "P75\u9ed1\u8272"), PairsKt.to("0201010053", "P75\u9ed1\u8272"),
            PairsKt.to("01013904", "P75\u767d\u8272"), PairsKt.to("0201010054", "P75\u767d\u8272"),
            PairsKt.to("01013905", "P75\u949b\u91d1"), PairsKt.to("0201010055", "P75\u949b\u91d1"),
            PairsKt.to("01013602", " Q74U-\u9516\u8272 "), PairsKt.to("020101003A", " Q74U-\u9516\u8272 "),
            PairsKt.to("01013603", " Q74U-\u949b\u8272 "), PairsKt.to("020101003B", " Q74U-\u949b\u8272 "),
            PairsKt.to("01013604", " Q74U-\u7c89\u8272 "), PairsKt.to("020101003C", " Q74U-\u7c89\u8272 "),
            PairsKt.to("01013D03", " Q74U-\u68d5\u8272 "), PairsKt.to("0201010073", " Q74U-\u68d5\u8272 "),
            PairsKt.to("01013605", " Q74U-\u9516\u8272 "), PairsKt.to("020101003D", " Q74U-\u9516\u8272 "),
            PairsKt.to("01013606", " Q74U-\u949b\u8272 "), PairsKt.to("020101003F", " Q74U-\u949b\u8272 "),
            PairsKt.to("01013607", " Q74U-\u7c89\u8272 "), PairsKt.to("0201010040", " Q74U-\u7c89\u8272 "));
    /**
     * Collects the K77s / K79, N74A, N79, N79s, N79B, O73, P79, O74, Q74U and O95 codes, plus the
     * single O97 code. Similar-looking names stay separate strings. 01011D01 maps to a name with
     * two spaces after N74A, while 01011900 has none. 01011A04 maps to a name starting "N79", but
     * 01011B00 maps to one starting " N79 " with a leading space. Each of the four P79 names is
     * reached by four codes: 01013707, 01013803, 0201010048 and 020101004C all give the same
     * string. O73 contributes seven pairs, because 01013204 has no ten-character twin.
     */
    private static final Map colorVariantModels = MapsKt.mapOf(PairsKt.to("01010605", "K77s / K79"), PairsKt.to("01010606", "K77s / K79"),
            PairsKt.to("01011807", "N74A\u7070"), PairsKt.to("0201010019", "N74A\u7070"), PairsKt.to("01011900", "N74A\u91d1"),
            PairsKt.to("020101001A", "N74A\u91d1"), PairsKt.to("01011D00", "N74A \u9516\u8272"),
            PairsKt.to("020103003B", "N74A \u9516\u8272"), PairsKt.to("01011D01", "N74A  \u91d1\u8272"),
            PairsKt.to("020103003C", "N74A  \u91d1\u8272"), PairsKt.to("01011A04", "N79\u9ed1"),
            PairsKt.to("020101001F", "N79\u9ed1"), PairsKt.to("01011A05", "N79\u767d"), PairsKt.to("0201020020", "N79\u767d"),
            PairsKt.to("01011A06", "N79\u5f69\u8272a"), PairsKt.to("0201020021", "N79\u5f69\u8272a"),
            PairsKt.to("01011A07", "N79\u5f69\u8272b"), PairsKt.to("0201020022", "N79\u5f69\u8272b"),
            PairsKt.to("01011E03", "N79s\u767d"), PairsKt.to("020103003A", "N79s\u767d"),
            PairsKt.to("01011B00", " N79 \u9ed1\u8272"), PairsKt.to("0201020023", " N79 \u9ed1\u8272"),
            PairsKt.to("01011B01", " N79 \u767d\u8272"), PairsKt.to("0201020024", " N79 \u767d\u8272"),
            PairsKt.to("01011B02", " N79 \u5f69\u8272a"), PairsKt.to("0201020025", " N79 \u5f69\u8272a"),
            PairsKt.to("01011B03", " N79 \u5f69\u8272b"), PairsKt.to("0201020026", " N79 \u5f69\u8272b"),
            PairsKt.to("01011D05", "N79B\u767d"), PairsKt.to("0201030034", "N79B\u767d"), PairsKt.to("01011D06", "N79B\u9ed1"),
            PairsKt.to("0201030035", "N79B\u9ed1"), PairsKt.to("01011D07", "N79B\u7c89"), PairsKt.to("0201030036", "N79B\u7c89"),
            PairsKt.to("01011E00", "N79B\u767d"), PairsKt.to("0201030037", "N79B\u767d"), PairsKt.to("01011E01", "N79B\u9ed1"),
            PairsKt.to("0201030038", "N79B\u9ed1"), PairsKt.to("01011E02", "N79B\u7c89"), PairsKt.to("0201030039", "N79B\u7c89"),
            PairsKt.to("01011E07", "N79B\u84dd"), PairsKt.to("0201030040", "N79B\u84dd"),
            PairsKt.to("01013104", "N79B\u84dd\u8272"), PairsKt.to("0201040056", "N79B\u84dd\u8272"),
            PairsKt.to("01013201", "O73\u6df1\u8272"), PairsKt.to("020104005A", "O73\u6df1\u8272"),
            PairsKt.to("01013202", "O73\u4eae\u8272"), PairsKt.to("020104005B", "O73\u4eae\u8272"),
            PairsKt.to("01013203", "O73\u6df1\u8272"), PairsKt.to("020104005C", "O73\u6df1\u8272"),
            PairsKt.to("01013204", "O73\u4eae\u8272"), PairsKt.to("01013707", "P79-\u9ed1\u8272"),
            PairsKt.to("0201010048", "P79-\u9ed1\u8272"), PairsKt.to("01013800", "P79-\u767d\u8272"),
            PairsKt.to("0201010049", "P79-\u767d\u8272"), PairsKt.to("01013801", "P79-\u84dd\u8272"),
            PairsKt.to("020101004A", "P79-\u84dd\u8272"), PairsKt.to("01013802", "P79-\u8425\u9500\u8272"),
            PairsKt.to("020101004B", "P79-\u8425\u9500\u8272"), PairsKt.to("01013803", "P79-\u9ed1\u8272"),
            PairsKt.to("020101004C", "P79-\u9ed1\u8272"), PairsKt.to("01013804", "P79-\u767d\u8272"),
            PairsKt.to("020101004D", "P79-\u767d\u8272"), PairsKt.to("01013805", "P79-\u84dd\u8272"),
            PairsKt.to("020101004E", "P79-\u84dd\u8272"), PairsKt.to("01013806", "P79-\u8425\u9500\u8272"),
            PairsKt.to("020101004F", "P79-\u8425\u9500\u8272"), PairsKt.to("01013400", "O74\u6df1\u8272"),
            PairsKt.to("0201010028", "O74\u6df1\u8272"), PairsKt.to("01013401", "O74\u6d45\u8272"),
            PairsKt.to("0201010029", "O74\u6d45\u8272"), PairsKt.to("01013402", "O74\u5f69\u8272"),
            PairsKt.to("020101002A", "O74\u5f69\u8272"), PairsKt.to("01013507", "O74\u6df1\u8272-\u9516\u8272"),
            PairsKt.to("0201010037", "O74\u6df1\u8272-\u9516\u8272"), PairsKt.to("01013500", "O74\u6d45\u8272-\u949b\u8272"),
            PairsKt.to("0201010038", "O74\u6d45\u8272-\u949b\u8272"),
            PairsKt.to("01013501", "O74\u5f69\u8272-\u8425\u9500\u8272"),
            PairsKt.to("0201010039", "O74\u5f69\u8272-\u8425\u9500\u8272"), PairsKt.to("01013602", " Q74U-\u9516\u8272 "),
            PairsKt.to("020101003A", " Q74U-\u9516\u8272 "), PairsKt.to("01013603", " Q74U-\u949b\u8272 "),
            PairsKt.to("020101003B", " Q74U-\u949b\u8272 "), PairsKt.to("01013604", " Q74U-\u7c89\u8272 "),
            PairsKt.to("020101003C", " Q74U-\u7c89\u8272 "), PairsKt.to("01013D03", " Q74U-\u68d5\u8272 "),
            PairsKt.to("0201010073", " Q74U-\u68d5\u8272 "), PairsKt.to("01013605", " Q74U-\u9516\u8272 "),
            PairsKt.to("020101003D", " Q74U-\u9516\u8272 "), PairsKt.to("01013606", " Q74U-\u949b\u8272 "),
            PairsKt.to("020101003F", " Q74U-\u949b\u8272 "), PairsKt.to("01013607", " Q74U-\u7c89\u8272 "),
            PairsKt.to("0201010040", " Q74U-\u7c89\u8272 "),
            PairsKt.to("01013300", "O95 \u6807\u51c6\u7248 \u9ad8\u4eae\u9ed1"),
            PairsKt.to("01013304", "O95  \u6807\u51c6\u7248 \u534a\u900f"),
            PairsKt.to("01013301", "O95 \u6807\u51c6\u7248 \u5f69\u8272"),
            PairsKt.to("01013302", "O95 \u5355\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"),
            PairsKt.to("01013303", "O95 \u591a\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"),
            PairsKt.to("0201010020", "O95 \u6807\u51c6\u7248 \u9ad8\u4eae\u9ed1"),
            PairsKt.to("0201010024", "O95  \u6807\u51c6\u7248 \u534a\u900f"),
            PairsKt.to("0201010021", "O95 \u6807\u51c6\u7248 \u5f69\u8272"),
            PairsKt.to("0201010022", "O95 \u5355\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"),
            PairsKt.to("0201010023", "O95 \u591a\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"), PairsKt.to("01013106", "O97"));
    /**
     * Holds 47 distinct codes. There are 5 eight-character M75A codes (01011204 to 01011207 and
     * 01011305), 16 N75 codes, 6 N77S codes, 6 O77S codes and 14 P75 codes: 5 + 16 + 6 + 6 + 14 =
     * 47. No key repeats, so the number of written pairs equals the number of keys. P75 names are
     * reached by four codes each where the name text matches. For example, 01013807, 01013903,
     * 0201010056 and 0201010053 all map to the same P75 string.
     */
    private static final Map signatureModels = MapsKt.mapOf(PairsKt.to("01011204", "M75A"), PairsKt.to("01011205", "M75A"),
            PairsKt.to("01011206", "M75A"), PairsKt.to("01011207", "M75A"), PairsKt.to("01011305", "M75A"),
            PairsKt.to("01011901", "N75\u767d"), PairsKt.to("0201010015", "N75\u767d"), PairsKt.to("01011902", "N75\u9ed1"),
            PairsKt.to("0201010016", "N75\u9ed1"), PairsKt.to("01011903", "N75\u7279\u6b8a\u82721"),
            PairsKt.to("0201010017", "N75\u7279\u6b8a\u82721"), PairsKt.to("01011904", "N75\u7279\u6b8a\u82722"),
            PairsKt.to("0201010018", "N75\u7279\u6b8a\u82722"), PairsKt.to("01011A00", "N75\u767d\u8272"),
            PairsKt.to("020101001B", "N75\u767d\u8272"), PairsKt.to("01011A01", "N75\u9ed1\u8272"),
            PairsKt.to("020101001C", "N75\u9ed1\u8272"), PairsKt.to("01011A02", "N75\u949b\u91d1\u8272"),
            PairsKt.to("020101001D", "N75\u949b\u91d1\u8272"), PairsKt.to("01011A03", "N75\u7279\u6b8a\u82722"),
            PairsKt.to("020101001E", "N75\u7279\u6b8a\u82722"), PairsKt.to("01011D02", "N77S\u767d"),
            PairsKt.to("0201030031", "N77S\u767d"), PairsKt.to("01011D03", "N77S\u9ed1"), PairsKt.to("0201030032", "N77S\u9ed1"),
            PairsKt.to("01011D04", "N77S\u84dd"), PairsKt.to("0201030033", "N77S\u84dd"),
            PairsKt.to("01013305", "O77S\u9ed1\u8272"), PairsKt.to("0201010025", "O77S\u9ed1\u8272"),
            PairsKt.to("01013306", "O77S\u767d\u8272"), PairsKt.to("0201010026", "O77S\u767d\u8272"),
            PairsKt.to("01013307", "O77S\u7eff\u8272"), PairsKt.to("0201010027", "O77S\u7eff\u8272"),
            PairsKt.to("01013807", "P75\u9ed1\u8272"), PairsKt.to("0201010056", "P75\u9ed1\u8272"),
            PairsKt.to("01013900", "P75\u767d\u8272"), PairsKt.to("0201010050", "P75\u767d\u8272"),
            PairsKt.to("01013901", "P75\u949b\u91d1"), PairsKt.to("0201010051", "P75\u949b\u91d1"),
            PairsKt.to("01013902", "P75\u8425\u9500"), PairsKt.to("0201010052", "P75\u8425\u9500"),
            PairsKt.to("01013903", "P75\u9ed1\u8272"), PairsKt.to("0201010053", "P75\u9ed1\u8272"),
            PairsKt.to("01013904", "P75\u767d\u8272"), PairsKt.to("0201010054", "P75\u767d\u8272"),
            PairsKt.to("01013905", "P75\u949b\u91d1"), PairsKt.to("0201010055", "P75\u949b\u91d1"));
    /**
     * Gathers the L71, M75A, P75, N77, N76, N75, N79A, N77S, O77, O77S, O71, O76, P76, P79A and
     * P77 codes. Plain "N76" is reached by six codes: 01011606, 01011803, 01011607, 0201010006,
     * 0201010005 and 0201010007. The coloured N76 names use the separate codes 01011700 to
     * 01011703 and their twins. The O71 block carries the same four repeated keys as allModels, so
     * the later BT-labelled names are what lookups return. L71 has nine codes: four ten-character
     * codes (0201010011 to 0201010014) and five eight-character codes.
     */
    private static final Map wideModelSet = MapsKt.mapOf(PairsKt.to("0201010013", "L71"), PairsKt.to("0201010014", "L71"),
            PairsKt.to("0201010011", "L71"), PairsKt.to("0201010012", "L71"), PairsKt.to("01011106", "L71"),
            PairsKt.to("01011107", "L71"), PairsKt.to("01011104", "L71"), PairsKt.to("01011105", "L71"), PairsKt.to("01011306", "L71"),
            PairsKt.to("01011204", "M75A"), PairsKt.to("01011205", "M75A"), PairsKt.to("01011206", "M75A"),
            PairsKt.to("01011207", "M75A"), PairsKt.to("01011305", "M75A"), PairsKt.to("01013807", "P75\u9ed1\u8272"),
            PairsKt.to("0201010056", "P75\u9ed1\u8272"), PairsKt.to("01013900", "P75\u767d\u8272"),
            PairsKt.to("0201010050", "P75\u767d\u8272"), PairsKt.to("01013901", "P75\u949b\u91d1"),
            PairsKt.to("0201010051", "P75\u949b\u91d1"), PairsKt.to("01013902", "P75\u8425\u9500"),
            PairsKt.to("0201010052", "P75\u8425\u9500"), PairsKt.to("01013903", "P75\u9ed1\u8272"),
            PairsKt.to("0201010053", "P75\u9ed1\u8272"), PairsKt.to("01013904", "P75\u767d\u8272"),
            PairsKt.to("0201010054", "P75\u767d\u8272"), PairsKt.to("01013905", "P75\u949b\u91d1"),
            PairsKt.to("0201010055", "P75\u949b\u91d1"), PairsKt.to("01011603", "N77 \u767d\u8272"),
            PairsKt.to("0201010002", "N77 \u767d\u8272"), PairsKt.to("01011604", "N77 \u9ed1\u8272"),
            PairsKt.to("0201010003", "N77 \u9ed1\u8272"), PairsKt.to("01011706", "N77 \u7d2b\u8272"),
            PairsKt.to("020101000E", "N77 \u7d2b\u8272"), PairsKt.to("01011605", "n77\u5408\u4f5c\u6b3e"),
            PairsKt.to("0201010004", "n77\u5408\u4f5c\u6b3e"), PairsKt.to("01011800", "N77\u767d\u8272"),
            PairsKt.to("01011801", "N77\u9ed1\u8272"), PairsKt.to("01011707", "N77\u5e02\u573a\u8272-\u7d2b\u8272"),
            PairsKt.to("01011606", "N76"), PairsKt.to("0201010006", "N76"), PairsKt.to("01011803", "N76"),
            PairsKt.to("0201010005", "N76"), PairsKt.to("01011607", "N76"), PairsKt.to("0201010007", "N76"),
            PairsKt.to("01011700", " N76 \u767d\u8272 "), PairsKt.to("0201010008", " N76 \u767d\u8272 "),
            PairsKt.to("01011701", " N76 \u9ed1\u8272 "), PairsKt.to("0201010009", " N76 \u9ed1\u8272 "),
            PairsKt.to("01011702", " N76 \u7d2b\u8272"), PairsKt.to("020101000A", " N76 \u7d2b\u8272"),
            PairsKt.to("01011703", "N76G"), PairsKt.to("020101000B", "N76G"), PairsKt.to("01011901", "N75\u767d"),
            PairsKt.to("0201010015", "N75\u767d"), PairsKt.to("01011902", "N75\u9ed1"), PairsKt.to("0201010016", "N75\u9ed1"),
            PairsKt.to("01011903", "N75\u7279\u6b8a\u82721"), PairsKt.to("0201010017", "N75\u7279\u6b8a\u82721"),
            PairsKt.to("01011904", "N75\u7279\u6b8a\u82722"), PairsKt.to("0201010018", "N75\u7279\u6b8a\u82722"),
            PairsKt.to("01011A00", "N75\u767d\u8272"), PairsKt.to("020101001B", "N75\u767d\u8272"),
            PairsKt.to("01011A01", "N75\u9ed1\u8272"), PairsKt.to("020101001C", "N75\u9ed1\u8272"),
            PairsKt.to("01011A02", "N75\u949b\u91d1\u8272"), PairsKt.to("020101001D", "N75\u949b\u91d1\u8272"),
            PairsKt.to("01011A03", "N75\u7279\u6b8a\u82722"), PairsKt.to("020101001E", "N75\u7279\u6b8a\u82722"),
            PairsKt.to("01011B04", "N79A\u9ed1"), PairsKt.to("0201020027", "N79A\u9ed1"), PairsKt.to("01011B05", "N79A\u767d"),
            PairsKt.to("0201020028", "N79A\u767d"), PairsKt.to("01011B06", "N79A\u5e02\u573a\u8272"),
            PairsKt.to("0201020029", "N79A\u5e02\u573a\u8272"), PairsKt.to("01011B07", " N79A-Redmi -\u9ed1\u8272 "),
            PairsKt.to("020102002A", " N79A-Redmi -\u9ed1\u8272 "), PairsKt.to("01011C00", " N79A-Redmi -\u767d\u8272"),
            PairsKt.to("020102002B", " N79A-Redmi -\u767d\u8272"), PairsKt.to("01011C01", " N79A-Redmi -\u84dd\u8272"),
            PairsKt.to("020102002C", " N79A-Redmi -\u84dd\u8272"), PairsKt.to("01011C02", " N79A-Redmi -\u9ed1\u8272 "),
            PairsKt.to("020102002D", " N79A-Redmi -\u9ed1\u8272 "), PairsKt.to("01011C03", " N79A-Redmi -\u767d\u8272"),
            PairsKt.to("020102002E", " N79A-Redmi -\u767d\u8272"), PairsKt.to("01011C04", " N79A-Redmi -\u84dd\u8272"),
            PairsKt.to("020102002F", " N79A-Redmi -\u84dd\u8272"), PairsKt.to("01011C05", " N79A-Poco "),
            PairsKt.to("0201020030", " N79A-Poco "), PairsKt.to("01011D02", "N77S\u767d"), PairsKt.to("0201030031", "N77S\u767d"),
            PairsKt.to("01011D03", "N77S\u9ed1"), PairsKt.to("0201030032", "N77S\u9ed1"), PairsKt.to("01011D04", "N77S\u84dd"),
            PairsKt.to("0201030033", "N77S\u84dd"), PairsKt.to("01011E04", "O77\u9ed1\u8272"),
            PairsKt.to("020103003D", "O77\u9ed1\u8272"), PairsKt.to("01011E05", "O77\u767d\u8272"),
            PairsKt.to("020103003E", "O77\u767d\u8272"), PairsKt.to("01011E06", "O77\u8425\u9500\u8272"),
            PairsKt.to("020103003F", "O77\u8425\u9500\u8272"), PairsKt.to("01011F00", "O77 Black-\u56fd\u9645\u7248"),
            PairsKt.to("0201030041", "O77 Black-\u56fd\u9645\u7248"), PairsKt.to("01011F01", "O77 White-\u56fd\u9645\u7248"),
            PairsKt.to("0201030042", "O77 White-\u56fd\u9645\u7248"),
            PairsKt.to("01011F02", "O77 Marketing color-\u56fd\u9645\u7248"),
            PairsKt.to("0201030043", "O77 Marketing color-\u56fd\u9645\u7248"), PairsKt.to("01013305", "O77S\u9ed1\u8272"),
            PairsKt.to("0201010025", "O77S\u9ed1\u8272"), PairsKt.to("01013306", "O77S\u767d\u8272"),
            PairsKt.to("0201010026", "O77S\u767d\u8272"), PairsKt.to("01013307", "O77S\u7eff\u8272"),
            PairsKt.to("0201010027", "O77S\u7eff\u8272"), PairsKt.to("01013004", "O71\u9ed1\u8272-WiFi\u7248"),
            PairsKt.to("020103004D", "O71\u9ed1\u8272-WiFi\u7248"), PairsKt.to("01013005", "O71\u767d\u8272-WiFi\u7248"),
            PairsKt.to("01013006", "O71\u8425\u9500\u8272-WiFi\u7248"),
            PairsKt.to("01013007", "O71 Black-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040051", "O71 Black-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013100", "O71 White-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040052", "O71 White-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013101", "O71 Marketing color-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040053", "O71 Marketing color-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013102", "O71 \u9ed1\u8272-BT\u7248"), PairsKt.to("0201040054", "O71 \u9ed1\u8272-BT\u7248"),
            PairsKt.to("01013103", "O71 \u767d\u8272-BT\u7248"), PairsKt.to("0201040055", "O71 \u767d\u8272-BT\u7248"),
            PairsKt.to("01013100", "O71 \u949b\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("0201040052", "O71 \u949b\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("01013101", "O71 \u767d\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("0201040053", "O71 \u767d\u8272-\u56fd\u9645\u7248BT\u7248"), PairsKt.to("01011F06", "O76\u767d"),
            PairsKt.to("0201030047", "O76\u767d"), PairsKt.to("01011F07", "O76\u9ed1"), PairsKt.to("0201030048", "O76\u9ed1"),
            PairsKt.to("01013000", "O76\u8425\u9500\u8272"), PairsKt.to("0201030049", "O76\u8425\u9500\u8272"),
            PairsKt.to("01013001", "O76\u767d"), PairsKt.to("020103004A", "O76\u767d"), PairsKt.to("01013002", "O76\u9ed1"),
            PairsKt.to("020103004B", "O76\u9ed1"), PairsKt.to("01013003", "O76\u8425\u9500\u8272"),
            PairsKt.to("020103004C", "O76\u8425\u9500\u8272"), PairsKt.to("01013105", "O76G"), PairsKt.to("0201040057", "O76G"),
            PairsKt.to("020104005E", "O76 Turbo-\u7ea2"), PairsKt.to("01013206", "O76 Turbo-\u7ea2"),
            PairsKt.to("01013700", "P76\u767d"), PairsKt.to("0201010041", "P76\u767d"), PairsKt.to("01013701", "P76\u9ed1"),
            PairsKt.to("0201010042", "P76\u9ed1"), PairsKt.to("01013702", "P76\u8425\u9500\u8272"),
            PairsKt.to("0201010043", "P76\u8425\u9500\u8272"), PairsKt.to("01013703", "P76G\uff08\u9ed1\u8272\uff09"),
            PairsKt.to("0201010044", "P76G\uff08\u9ed1\u8272\uff09"), PairsKt.to("01013704", "P76\u767d"),
            PairsKt.to("0201010045", "P76\u767d"), PairsKt.to("01013705", "P76\u9ed1"), PairsKt.to("0201010046", "P76\u9ed1"),
            PairsKt.to("01013706", "P76\u8425\u9500\u8272"), PairsKt.to("0201010047", "P76\u8425\u9500\u8272"),
            PairsKt.to("01013906", "P79A-\u767d\u8272"), PairsKt.to("0201010057", "P79A-\u767d\u8272"),
            PairsKt.to("01013907", "P79A-\u9ed1\u8272"), PairsKt.to("0201010058", "P79A-\u9ed1\u8272"),
            PairsKt.to("01013A00", "P79A-\u8425\u9500\u8272"), PairsKt.to("0201010059", "P79A-\u8425\u9500\u8272"),
            PairsKt.to("01013A01", "P79A-\u767d\u8272"), PairsKt.to("020101005A", "P79A-\u767d\u8272"),
            PairsKt.to("01013A02", "P79A-\u9ed1\u8272"), PairsKt.to("020101005B", "P79A-\u9ed1\u8272"),
            PairsKt.to("01013A03", "P79A-\u8425\u9500\u8272"), PairsKt.to("020101005C", "P79A-\u8425\u9500\u8272"),
            PairsKt.to("01013B01", "P77\u9ed1\u8272"), PairsKt.to("0201010062", "P77\u9ed1\u8272"),
            PairsKt.to("01013B02", "P77\u767d\u8272"), PairsKt.to("0201010063", "P77\u767d\u8272"),
            PairsKt.to("01013B03", "P77\u5f69\u8272"), PairsKt.to("0201010064", "P77\u5f69\u8272"),
            PairsKt.to("01013B04", "P77 \u9ed1\u8272-\u56fd\u9645\u7248"),
            PairsKt.to("0201010065", "P77 \u9ed1\u8272-\u56fd\u9645\u7248"),
            PairsKt.to("01013B06", "P77\u5f69\u8272-\u56fd\u9645\u7248"),
            PairsKt.to("0201010067", "P77\u5f69\u8272-\u56fd\u9645\u7248"),
            PairsKt.to("01013B05", "P77 \u767d\u8272-\u56fd\u9645\u7248"),
            PairsKt.to("0201010066", "P77 \u767d\u8272-\u56fd\u9645\u7248"));
    /**
     * Gathers the K73, K73a, L71, M75A, N75, O71, O74, O76, P75, P76, P76S and Q74U codes. Its
     * membership differs from wideModelSet, so being in one does not imply being in the other. The
     * K73 codes 01010703, 01010704, 01011004 and 01010607 appear only here, and the N76 codes only
     * there. O74 adds the three suffixed names (for example 01013507 and 0201010037) on top of the
     * three plain ones. P76S is reached by 01013E00 and 0201010078, the last pair in allModels.
     */
    private static final Map broadModelSet = MapsKt.mapOf(PairsKt.to("01010703", "K73"), PairsKt.to("01010704", "K73"), PairsKt.to("01011004", "K73"),
            PairsKt.to("01010607", "K73"), PairsKt.to("01010705", "K73a"), PairsKt.to("01010707", "K73a"),
            PairsKt.to("01011103", "K73a"), PairsKt.to("0201010013", "L71"), PairsKt.to("0201010014", "L71"),
            PairsKt.to("0201010011", "L71"), PairsKt.to("0201010012", "L71"), PairsKt.to("01011106", "L71"),
            PairsKt.to("01011107", "L71"), PairsKt.to("01011104", "L71"), PairsKt.to("01011105", "L71"), PairsKt.to("01011306", "L71"),
            PairsKt.to("01011204", "M75A"), PairsKt.to("01011205", "M75A"), PairsKt.to("01011206", "M75A"),
            PairsKt.to("01011207", "M75A"), PairsKt.to("01011305", "M75A"), PairsKt.to("01011901", "N75\u767d"),
            PairsKt.to("0201010015", "N75\u767d"), PairsKt.to("01011902", "N75\u9ed1"), PairsKt.to("0201010016", "N75\u9ed1"),
            PairsKt.to("01011903", "N75\u7279\u6b8a\u82721"), PairsKt.to("0201010017", "N75\u7279\u6b8a\u82721"),
            PairsKt.to("01011904", "N75\u7279\u6b8a\u82722"), PairsKt.to("0201010018", "N75\u7279\u6b8a\u82722"),
            PairsKt.to("01011A00", "N75\u767d\u8272"), PairsKt.to("020101001B", "N75\u767d\u8272"),
            PairsKt.to("01011A01", "N75\u9ed1\u8272"), PairsKt.to("020101001C", "N75\u9ed1\u8272"),
            PairsKt.to("01011A02", "N75\u949b\u91d1\u8272"), PairsKt.to("020101001D", "N75\u949b\u91d1\u8272"),
            PairsKt.to("01011A03", "N75\u7279\u6b8a\u82722"), PairsKt.to("020101001E", "N75\u7279\u6b8a\u82722"),
            PairsKt.to("01013004", "O71\u9ed1\u8272-WiFi\u7248"), PairsKt.to("020103004D", "O71\u9ed1\u8272-WiFi\u7248"),
            PairsKt.to("01013005", "O71\u767d\u8272-WiFi\u7248"), PairsKt.to("01013006", "O71\u8425\u9500\u8272-WiFi\u7248"),
            PairsKt.to("01013007", "O71 Black-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040051", "O71 Black-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013100", "O71 White-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040052", "O71 White-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013101", "O71 Marketing color-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("0201040053", "O71 Marketing color-\u56fd\u9645\u7248WiFi\u7248"),
            PairsKt.to("01013102", "O71 \u9ed1\u8272-BT\u7248"), PairsKt.to("0201040054", "O71 \u9ed1\u8272-BT\u7248"),
            PairsKt.to("01013103", "O71 \u767d\u8272-BT\u7248"), PairsKt.to("0201040055", "O71 \u767d\u8272-BT\u7248"),
            PairsKt.to("01013100", "O71 \u949b\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("0201040052", "O71 \u949b\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("01013101", "O71 \u767d\u8272-\u56fd\u9645\u7248BT\u7248"),
            PairsKt.to("0201040053", "O71 \u767d\u8272-\u56fd\u9645\u7248BT\u7248"), PairsKt.to("01013400", "O74\u6df1\u8272"),
            PairsKt.to("0201010028", "O74\u6df1\u8272"), PairsKt.to("01013401", "O74\u6d45\u8272"),
            PairsKt.to("0201010029", "O74\u6d45\u8272"), PairsKt.to("01013402", "O74\u5f69\u8272"),
            PairsKt.to("020101002A", "O74\u5f69\u8272"), PairsKt.to("01013507", "O74\u6df1\u8272-\u9516\u8272"),
            PairsKt.to("0201010037", "O74\u6df1\u8272-\u9516\u8272"), PairsKt.to("01013500", "O74\u6d45\u8272-\u949b\u8272"),
            PairsKt.to("0201010038", "O74\u6d45\u8272-\u949b\u8272"),
            PairsKt.to("01013501", "O74\u5f69\u8272-\u8425\u9500\u8272"),
            PairsKt.to("0201010039", "O74\u5f69\u8272-\u8425\u9500\u8272"), PairsKt.to("01011F06", "O76\u767d"),
            PairsKt.to("0201030047", "O76\u767d"), PairsKt.to("01011F07", "O76\u9ed1"), PairsKt.to("0201030048", "O76\u9ed1"),
            PairsKt.to("01013000", "O76\u8425\u9500\u8272"), PairsKt.to("0201030049", "O76\u8425\u9500\u8272"),
            PairsKt.to("01013001", "O76\u767d"), PairsKt.to("020103004A", "O76\u767d"), PairsKt.to("01013002", "O76\u9ed1"),
            PairsKt.to("020103004B", "O76\u9ed1"), PairsKt.to("01013003", "O76\u8425\u9500\u8272"),
            PairsKt.to("020103004C", "O76\u8425\u9500\u8272"), PairsKt.to("01013105", "O76G"), PairsKt.to("0201040057", "O76G"),
            PairsKt.to("020104005E", "O76 Turbo-\u7ea2"), PairsKt.to("01013206", "O76 Turbo-\u7ea2"),
            PairsKt.to("01013807", "P75\u9ed1\u8272"), PairsKt.to("0201010056", "P75\u9ed1\u8272"),
            PairsKt.to("01013900", "P75\u767d\u8272"), PairsKt.to("0201010050", "P75\u767d\u8272"),
            PairsKt.to("01013901", "P75\u949b\u91d1"), PairsKt.to("0201010051", "P75\u949b\u91d1"),
            PairsKt.to("01013902", "P75\u8425\u9500"), PairsKt.to("0201010052", "P75\u8425\u9500"),
            PairsKt.to("01013903", "P75\u9ed1\u8272"), PairsKt.to("0201010053", "P75\u9ed1\u8272"),
            PairsKt.to("01013904", "P75\u767d\u8272"), PairsKt.to("0201010054", "P75\u767d\u8272"),
            PairsKt.to("01013905", "P75\u949b\u91d1"), PairsKt.to("0201010055", "P75\u949b\u91d1"),
            PairsKt.to("01013700", "P76\u767d"), PairsKt.to("0201010041", "P76\u767d"), PairsKt.to("01013701", "P76\u9ed1"),
            PairsKt.to("0201010042", "P76\u9ed1"), PairsKt.to("01013702", "P76\u8425\u9500\u8272"),
            PairsKt.to("0201010043", "P76\u8425\u9500\u8272"), PairsKt.to("01013703", "P76G\uff08\u9ed1\u8272\uff09"),
            PairsKt.to("0201010044", "P76G\uff08\u9ed1\u8272\uff09"), PairsKt.to("01013704", "P76\u767d"),
            PairsKt.to("0201010045", "P76\u767d"), PairsKt.to("01013705", "P76\u9ed1"), PairsKt.to("0201010046", "P76\u9ed1"),
            PairsKt.to("01013706", "P76\u8425\u9500\u8272"), PairsKt.to("0201010047", "P76\u8425\u9500\u8272"),
            PairsKt.to("01013E00", "P76S\u767d\u8272"), PairsKt.to("0201010078", "P76S\u767d\u8272"),
            PairsKt.to("01013602", " Q74U-\u9516\u8272 "), PairsKt.to("020101003A", " Q74U-\u9516\u8272 "),
            PairsKt.to("01013603", " Q74U-\u949b\u8272 "), PairsKt.to("020101003B", " Q74U-\u949b\u8272 "),
            PairsKt.to("01013604", " Q74U-\u7c89\u8272 "), PairsKt.to("020101003C", " Q74U-\u7c89\u8272 "),
            PairsKt.to("01013D03", " Q74U-\u68d5\u8272 "), PairsKt.to("0201010073", " Q74U-\u68d5\u8272 "),
            PairsKt.to("01013605", " Q74U-\u9516\u8272 "), PairsKt.to("020101003D", " Q74U-\u9516\u8272 "),
            PairsKt.to("01013606", " Q74U-\u949b\u8272 "), PairsKt.to("020101003F", " Q74U-\u949b\u8272 "),
            PairsKt.to("01013607", " Q74U-\u7c89\u8272 "), PairsKt.to("0201010040", " Q74U-\u7c89\u8272 "));
    /**
     * Seven pairs over two O73 names: four eight-character codes (01013201 to 01013204) and three
     * ten-character codes (020104005A to 020104005C). 01013204 has no ten-character twin, so the
     * count is 4 + 3 = 7 rather than 8.
     */
    private static final Map o73Models = MapsKt.mapOf(PairsKt.to("01013201", "O73\u6df1\u8272"), PairsKt.to("020104005A", "O73\u6df1\u8272"),
            PairsKt.to("01013202", "O73\u4eae\u8272"), PairsKt.to("020104005B", "O73\u4eae\u8272"),
            PairsKt.to("01013203", "O73\u6df1\u8272"), PairsKt.to("020104005C", "O73\u6df1\u8272"),
            PairsKt.to("01013204", "O73\u4eae\u8272"));
    /**
     * Holds one pair, so mapOf takes its single-pair overload; containsKey("01013106") is the only
     * test this table can pass. The same code and name also appear in allModels and
     * colorVariantModels, so a lookup of 01013106 in those tables gives the same name.
     */
    private static final Map o97Model = MapsKt.mapOf(PairsKt.to("01013106", "O97"));
    /**
     * Two eight-character codes, kept as an ordered List rather than a map, so membership is
     * checked with contains and String.equals. Neither 01011804 nor 01011301 is a key of
     * allModels, so allModels.get on either returns null.
     */
    private static final List excludedCodes = CollectionsKt.listOf(new String[]{"01011804", "01011301"});
    /**
     * Ten pairs over five O95 names, each reached by one eight-character and one ten-character
     * code. 01013300 pairs with 0201010020, 01013301 with 0201010021, 01013302 with 0201010022,
     * 01013303 with 0201010023, and 01013304 with 0201010024. The name for 01013304 and 0201010024
     * has two spaces after O95, so comparing it with a single-space form gives false.
     */
    private static final Map o95Models = MapsKt.mapOf(PairsKt.to("01013300", "O95 \u6807\u51c6\u7248 \u9ad8\u4eae\u9ed1"),
            PairsKt.to("01013304", "O95  \u6807\u51c6\u7248 \u534a\u900f"),
            PairsKt.to("01013301", "O95 \u6807\u51c6\u7248 \u5f69\u8272"),
            PairsKt.to("01013302", "O95 \u5355\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"),
            PairsKt.to("01013303", "O95 \u591a\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"),
            PairsKt.to("0201010020", "O95 \u6807\u51c6\u7248 \u9ad8\u4eae\u9ed1"),
            PairsKt.to("0201010024", "O95  \u6807\u51c6\u7248 \u534a\u900f"),
            PairsKt.to("0201010021", "O95 \u6807\u51c6\u7248 \u5f69\u8272"),
            PairsKt.to("0201010022", "O95 \u5355\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"),
            PairsKt.to("0201010023", "O95 \u591a\u8272\u7535\u81f4\u53d8\u8272 \u9516\u8272"));
    /**
     * Twelve pairs over three O70C names, each reached by four codes: two eight-character codes
     * from the 01013A and 01013D ranges and two ten-character codes. For example, 01013A04,
     * 01013D05, 020101005D and 0201010075 all map to the same first name. Both allModels and
     * extendedModels repeat these twelve pairs.
     */
    private static final Map o70cModels = MapsKt.mapOf(PairsKt.to("01013A04", "O70C-\u9ed1\u8272"),
            PairsKt.to("01013A05", "O70C-\u767d\u8272"), PairsKt.to("01013A06", "O70C-\u5f69\u8272"),
            PairsKt.to("01013D05", "O70C-\u9ed1\u8272"), PairsKt.to("01013D06", "O70C-\u767d\u8272"),
            PairsKt.to("01013D07", "O70C-\u5f69\u8272"), PairsKt.to("020101005D", "O70C-\u9ed1\u8272"),
            PairsKt.to("020101005E", "O70C-\u767d\u8272"), PairsKt.to("020101005F", "O70C-\u5f69\u8272"),
            PairsKt.to("0201010075", "O70C-\u9ed1\u8272"), PairsKt.to("0201010076", "O70C-\u767d\u8272"),
            PairsKt.to("0201010077", "O70C-\u5f69\u8272"));
    /**
     * Builds the same seven pairs as o73Models as a separate map object. Map.equals compares
     * entries, so the two report equal, while == between them is false.
     */
    private static final Map o73AltModels = MapsKt.mapOf(PairsKt.to("01013201", "O73\u6df1\u8272"), PairsKt.to("020104005A", "O73\u6df1\u8272"),
            PairsKt.to("01013202", "O73\u4eae\u8272"), PairsKt.to("020104005B", "O73\u4eae\u8272"),
            PairsKt.to("01013203", "O73\u6df1\u8272"), PairsKt.to("020104005C", "O73\u6df1\u8272"),
            PairsKt.to("01013204", "O73\u4eae\u8272"));
    /**
     * Six pairs over the three plain O74 names, one eight-character and one ten-character code
     * each: 01013400 with 0201010028, 01013401 with 0201010029, and 01013402 with 020101002A. The
     * suffixed O74 names, such as the one under 01013507, are absent here, although
     * colorVariantModels and broadModelSet carry them.
     */
    private static final Map o74Models = MapsKt.mapOf(PairsKt.to("01013400", "O74\u6df1\u8272"), PairsKt.to("0201010028", "O74\u6df1\u8272"),
            PairsKt.to("01013401", "O74\u6d45\u8272"), PairsKt.to("0201010029", "O74\u6d45\u8272"),
            PairsKt.to("01013402", "O74\u5f69\u8272"), PairsKt.to("020101002A", "O74\u5f69\u8272"));
    /**
     * Repeats the twelve pairs of o70cModels in its own map instance. Both have getters, so
     * callers may hold either one, and a name or code change has to be made in both to keep them
     * equal.
     */
    private static final Map o70cColorModels = MapsKt.mapOf(PairsKt.to("01013A04", "O70C-\u9ed1\u8272"),
            PairsKt.to("01013A05", "O70C-\u767d\u8272"), PairsKt.to("01013A06", "O70C-\u5f69\u8272"),
            PairsKt.to("01013D05", "O70C-\u9ed1\u8272"), PairsKt.to("01013D06", "O70C-\u767d\u8272"),
            PairsKt.to("01013D07", "O70C-\u5f69\u8272"), PairsKt.to("020101005D", "O70C-\u9ed1\u8272"),
            PairsKt.to("020101005E", "O70C-\u767d\u8272"), PairsKt.to("020101005F", "O70C-\u5f69\u8272"),
            PairsKt.to("0201010075", "O70C-\u9ed1\u8272"), PairsKt.to("0201010076", "O70C-\u767d\u8272"),
            PairsKt.to("0201010077", "O70C-\u5f69\u8272"));
    /**
     * Nine four-character codes, each ending in 20, mapped to names. Because no other table uses
     * four-character keys, an eight-character or ten-character code never matches here, and these
     * codes never match in the longer tables. The keys 0220 and 0F20 also form the whole of
     * airPodsBasicModels.
     */
    private static final Map airPodsModels = MapsKt.mapOf(PairsKt.to("0220", "AirPods 1"), PairsKt.to("0F20", "AirPods 2"),
            PairsKt.to("1320", "AirPods 3"), PairsKt.to("1920", "AirPods 4"), PairsKt.to("1B20", "AirPods 4\u964d\u566a\u7248"),
            PairsKt.to("0E20", "AirPods Pro"), PairsKt.to("1420", "AirPods Pro 2"), PairsKt.to("2420", "AirPods Pro 2 USB-C\u7248"),
            PairsKt.to("2720", "AirPods Pro 3"));
    /**
     * Two four-character codes, 0A20 and 1F20. Neither is a key of the nine-entry four-character
     * table, so a caller that needs both groups must check each map.
     */
    private static final Map airPodsMaxModels = MapsKt.mapOf(PairsKt.to("0A20", "AirPods Max"), PairsKt.to("1F20", "AirPods MAX 2"));
    /**
     * Holds exactly 0220 and 0F20 with the same names as the first two pairs of the nine-entry
     * four-character table. It is built separately, so editing one does not change the other.
     */
    private static final Map airPodsBasicModels = MapsKt.mapOf(PairsKt.to("0220", "AirPods 1"), PairsKt.to("0F20", "AirPods 2"));
    /**
     * Holds 54 pairs: 14 P75 codes, 14 P76 codes, 14 Q74U codes and 12 O70C codes (14 + 14 + 14 +
     * 12 = 54). The O70C block is the same twelve pairs held by o70cModels and o70cColorModels. No
     * key repeats here, so every written pair adds one key.
     */
    private static final Map extendedModels = MapsKt.mapOf(PairsKt.to("01013807", "P75\u9ed1\u8272"), PairsKt.to("0201010056", "P75\u9ed1\u8272"),
            PairsKt.to("01013900", "P75\u767d\u8272"), PairsKt.to("0201010050", "P75\u767d\u8272"),
            PairsKt.to("01013901", "P75\u949b\u91d1"), PairsKt.to("0201010051", "P75\u949b\u91d1"),
            PairsKt.to("01013902", "P75\u8425\u9500"), PairsKt.to("0201010052", "P75\u8425\u9500"),
            PairsKt.to("01013903", "P75\u9ed1\u8272"), PairsKt.to("0201010053", "P75\u9ed1\u8272"),
            PairsKt.to("01013904", "P75\u767d\u8272"), PairsKt.to("0201010054", "P75\u767d\u8272"),
            PairsKt.to("01013905", "P75\u949b\u91d1"), PairsKt.to("0201010055", "P75\u949b\u91d1"),
            PairsKt.to("01013700", "P76\u767d"), PairsKt.to("0201010041", "P76\u767d"), PairsKt.to("01013701", "P76\u9ed1"),
            PairsKt.to("0201010042", "P76\u9ed1"), PairsKt.to("01013702", "P76\u8425\u9500\u8272"),
            PairsKt.to("0201010043", "P76\u8425\u9500\u8272"), PairsKt.to("01013703", "P76G\uff08\u9ed1\u8272\uff09"),
            PairsKt.to("0201010044", "P76G\uff08\u9ed1\u8272\uff09"), PairsKt.to("01013704", "P76\u767d"),
            PairsKt.to("0201010045", "P76\u767d"), PairsKt.to("01013705", "P76\u9ed1"), PairsKt.to("0201010046", "P76\u9ed1"),
            PairsKt.to("01013706", "P76\u8425\u9500\u8272"), PairsKt.to("0201010047", "P76\u8425\u9500\u8272"),
            PairsKt.to("01013602", " Q74U-\u9516\u8272 "), PairsKt.to("020101003A", " Q74U-\u9516\u8272 "),
            PairsKt.to("01013603", " Q74U-\u949b\u8272 "), PairsKt.to("020101003B", " Q74U-\u949b\u8272 "),
            PairsKt.to("01013604", " Q74U-\u7c89\u8272 "), PairsKt.to("020101003C", " Q74U-\u7c89\u8272 "),
            PairsKt.to("01013D03", " Q74U-\u68d5\u8272 "), PairsKt.to("0201010073", " Q74U-\u68d5\u8272 "),
            PairsKt.to("01013605", " Q74U-\u9516\u8272 "), PairsKt.to("020101003D", " Q74U-\u9516\u8272 "),
            PairsKt.to("01013606", " Q74U-\u949b\u8272 "), PairsKt.to("020101003F", " Q74U-\u949b\u8272 "),
            PairsKt.to("01013607", " Q74U-\u7c89\u8272 "), PairsKt.to("0201010040", " Q74U-\u7c89\u8272 "),
            PairsKt.to("01013A04", "O70C-\u9ed1\u8272"), PairsKt.to("01013A05", "O70C-\u767d\u8272"),
            PairsKt.to("01013A06", "O70C-\u5f69\u8272"), PairsKt.to("01013D05", "O70C-\u9ed1\u8272"),
            PairsKt.to("01013D06", "O70C-\u767d\u8272"), PairsKt.to("01013D07", "O70C-\u5f69\u8272"),
            PairsKt.to("020101005D", "O70C-\u9ed1\u8272"), PairsKt.to("020101005E", "O70C-\u767d\u8272"),
            PairsKt.to("020101005F", "O70C-\u5f69\u8272"), PairsKt.to("0201010075", "O70C-\u9ed1\u8272"),
            PairsKt.to("0201010076", "O70C-\u767d\u8272"), PairsKt.to("0201010077", "O70C-\u5f69\u8272"));

    /**
     * Returns the stored color-variant table itself, not a copy, so each call hands out the same
     * object. Keys match only by exact String equality: get("01013707") returns a P79 name, while
     * a key with extra spaces or lowercase letters returns null. Because the Map is raw, callers
     * receive Object and cast to String.
     */
    public static final Map getColorVariantModels() { return colorVariantModels; }

    /**
     * Returns the shared-family table instance directly. A lookup of 01013100 gives the later
     * BT-labelled name, because the repeated pair replaced the earlier value when the map was
     * built. Codes missing from the table, such as the K73 codes, return null from get.
     */
    public static final Map getSharedModels() { return sharedModels; }

    /**
     * Returns the one-entry table, so its size is 1 and containsKey is true only for 01013106. It
     * is the same object on each call, because the getter reads the final field without copying.
     */
    public static final Map getO97Model() { return o97Model; }

    /**
     * Returns the stored two-element list itself. A caller testing contains("01011804") gets true,
     * and any code not in the list gets false. Because neither code is in allModels, a name lookup
     * on them there yields null.
     */
    public static final List getExcludedCodes() { return excludedCodes; }

    /**
     * Returns the stored 47-code table. For example, get("01011305") yields "M75A", while
     * get("01011303") yields null because that code is not listed. The raw Map type leaves casting
     * the value to String to the caller.
     */
    public static final Map getSignatureModels() { return signatureModels; }

    /**
     * Returns the broad table instance. Its keys differ from the wide table's, so code that checks
     * both tables must not assume one contains the other. For example, "01010703" is found here
     * but not in getWideModelSet().
     */
    public static final Map getBroadModelSet() { return broadModelSet; }

    /**
     * Returns the wide table instance. For example, get("0201010006") yields plain "N76" and
     * get("01011700") yields a name that starts with a space. A caller that compares names without
     * trimming must keep that spacing.
     */
    public static final Map getWideModelSet() { return wideModelSet; }

    /**
     * Returns the full code-to-name table instance. Callers that want any known name rather than a
     * family subset look here. A code absent from it, such as either entry in the excluded list,
     * returns null from get.
     */
    public static final Map getAllModels() { return allModels; }

    /**
     * Returns the nine-entry four-character table. Lookups need the full four-character key, for
     * example "1420" rather than "14", and an eight-character or ten-character code returns null
     * here.
     */
    public static final Map getAirPodsModels() { return airPodsModels; }

    /**
     * Returns the two-entry four-character table for 0A20 and 1F20. Since its keys do not overlap
     * the nine-entry table, get here returns null for every code found there.
     */
    public static final Map getAirPodsMaxModels() { return airPodsMaxModels; }

    /**
     * Returns the two-entry table for 0220 and 0F20. Its names equal those the nine-entry table
     * gives for the same codes, so looking up either code in either map yields the same string.
     */
    public static final Map getAirPodsBasicModels() { return airPodsBasicModels; }

    /**
     * Returns the ten-pair O95 table. An eight-character code and its ten-character twin, such as
     * 01013302 and 0201010022, yield equal name strings.
     */
    public static final Map getO95Models() { return o95Models; }

    /**
     * Returns the second twelve-pair O70C table. Its entries equal those of getO70cModels(), but
     * the object is different, so identity checks between the two results are false.
     */
    public static final Map getO70cColorModels() { return o70cColorModels; }

    /**
     * Returns the 54-pair table of P75, P76, Q74U and O70C codes. For example, get("01013605")
     * yields the same Q74U name as get("01013602"), and a code from another family returns null.
     */
    public static final Map getExtendedModels() { return extendedModels; }

    /**
     * Returns the first twelve-pair O70C table. Each of its three names is reached by four codes,
     * so counting distinct values gives 3 while size() gives 12.
     */
    public static final Map getO70cModels() { return o70cModels; }

    /**
     * Returns the six-pair table of plain O74 names. A suffixed code such as 01013507 returns null
     * here even though colorVariantModels maps it.
     */
    public static final Map getO74Models() { return o74Models; }

    /**
     * Returns the seven-pair O73 table. 01013204 is found, but it has no ten-character twin, so
     * counting keys per name gives four codes for one name and three for the other.
     */
    public static final Map getO73Models() { return o73Models; }
}
