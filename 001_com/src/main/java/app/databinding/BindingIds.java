/*
 * Four static int codes; they are not final, so any caller can reassign them.
 */
package app.databinding;

public class BindingIds {
    public static int firstCode = 0x01;
    public static int secondCode = 0x02;
    public static int thirdCode = 0x06;
    public static int fourthCode = 0x07;
}
