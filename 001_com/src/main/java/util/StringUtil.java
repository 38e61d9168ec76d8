/*
 * Joins a prefix with a value by string concatenation and appends the label from AppHolder.
 */
package util;

import connect.config.AppHolder;

/**
 *
 * 字符串拼接工具类
 */
public class StringUtil {

    /**
     * 执行+操作
     * @param prefix 参数0
     * @param value 参数1
     * @return 拼接后结果
     */
    public static String concat(String prefix, Object value) {
        // A null prefix or value appears as the text null.
        return prefix + value;
    }

    /**
     * 在字符串后追加后缀
     * @param original 要追加的字符串
     * @return 原始字符串+后缀
     */
    public static String appendDeviceSuffix(String original) {
        return concat(original, AppHolder.getInstance().getLabel());
    }

}
