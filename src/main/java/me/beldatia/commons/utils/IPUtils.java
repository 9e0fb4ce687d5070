/*
 * Resolves an IP address to a region text through a single ip2region searcher held in memory.
 */
package me.beldatia.commons.utils;

import com.google.common.io.Resources;

import lombok.SneakyThrows;
import net.dreamlu.mica.ip2region.core.Searcher;
import net.dreamlu.mica.ip2region.utils.IpInfoUtil;

/**
 * @description: IP 地址工具
 **/
public class IPUtils {

    /**
     * Built during class initialisation, so a missing database resource makes the first use of
     * this class fail.
     */
    private static final Searcher SEARCHER = load();

    /**
     * 获取 IP 所在地区, 无法解析时为 null
     */
    public static String getCityInfo(String ip) {
        try {
            return IpInfoUtil.toIpInfo(SEARCHER.search(ip)).getAddress();
        } catch (Exception e) {
            return null;
        }
    }

    @SneakyThrows
    private static Searcher load() {
        return Searcher.newWithBuffer(Resources.toByteArray(Resources.getResource("ip2region/ip2region.xdb")));
    }
}
