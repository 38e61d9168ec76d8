package app.accounts.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号脱敏工具类
 */
public class AccountMasker {

    /**
     * 手机号脱敏处理
     *
     * @param phone 手机号
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // An empty digit run is allowed, so a lone "+" also passes this check.
        String checkChartsRegex = "^[\\+]?[0-9]*$";//是否由数字和+组成
        Matcher match = Pattern.compile(checkChartsRegex).matcher(phone);
        if (!match.matches()) {
            return phone;//只要不是完全由数字和+组成，直接显示原始串
        }

        String maskRegex = "^[0-9]{11}$";//检查是否由11位数字组成
        if (phone.startsWith("+")) {//若以+起始，修正检查正则
            maskRegex = "^\\+86[0-9]{11}$";
        }
        // "13812345678" becomes "138*****678", and "+8613812345678" becomes "+86138*****678".
        if (Pattern.compile(maskRegex).matcher(phone).matches()) {//做拆分显示
            StringBuilder formatPhone = new StringBuilder();
            if (phone.startsWith("+")) {//保留+86前缀
                formatPhone.append("+86");
                phone = phone.substring(3);
            }
            return formatPhone.append(phone.substring(0, 3))    //前三位
                    .append("*****")
                    .append(phone.substring(phone.length() - 3))//后三位
                    .toString();
        }
        //国际手机号码
        StringBuilder formatPhone = new StringBuilder(phone.startsWith("+") ? "+" : "");//有+号时加上+号
        phone = phone.startsWith("+") ? phone.substring(1) : phone;//去除头部+号
        int length = phone.length();
        // Keeps the first and last third and puts lx stars between. For "+123456789012" (12
        // digits): ysx 4, sx 8, lx 4, giving "+1234****9012".
        int ysx = length / 3;
        int sx = length - ysx;
        int lx = length - ysx * 2;
        formatPhone.append(phone, 0, ysx);
        for (int i = 0; i < lx; i++) {
            formatPhone.append("*");
        }
        formatPhone.append(phone.substring(sx));
        return formatPhone.toString();
    }

    /**
     * 邮箱脱敏处理
     *
     * @param userName 邮箱
     * @return 邮箱处理后字符串
     */
    public static String maskEmail(String userName) {
        //邮箱拆分，@前保留首尾字符，中间替换为***
        return userName.replaceAll("(\\w)[^@]*(\\w)(.*)", "$1***$2$3");
    }
}
