/*
 * Joins route pieces into one path that starts with "/", splitting each piece on forward or back
 * slashes and dropping empty segments.
 */
package com.dc.angry.utils.common;

/**
 * 路径管理工具
 */
public class PathUtils {

    /**
     * 格式化http路径
     */
    public static String formatHttpRoute(String... routeName) {
        if (routeName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("/");
        for (String value : routeName) {
            if (!StringUtils.isEmpty(value)) {
                // For example, pieces "api/", "\\v1" and "user" append "api/", "v1/" and "user/"
                // after the leading slash.
                String[] vs = value.split("(//|/|\\\\|\\\\\\\\)");
                for (String single : vs) {
                    if (!StringUtils.isEmpty(single)) {
                        sb.append(single).append("/");
                    }
                }
            }
        }

        if (sb.length() > 0) {
            // Drops the trailing slash, giving "/api/v1/user" in that example. If no piece adds a
            // segment, only the leading "/" is removed and the result is "".
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
