/**
 * Item code ints that count from 0 to 10 by one, then 14 and 16; as compile-time constants their
 * values are copied into the classes that use them at build time.
 */
public class ItemCodes {
    public static final int ITEM_1 = 0;
    
    public static final int ITEM_2 = 1;
    
    public static final int ITEM_3 = 2;
    
    public static final int ITEM_4 = 3;
    
    public static final int ITEM_5 = 4;
    
    public static final int ITEM_6 = 5;
    
    public static final int ITEM_7 = 6;
    
    public static final int ITEM_8 = 7;
    
    public static final int ITEM_9 = 8;
    
    public static final int ITEM_10 = 9;
    
    public static final int ITEM_11 = 10;
    
    public static final int ITEM_12 = 14;
    
    public static final int ITEM_13 = 16;

}
