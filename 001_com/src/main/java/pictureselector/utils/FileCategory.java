/*
 * Integer codes for file kinds; the general categories use small non-negative values, while ZIP
 * and TEXT use distinct negative values kept apart from them.
 */
package pictureselector.utils;

/**
 * 文件分类类别
 */
public class FileCategory {

    //////////////////////////////////////////////////////////////////
    //常量
    //////////////////////////////////////////////////////////////////
    public static final int GENERAL_FILE = 0;	//普通文件

    public static final int IMAGE = 1;			//图片

    public static final int DOCUMENT = 2;		//文档

    public static final int MUSIC = 3;			//音乐

    public static final int VIDEO = 4;			//电影

    public static final int ZIP = -1001;		//zip包

    public static final int TEXT = -1002;		//TXT文档

}
